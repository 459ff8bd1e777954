/*
 * Ordered collection of game boards with id lookup; add() skips an object already present by
 * equals(), which GameBoard does not override, so two boards with the same id can both be stored.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.List;

public class GameBoardList {

    private List<GameBoard> items = new ArrayList<GameBoard>();

    public List<GameBoard> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public GameBoard get(int position) {
        return items.get(position);
    }

    public void add(GameBoard newItem) {
        if(items.contains(newItem)) {
            return;
        }
        items.add(newItem);
    }

    /**
     * Returns the first board with this id, or null, so callers that dereference the result need
     * the id to exist.
     */
    public GameBoard findBoardById(int id) {
        for(GameBoard item : items) {
            if(item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
