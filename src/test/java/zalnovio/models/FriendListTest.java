/*
 * Checks that getItems lists every friend of non-zero status before those of status 0, each group
 * by name, for 100 seeded random friends.
 */
package zalnovio.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class FriendListTest {

    @Test
    public void onlineFriendsComeFirstThenOfflineEachByName() {
        FriendList list = new FriendList();
        Random random = new Random(7);
        for (int i = 0; i < 100; i++) {
            FriendListItem item = new FriendListItem();
            item.setId("id" + i);
            item.setName("friend" + (char) ('a' + random.nextInt(26)) + i);
            list.add(item);
        }
        for (int i = 0; i < 100; i++) {
            list.updateStatus("id" + i, random.nextInt(5));
        }

        List<FriendListItem> items = list.getItems();
        List<FriendListItem> sorted = new ArrayList<FriendListItem>(items);
        // When exactly one status is 0, that friend sorts after the other; otherwise the names
        // decide.
        sorted.sort((a, b) -> (a.getStatus() == 0) != (b.getStatus() == 0)
                ? (a.getStatus() == 0 ? 1 : -1) : a.getName().compareTo(b.getName()));
        // List equality goes element by element, so the order must match exactly.
        assertEquals(sorted, items);
    }
}
