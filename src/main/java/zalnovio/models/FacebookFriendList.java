/*
 * Collects Friend objects, skipping an object already present, and derives the subset still to
 * invite.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendList {

    private List<Friend> friends = new ArrayList<Friend>();

    public void add(Friend friend) {
        if(friends.contains(friend)) {
            return;
        }
        friends.add(friend);
    }

    public void clear() {
        friends.clear();
    }

    public Friend get(int position) {
        return friends.get(position);
    }

    public int size() {
        return friends.size();
    }


    /**
     * Builds a new list of friends whose isInstalled() is false, in insertion order; changing it
     * leaves the stored list untouched.
     */
    public List<Friend> getFriendsToInvite() {
        List<Friend> friendsToInvite = new ArrayList<Friend>();
        for(Friend f : friends) {
            if(!f.isInstalled()) {
                friendsToInvite.add(f);
            }
        }
        return friendsToInvite;
    }

}
