/*
 * Ordered collection of chip packages with lookup by id or position and a stored default index.
 * add() skips an object already present by equals(), which Chips does not override, so the check
 * is by identity.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.List;

public class ChipsList {

    private List<Chips> items = new ArrayList<Chips>();

    private int defaultIndex;

    /**
     * Stored as given, without checking it against size().
     */
    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public Chips get(int position) {
        return items.get(position);
    }

    public void add(Chips newChips) {
        if(items.contains(newChips)) {
            return;
        }
        items.add(newChips);
    }

    public Chips getById(int id) {
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getId() == id) {
                return items.get(i);
            }
        }

        return null;
    }

    public List<Chips> getItems() {
        return items;
    }

    /**
     * -1 means no package has this id.
     */
    public int getPositionById(int id) {
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }


}
