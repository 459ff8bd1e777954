/*
 * Holds the signed-in Facebook user and the friend lists; App implements it and rebuilds both
 * friend lists on each setFriends call.
 */
package pritetra.zalnovio.app;

import zalnovio.models.FacebookUser;
import zalnovio.models.Friend;

import java.util.List;

import org.json.JSONArray;

public interface FacebookContext {

    void setUser(FacebookUser user);

    FacebookUser getUser_2();

    void setFriends(JSONArray data, List<Friend> friendsToInvite);
    List<Friend> getFriendsToInvite();
}
