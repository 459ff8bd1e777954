/*
 * Holds one leaderboard of a given type as a list of entries keyed by Facebook id, each with a
 * numeric or a string value. Entries are appended in arrival order; updateInfo later fills in
 * names and pictures or drops entries without a name, and sort() orders by the numeric value in
 * either direction.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeaderBoard {

    public static final int RICHEST_USERS = 0;

    public static final int TOP_EARNERS_TODAY = 1;

    public static final int HIGHEST_LEVELS = 2;

    public static final int FIRST_TO_REACH_LEVEL_40 = 3;

    public static final int LARGEST_ZALNOVIO_COMMUNITY = 4;

    public static final int FIRST_TO_REACH_LEVEL_50 = 5;

    public static final int ASC = 0;

    public static final int DESC = 1;

    private List<LeaderBoardEntry> entries = new ArrayList<LeaderBoardEntry>();

    private int type;

    private String nameGroup;

    public LeaderBoard(int type) {
        this.type = type;
    }

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }

    /**
     * Appends without checking for an existing facebookId, so the same id can appear twice.
     */
    public void add(String facebookId, String name, long value) {
        entries.add(new LeaderBoardEntry(facebookId, name, value));
    }

    public int getType() {
        return type;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    public List<LeaderBoardEntry> getEntries() {
        return entries;
    }

    public void updateInfo(String facebookId, String name, String picture) {
        // A null or empty name removes the entry; if the id is not found, remove(null) changes
        // nothing.
        if(name == null || name.isEmpty()) {
            LeaderBoardEntry entry = getEntryById(facebookId);
            entries.remove(entry);

            return;
        }

        // With a non-empty name, only the first entry with this id is updated.
        LeaderBoardEntry entry = getEntryById(facebookId);
        if(entry != null) {
            entry.setName(name);
            entry.setAvatar(picture);
        }
    }

    private LeaderBoardEntry getEntryById(String id) {
        for(LeaderBoardEntry item : entries) {
            if(item.getFacebookId().equals(id)) {
                return item;
            }
        }

        return null;
    }

    public void sort(final int order) {
        Collections.sort(entries, new Comparator<LeaderBoardEntry>() {
            @Override
            public int compare(LeaderBoardEntry lhs, LeaderBoardEntry rhs) {
                // Any order other than ASC or DESC makes every pair equal, so the list keeps its
                // order.
                switch (order) {
                    case ASC:
                        // ASC puts smaller values first, e.g. 5, 20, 100; DESC reverses that to
                        // 100, 20, 5.
                        if(lhs.getValue() > rhs.getValue()) {
                            return 1;
                        } else if(lhs.getValue() == rhs.getValue()) {
                            return 0;
                        }

                        return -1;


                    case DESC:
                        if(lhs.getValue() > rhs.getValue()) {
                            return -1;
                        } else if(lhs.getValue() == rhs.getValue()) {
                            return 0;
                        }

                        return 1;
                }

                return 0;
            }
        });
    }

    /**
     * String-valued entries keep value 0, so sort() treats them all as equal.
     */
    public void add(String facebookId, String name, String stringValue) {
        entries.add(new LeaderBoardEntry(facebookId, name, stringValue));
    }

}
