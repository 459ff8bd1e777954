/*
 * Plain holder for one friend's row, with a getter and setter for each field and no checks. A
 * fresh instance has null strings, zero points, level and status, and canReceiveGift false.
 */
package zalnovio.models;

/**
 * A friend in the friends list. Status: 0 offline, 1 online, 2 to 4 in a game.
 */
public class FriendListItem {

    private String id;

    private String name;

    private String avatar;

    private long points;

    private int level;

    /**
     * setStatus stores any int as given, so a value outside the codes in the class comment is kept
     * unchanged.
     */
    private int status;

    private boolean canReceiveGift;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A new item answers false here until setCanReceiveGift(true) is called.
     */
    public boolean canReceiveGift() {
        return canReceiveGift;
    }

    public void setCanReceiveGift(boolean canReceiveGift) {
        this.canReceiveGift = canReceiveGift;
    }
}
