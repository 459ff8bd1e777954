/*
 * Keeps friend entries for display and merges fresh level, points and status data into them by id.
 * Every status update re-sorts the list, placing nonzero status before status 0 and then comparing
 * names among entries of the same group. Lookups scan linearly, and updates for unknown ids change
 * no entry.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendList {

    private List<FriendListItem> items;

    /**
     * Keeps the given list itself rather than a copy, so later changes through either reference
     * show in both.
     */
    public FriendList(List<FriendListItem> items) {
        this.items = items;
    }

    public FriendList() {
        this.items = new ArrayList<FriendListItem>();

    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public FriendListItem get(int position) {
        return items.get(position);
    }

    public List<FriendListItem> getItems() {
        return items;
    }

    public void add(FriendListItem item) {
        if(items.contains(item)) {
            return;
        }

        items.add(item);
    }

    /**
     * Re-sorts even when no entry has this id.
     */
    public void updateStatus(String id, int status) {
        FriendListItem item = findItem(id);
        if(item != null) {
            item.setStatus(status);
        }

        sort();
    }

    private void sort() {
        //custom comparator for status
        Collections.sort(items, new Comparator<FriendListItem>() {
            @Override
            public int compare(FriendListItem item1, FriendListItem item2) {
                if(item1.getStatus() != 0 && item2.getStatus() == 0) {
                    return -1;
                } else if(item1.getStatus() == 0 && item2.getStatus() != 0) {
                    return 1;
                }

                return 0;
            }
        });

        // Pass two compares names only when both statuses are nonzero and calls every other pair
        // equal.
        Collections.sort(items, new Comparator<FriendListItem>() {
            @Override
            public int compare(FriendListItem item1, FriendListItem item2) {
                if((item1.getStatus() != 0) && (item2.getStatus() != 0)) {
                    return (item1.getName().compareTo(item2.getName()));
                }

                return 0;
            }
        });

        // Pass three applies the same name comparison to pairs whose statuses are both 0.
        Collections.sort(items, new Comparator<FriendListItem>() {
            @Override
            public int compare(FriendListItem item1, FriendListItem item2) {
                if((item1.getStatus() == 0) && (item2.getStatus() == 0)) {
                    return (item1.getName().compareTo(item2.getName()));
                }

                return 0;
            }
        });
    }

    public void updateLevel(String id, int level) {
        FriendListItem item = findItem(id);
        if(item != null) {
            item.setLevel(level);
        }
    }

    public void updatePoints(String id, long points) {
        FriendListItem item = findItem(id);
        if(item != null) {
            item.setPoints(points);
        }
    }

    public List<String> getIds() {
        List<String> ids = new ArrayList<String>();
        for(FriendListItem item : items) {
            ids.add(item.getId());
        }

        return ids;
    }

    private FriendListItem findItem(String id) {
        for(FriendListItem item : items) {
            if(item.getId().equals(id))  {
                return item;
            }
        }

        return null;
    }

    /**
     * Applies level, points, then status per incoming entry; each status call re-sorts the whole
     * list, so 5 incoming entries cause 5 sorts.
     */
    public void updateFriendsData(List<FriendListItem> friends) {
        for(FriendListItem item : friends) {
            updateLevel(item.getId(), item.getLevel());
            updatePoints(item.getId(), item.getPoints());
            updateStatus(item.getId(), item.getStatus());
        }
    }

    public FriendListItem getById(String id) {
        return findItem(id);
    }
}
