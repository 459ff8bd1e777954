/*
 * Holds one leaderboard row: Facebook id, name, and either a numeric or a string value depending
 * on the constructor used, plus an avatar string.
 */
package zalnovio.models;

import com.facebook.AccessToken;

public class LeaderBoardEntry {

    private String facebookId;

    private String name;

    private String avatar;

    private long value;

    private String stringValue;

    public LeaderBoardEntry(String facebookId, String name, long value) {
        this.facebookId = facebookId;
        this.name = name;
        this.value = value;
        avatar = "";
    }

    /**
     * Here value stays 0; in the other constructor stringValue stays null.
     */
    public LeaderBoardEntry(String facebookId, String name, String stringValue) {
        this.facebookId = facebookId;
        this.name = name;
        this.stringValue = stringValue;
        avatar = "";
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String picture) {


        avatar = picture;
    }

    /**
     * Rebuilds the picture URL from the Facebook id and the current access token on each call,
     * using an empty token when there is no current token.
     */
    public String getAvatar() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return String.format("https://graph.facebook.com/%s/picture?access_token=%s", facebookId, token == null ? "" : token.getToken());
    }
}
