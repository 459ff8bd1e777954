/*
 * Mutable store item filled through setters. description and achievementUnlock can be set but have
 * no getter here, while the other five fields can be read back.
 */
package zalnovio.models;

/**
 * A store item. Id 7 is a board, and its subId is the board's id.
 */
public class Item {

    private int id;

    /**
     * Its meaning depends on id; for id 7 it picks the board, and a default of 0 stays until
     * setSubId is called.
     */
    private int subId;

    private long price;

    private String name;

    private String description;

    private int levelUnlock;

    private int achievementUnlock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevelUnlock() {
        return levelUnlock;
    }

    public void setLevelUnlock(int levelUnlock) {
        this.levelUnlock = levelUnlock;
    }

    public void setAchievementUnlock(int achievementUnlock) {
        this.achievementUnlock = achievementUnlock;
    }
}
