/*
 * Describes a game board with its price and unlock level, plus an availability flag set from
 * outside.
 */
package zalnovio.models;

public class GameBoard {

    private int id;

    private String name;

    private long price;

    private int levelUnlock;

    private boolean isAvailable;

    public GameBoard(int id, String name, long price, int levelUnlock) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.levelUnlock = levelUnlock;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        // board with id 1 is always available
        if(id == 1) {
            return true;
        }

        // For other ids the flag starts false and changes only through setAvailable.
        return isAvailable;
    }


    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public long getPrice() {
        return price;
    }

    public int getLevelUnlock() {
        return levelUnlock;
    }

}
