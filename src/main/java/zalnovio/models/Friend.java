/*
 * Holds one friend's id, display name, first, last and middle names, picture and whether the app
 * is installed, all fixed at construction.
 */
package zalnovio.models;

public class Friend {

    private String id;

    private String name;

    private String picture;

    private boolean installed;

    private String firstName;

    private String lastName;

    private String middleName;

    public Friend(String id, String name, String firstName, String lastName, String middleName, String picture, boolean installed) {
        this.id = id;
        this.picture = picture;
        this.name = name;

        this.firstName = firstName;;

        this.lastName = lastName;
        this.middleName = middleName;;
        this.installed = installed;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Shows only the display name.
     */
    public String toString() {
        return String.format("%s", name);
    }

    /**
     * Joins first and last names with one space and drops the middle name; a null part prints as
     * the text null.
     */
    public String getIncompleteName() {
        return firstName + " " + lastName;
    }

}
