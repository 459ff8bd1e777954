/*
 * Keeps achievements in a list with lookup by id, value updates and zero-based paging. add() sorts
 * each incoming batch by ascending id before appending it, so order holds within a batch but not
 * across separate add or putElement calls. Lookups scan linearly and return the first matching id.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AchievementList {

    private List<Achievement> items = new ArrayList<Achievement>();

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public void add(List<Achievement> achievements) {
        // Sorts the caller's list itself, not a copy, before appending it.
        Collections.sort(achievements, new Comparator<Achievement>() {
            @Override
            public int compare(Achievement lhs, Achievement rhs) {
                if(lhs.getId() > rhs.getId()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        items.addAll(achievements);
    }

    public void putElement(Achievement achievement) {
        items.add(achievement);
    }

    public Achievement get(int position) {
        return items.get(position);
    }

    public void update(int id, long value) {
        Achievement item = findItem(id);
        if(item != null) {
            item.setValue(value);
        }
    }

    private Achievement findItem(int id) {
        for (Achievement item : items) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Ceiling division: 25 items at 10 per page give div 2 and rem 5, so 3 pages; an empty list
     * returns 0 before dividing.
     */
    public int getPagesCnt(int recordsPerPage) {
        if(items.isEmpty()) {
            return 0;
        }

        int rem = items.size() % recordsPerPage;
        int div = items.size() / recordsPerPage;

        return rem == 0 ? div : div + 1;
    }

    public List<Achievement> getPage(int recordsPerPage, int pageNumber) {
        List<Achievement> page = new ArrayList<Achievement>();
        // Pages are zero-based: with 25 items at 10 per page, page 2 starts at 20 and the loop
        // stops at 24 when the list ends.
        int startItem = recordsPerPage * pageNumber;

        if(startItem > items.size()) {
            return page;
        }

        for(int i = startItem; i < (pageNumber+1) * recordsPerPage && i < items.size(); ++i) {
            page.add(items.get(i));
        }

        return page;
    }

    public Achievement getById(int id) {
        return findItem(id);
    }

    /**
     * The id must be present, since getById returns null for an unknown id and the call then
     * throws NullPointerException.
     */
    public void unlock(int id) {
        getById(id).unlock();
    }
}
