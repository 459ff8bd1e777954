// Stand-in for the game server's friends part (see StandInGameServer): playing with a friend,
// gifts sent, and reconnecting to a game. A friend is a Facebook user the server knows; one with
// no connection of its own is played by the server: if online (status 1) it takes up every
// invitation at once, and it invites the player when a test calls invite(). Status 0 is offline,
// 2 and up in a game. A game started here is kept as a Table, which a reconnect answers from.
// For tests: invite() (the friend's move), answer() and gaveGift() (what the server got), drop()
// (the network failing).
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.StandInGameServer.Session;
import gameserver.StandInGameServer.User;

public class Friends {
    // PLAY_WITH_FRIEND_S2C statuses, as GameClient reads them.
    static final int OFFLINE = 1001, IN_GAME = 1002, DECLINED = 1005, ASKED = 1006, STARTED = 1007;
    static final int GLOBAL_TIMER = 60;
    /** The opening position, wire order: index i is point i + 1 of player 1, who moves first; minus is player 1's. */
    static final int[] START = {2, 0, 0, 0, 0, -5, 0, -3, 0, 0, 0, 5, -5, 0, 0, 0, 3, 0, 5, 0, 0, 0, 0, -2};

    private final StandInGameServer server;
    private final Map<String, Invitation> invitations = new HashMap<>();
    private final Map<User, Table> tables = new HashMap<>();
    private int games;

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
            // The one who asked moves first.
            Table t = new Table("friends-" + (++games), i.asker, i.asked, i.stake);
            for (User player : t.players) {
                tables.put(player, t);
                player.status = 2;
                Session s = server.online.get(player.key);
                if (s != null) {
                    server.send(s, "PLAY_WITH_FRIEND_S2C", StandInGameServer.obj("Status", STARTED, "invitationStake",
                            i.stake, "requestId", i.id, "facebookId", id(t.opponent(player))), StandInGameServer.PAUSE);
                    server.send(s, "gameactions.playNow", playNow(t, player), 0);
                }
            }
        }
    }

    private SFSObject playNow(Table t, User player) {
        User opponent = t.opponent(player);
        boolean first = t.players[0] == player;
        return StandInGameServer.obj("myTurn", first, "color", first ? "white" : "black", "sessionId", t.id,
                "opponentUID", id(opponent), "opponentCash", opponent.chips, "opponentLevel", (long) opponent.level,
                "isRematch", false, "isPlayWithFriend", true, "gameStake", t.stake,
                "gameMaxWin", Math.min(player.chips, opponent.chips), "gameActionCount", t.actions, "turnTimer", t.timer,
                "globalTimerVal", GLOBAL_TIMER, "opponentAccountType", 0 /* friends log in with Facebook */,
                "opponentPlatform", 2, "opponentName", opponent.name);
    }

    /** A login with isReconnect: the game the player is in goes on, or, with none, the reconnect is denied. */
    void reconnect(Session s, User u) {
        Table t = tables.get(u);
        if (t == null) {
            server.send(s, "RECONNECT_DENIED", new SFSObject(), 0);
            return;
        }
        u.status = 2;
        boolean mine = t.players[t.turn] == u;
        long left = Math.max(0, t.timer - (System.currentTimeMillis() - t.turnStarted) / 1000);
        server.send(s, "RECONNECT_OK", StandInGameServer.obj("isMyTurn", mine, "gameTurnTimer", (int) left,
                "opponentGlobalTimerVal", GLOBAL_TIMER, "globalTimerVal", GLOBAL_TIMER), 0);
        List<Integer> board = new ArrayList<>();
        for (int point : t.board) {
            board.add(point);
        }
        server.send(s, "RECONNECT_UPDATE_STATE", StandInGameServer.obj("isMyDoubleCube", t.cubeOwner == null || t.cubeOwner == u,
                "isShowDoublePopUp", false, "isMyTurn", mine, "doubleCubeValue", t.cube, "die1Value", t.die1, "die2Value", t.die2,
                "isStartOfTurn", t.die1 == 0, "gameTurnTimer", (int) left, "isFirstTurn", t.actions == 0, "gameBoard", board,
                "serverIndex", t.actions, "whiteCheckersOnHitBar", t.bar[0], "blackCheckersOnHitBar", t.bar[1],
                "whiteCheckersBearOff", t.off[0], "blackCheckersBearOff", t.off[1]), 0);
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

    /**
     * A game: players[0] is player 1 (white, moves first); board as START; bar and off by colour.
     * The moves (the single game's part of the server) would keep it up to date; here it stays at
     * the opening.
     */
    static class Table {
        final String id;
        final User[] players;
        final long stake;
        final int timer;
        int[] board = START.clone();
        int[] bar = new int[2];
        int[] off = new int[2];
        int turn;
        long turnStarted = System.currentTimeMillis();
        int die1;
        int die2;
        int cube;
        User cubeOwner;
        int actions;

        Table(String id, User first, User second, long stake) {
            this.id = id;
            this.players = new User[] {first, second};
            this.stake = stake;
            int room = 0;
            while (room < StandInGameServer.STAKES.length - 1 && StandInGameServer.STAKES[room] < stake) {
                room++;
            }
            this.timer = StandInGameServer.TIMERS[room];
        }

        User opponent(User player) {
            return players[0] == player ? players[1] : players[0];
        }
    }
}
