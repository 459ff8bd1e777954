/*
 * Maps each leaderboard type to its board, keeping one board per type, and stores a maximum level.
 */
package zalnovio.models;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LeaderBoards {

    private Map<Integer, LeaderBoard> items = new HashMap<Integer, LeaderBoard>();

    private int maxLevel = 0;

    public void clear() {
        items.clear();
    }

    /**
     * A board whose type is already present replaces the old one.
     */
    public void add(LeaderBoard leaderBoard) {
        items.put(leaderBoard.getType(), leaderBoard);
    }

    /**
     * A missing type yields a new empty board that is not stored, so adding entries to it leaves
     * this map unchanged.
     */
    public LeaderBoard get(int type) {
        LeaderBoard board = items.get(type);
        if(board == null) {
            board = new LeaderBoard(type);
        }

        return board;

    }

    public Collection<LeaderBoard> getBoards() {
        return items.values();
    }

    public int size() {
        return items.size();
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int level) {
        this.maxLevel = level;
    }

    public Map<Integer, LeaderBoard> getItems() {
        return items;
    }
}
