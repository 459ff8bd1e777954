/*
 * Holds pending game invitations as a list with at most one per sender. add() rejects an
 * invitation already present by equals(), then removes every stored invitation whose sender
 * matches the new one ignoring case, and appends the new one, so a newer invitation replaces older
 * ones from the same sender.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.List;

public class GameList extends ArrayList<GameInvitation> {

    public boolean add(GameInvitation invitation) {
        if(contains(invitation)) {
            return false;
        }

        checkIfSimilarGameInvitationExists(invitation);

        return super.add(invitation);
    }

    public void deleteById(String requestId) {
        GameInvitation item = findItem(requestId);
        if(item != null) {
            remove(item);
        }
    }

    /**
     * Matches senders exactly, unlike the case-insensitive check in add().
     */
    public void deleteByFacebookId(String facebookId) {
        List<GameInvitation> foundItems = findItems(facebookId);
        // Removing from this list while iterating the separate found list avoids changing the list
        // being iterated.
        for(GameInvitation invitation : foundItems) {
            remove(invitation);
        }
    }

    private GameInvitation findItem(String requestId) {
        for(GameInvitation item : this) {
            if(item.getRequestId().equals(requestId)) {
                return item;
            }

        }

        return null;
    }

    private List<GameInvitation> findItems(String from) {
        List<GameInvitation> invitations = new ArrayList<GameInvitation>();
        for(GameInvitation item : this) {
            if(item.getFrom().equals(from)) {
                invitations.add(item);
            }

        }

        return invitations;
    }

    /**
     * Every stored invitation counts as new.
     */
    public int getNewCount() {
        return size();
    }

    private void checkIfSimilarGameInvitationExists(GameInvitation newInvite) {
        List<GameInvitation> findInvites = new ArrayList<GameInvitation>();
        for(GameInvitation oldInvite: this) {
            if(oldInvite.getFrom().equalsIgnoreCase(newInvite.getFrom())) {
                findInvites.add(oldInvite);
            }
        }

        this.removeAll(findInvites);
    }

}
