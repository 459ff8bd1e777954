/*
 * Holds received gifts with removal by request id and a count of new gifts. add() skips an object
 * already present by equals(), while addAll() appends every gift without that check, so duplicates
 * can enter only through addAll.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.List;

public class GiftList {

    private List<Gift> items = new ArrayList<Gift>();

    public int size() {
        return items.size();
    }

    public Gift get(int position) {
        return items.get(position);
    }

    public void add(Gift item) {
        if(items.contains(item)) {
            return;
        }

        items.add(item);
    }

    public void deleteById(String requestId) {
        Gift item = findItem(requestId);
        if(item != null) {
            items.remove(item);
        }
    }

    private Gift findItem(String requestId) {
        for(Gift item : items) {
            if(item.getRequestId().equals(requestId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Every stored gift counts as new.
     */
    public int getNewCount() {
        return items.size();
    }

    public void addAll(List<Gift> gifts) {
        items.addAll(gifts);
    }
}
