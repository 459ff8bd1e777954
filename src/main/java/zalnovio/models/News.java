/*
 * Immutable pair of a news date string and its text, each kept exactly as given, null included.
 */
package zalnovio.models;

public class News {

    private final String date;

    private final String text;

    public News(String date, String text) {
        this.date = date;
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
