/*
 * Holds the signed-in user's profile as ten optional strings and turns them into a server object.
 * Setters fill the fields in any order and toSFSObject reads them all, while only uid and username
 * can also be read back through getters.
 */
package zalnovio.models;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * The signed-in user's profile, filled from the Facebook /me answer or from a Google account, and
 * sent to the game server as USER_FACEBOOK_INFO.
 */
public class FacebookUser {

    private String uid;

    private String username;

    private String firstName;

    private String lastName;

    private String emailAddress;

    private String gender;

    private String birthday;

    private String link;

    private String locale;

    private String timezone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * This setter and the seven after it write fields that no getter reads; their values leave the
     * class only through toSFSObject.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Each field that is set goes under its own name as a UTF string; null fields are left out.
     */
    public ISFSObject toSFSObject() {
        // A new object is built on each call, so later setter calls change only later results.
        // With only uid and locale set, it holds the two keys "uid" and "locale". An empty string
        // is not null, so it is still sent.
        ISFSObject obj = new SFSObject();
        put(obj, "uid", uid);
        put(obj, "username", username);
        put(obj, "firstName", firstName);
        put(obj, "lastName", lastName);
        put(obj, "emailAddress", emailAddress);
        put(obj, "gender", gender);
        put(obj, "birthday", birthday);
        put(obj, "link", link);
        put(obj, "locale", locale);
        put(obj, "timezone", timezone);
        return obj;
    }

    /**
     * Skips a null value so that an unset field leaves its key absent and the receiver can tell it
     * apart from a set one.
     */
    private static void put(ISFSObject obj, String key, String value) {
        if (value != null) {
            obj.putUtfString(key, value);
        }
    }
}
