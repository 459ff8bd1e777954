// Stand-in for the game server's friends part (see StandInGameServer): playing with a friend and
// gifts sent. A friend is a Facebook user the server knows; one with no connection of its own is
// played by the server: if online (status 1) it takes up every invitation at once, and it invites
// the player when a test calls invite(). Status 0 is offline, 2 and up in a game. A game started
// here is a single game (SingleGames) with the friend in the stand-in opponent's place.
// For tests: invite() (the friend's move), answer(), gaveGift() and moved() (what the server got),
// drop() (the network failing).
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.HashMap;
import java.util.Map;

import gameserver.StandInGameServer.Session;
import gameserver.StandInGameServer.User;

public class Friends {
    // PLAY_WITH_FRIEND_S2C statuses, as GameClient reads them.
    static final int OFFLINE = 1001, IN_GAME = 1002, DECLINED = 1005, ASKED = 1006, STARTED = 1007;

    private final StandInGameServer server;
    private final Map<String, Invitation> invitations = new HashMap<>();

    Friends(StandInGameServer server) {
        this.server = server;
    }

    /** gameactions.playWithFriend: type 1 invites facebookId, 2 takes up facebookId's invitation, 3 answers one. */
    void playWithFriend(Session s, User u, ISFSObject p) {
        String requestId = p.getUtfString("requestId");
        long stake = p.getLong("invitationStake");
        if (p.getInt("type") == 3) {
            Invitation i = invitations.get(requestId);
            if (i != null && i.answer == null && i.asked == u) {
                answer(i, p.getBool("invitationFinalResponse"));
            }
            return;
        }
        User friend = server.users.get(StandInGameServer.key(0, p.getUtfString("facebookId")));
        int status = friend == null || friend.status == 0 ? OFFLINE : friend.status > 1 ? IN_GAME : ASKED;
        server.send(s, "PLAY_WITH_FRIEND_S2C", StandInGameServer.obj("Status", status, "invitationStake", stake,
                "requestId", requestId, "facebookId", p.getUtfString("facebookId")), 0);
        if (status == ASKED) {
            ask(new Invitation(requestId, u, friend, stake));
        }
    }

    /** The friend (a seeded user) invites the player, who must be online. Returns the request id. */
    public String invite(String friendId, String playerId, long stake) {
        synchronized (server) {
            User friend = server.users.get(StandInGameServer.key(0, friendId));
            String requestId = friendId + "_" + playerId;
            ask(new Invitation(requestId, friend, server.users.get(StandInGameServer.key(0, playerId)), stake));
            return requestId;
        }
    }

    /** The answer given to an invitation: null while none. */
    public Boolean answer(String requestId) {
        synchronized (server) {
            Invitation i = invitations.get(requestId);
            return i == null ? null : i.answer;
        }
    }

    /** The moves of the player's turn that the server has taken since the roll. */
    public int moved(String playerId) {
        synchronized (server) {
            SingleGames.Match m = server.games.matches.get(server.users.get(StandInGameServer.key(0, playerId)));
            return m == null || m.rolled == null ? 0 : m.undo.size();
        }
    }

    /** Closes the player's connection, as a network failure would. */
    public void drop(String playerId) {
        Session s;
        synchronized (server) {
            s = server.online.get(StandInGameServer.key(0, playerId));
        }
        s.close();
    }

    /** userGiftSent: the friends given a gift get no other one. */
    void giftSent(User u, ISFSObject p) {
        u.giftsSent.addAll(p.getUtfStringArray("fbId"));
    }

    /** Whether the player has given the friend a gift. */
    public boolean gaveGift(String playerId, String friendId) {
        synchronized (server) {
            return server.users.get(StandInGameServer.key(0, playerId)).giftsSent.contains(friendId);
        }
    }

    private void ask(Invitation i) {
        invitations.put(i.id, i);
        Session asked = server.online.get(i.asked.key);
        if (asked == null) {
            answer(i, true);
        } else {
            server.send(asked, "PLAY_WITH_FRIEND_CONFIRMATION", StandInGameServer.obj("invitationStake", i.stake,
                    "requestId", i.id, "facebookId", id(i.asker)), 0);
        }
    }

    private void answer(Invitation i, boolean yes) {
        i.answer = yes;
        Session asker = server.online.get(i.asker.key);
        if (!yes) {
            if (asker != null) {
                server.send(asker, "PLAY_WITH_FRIEND_S2C", StandInGameServer.obj("Status", DECLINED,
                        "invitationStake", i.stake, "requestId", i.id, "facebookId", id(i.asked)), 0);
            }
        } else if (i.asker.status == 1) {
            // The player is the one of the two with a connection; the server plays the other.
            User player = server.online.containsKey(i.asker.key) ? i.asker : i.asked;
            User friend = player == i.asker ? i.asked : i.asker;
            player.status = 2;
            friend.status = 2;
            Session s = server.online.get(player.key);
            server.send(s, "PLAY_WITH_FRIEND_S2C", StandInGameServer.obj("Status", STARTED, "invitationStake",
                    i.stake, "requestId", i.id, "facebookId", id(friend)), StandInGameServer.PAUSE);
            server.games.start(server.games.new Match(s, player, friend, i.stake), false);
        }
    }

    static String id(User u) {
        return u.key.substring(u.key.indexOf('/') + 1);
    }

    /** An invitation: asker wants to play asked for the stake; answer is null until given. */
    static class Invitation {
        final String id;
        final User asker;
        final User asked;
        final long stake;
        Boolean answer;

        Invitation(String id, User asker, User asked, long stake) {
            this.id = id;
            this.asker = asker;
            this.asked = asked;
            this.stake = stake;
        }
    }
}
