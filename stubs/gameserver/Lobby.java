// Part of the stand-in game server (StandInGameServer): the lobby's requests (leaderboards, a gift
// accepted, the rating bonus, a game invitation played from the inbox) and the notices the server
// sends as a player gains experience: new level with its chips, boards unlocked at that level
// (ITEM_PURCHASED_CONFIRM), achievements won. Everything is answered from the users' state.
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import gameserver.StandInGameServer.Session;
import gameserver.StandInGameServer.User;

public class Lobby {
    /** Chips of a Facebook gift (the app shows a gift as 1,000 chips). */
    static final long GIFT_CHIPS = 1000;
    /** Chips for rating the app, offered from level RATE_LEVEL on until the user rates it. */
    static final int RATE_CHIPS = 1000;
    static final int RATE_LEVEL = 5;
    /** Leaderboards as {type (the app's LeaderBoard constants), title}. */
    static final Object[][] LEADERBOARDS = {{0, "Richest players"}, {2, "Highest levels"}, {4, "Largest community"}};
    static final int BOARD_ROWS = 10;

    private final StandInGameServer server;

    Lobby(StandInGameServer server) {
        this.server = server;
    }

    static int rateBonus(User u) {
        return u.level >= RATE_LEVEL && !u.rated ? RATE_CHIPS : 0;
    }

    /** Whether the version (as "1.0.425") is older than the other one; never older than null. */
    static boolean older(String version, String than) {
        if (version == null || than == null) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int d = Integer.parseInt(a[i]) - Integer.parseInt(b[i]);
            if (d != 0) {
                return d < 0;
            }
        }
        return a.length < b.length;
    }

    /** A new account's first in-game message (shown once, until the app reports it read). */
    static void welcome(User u) {
        u.inbox.add(StandInGameServer.obj("messageType", 1, "message", "Welcome! Your first "
                + StandInGameServer.START_CHIPS + " chips are waiting: pick a board and play.",
                "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "readStatus", 1));
    }

    void leaderboards(Session s) {
        SFSArray boards = new SFSArray();
        int maxLevel = 0;
        for (Object[] board : LEADERBOARDS) {
            final int type = (Integer) board[0];
            List<User> ranked = new ArrayList<>(server.users.values());
            Collections.sort(ranked, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    return Long.compare(value(type, b), value(type, a));
                }
            });
            SFSArray rows = new SFSArray();
            for (User u : ranked.subList(0, Math.min(BOARD_ROWS, ranked.size()))) {
                rows.addSFSObject(StandInGameServer.obj("id", u.key.substring(u.key.indexOf('/') + 1), "name", u.name,
                        "value", Long.toString(value(type, u))));
                maxLevel = Math.max(maxLevel, u.level);
            }
            boards.addSFSObject(StandInGameServer.obj("lbData", StandInGameServer.obj("lbOrder", type, "text", board[1],
                    "lbStatus", 1), "data", rows));
        }
        server.send(s, "SEND_LEADERBOARDS", StandInGameServer.obj("maxLevel", maxLevel, "leaderboardsSFS", boards), 0);
    }

    private long value(int type, User u) {
        if (type == 0) {
            return u.chips;
        }
        if (type == 2) {
            return u.level;
        }
        int players = 0;
        for (String id : u.friends) {
            players += server.users.containsKey(StandInGameServer.key(0, id)) ? 1 : 0;
        }
        return players;
    }

    void ratedApp(Session s, User u) {
        int chips = rateBonus(u);
        u.rated = true;
        if (chips > 0) {
            credit(s, u, chips);
        }
    }

    /** A gift from a friend, accepted in the inbox. */
    void giftReceived(Session s, User u, ISFSObject p) {
        if (u.friends.contains(p.getUtfString("fbId"))) {
            credit(s, u, GIFT_CHIPS);
        }
    }

    void credit(Session s, User u, long chips) {
        u.chips += chips;
        server.send(s, "ALTER_CASH", StandInGameServer.obj("updatedCash", u.chips), 0);
    }

    /**
     * Adds experience (of a game or an achievement). Each level reached pays its chips and brings
     * the boards that unlock at that level; the app hears ALTER_EXP, ITEM_PURCHASED_CONFIRM and
     * ALTER_CASH.
     */
    void gainExp(Session s, User u, long exp) {
        u.exp += exp;
        long reward = 0;
        while (u.exp >= StandInGameServer.levelExp(u.level) && u.level < StandInGameServer.MAX_LEVEL) {
            u.exp -= StandInGameServer.levelExp(u.level);
            u.level++;
            reward += 1000L * u.level;
            server.send(s, "ALTER_EXP", StandInGameServer.obj("Level", u.level, "currentLevelExp", u.exp,
                    "expToNextLevl", StandInGameServer.levelExp(u.level) - u.exp, "balanceReward", 1000L * u.level), 0);
            for (int i = 0; i < StandInGameServer.BOARDS.length; i++) {
                if (StandInGameServer.BOARD_LEVELS[i] == u.level && !owns(u, i + 1)) {
                    u.items.add(new int[] {7, i + 1});
                    server.send(s, "ITEM_PURCHASED_CONFIRM", StandInGameServer.obj("itemDefId", 7, "itemDefSubId", i + 1), 0);
                }
            }
        }
        if (reward == 0) {
            server.send(s, "ALTER_EXP", StandInGameServer.obj("Level", u.level, "currentLevelExp", u.exp,
                    "expToNextLevl", StandInGameServer.levelExp(u.level) - u.exp, "balanceReward", 0L), 0);
        } else {
            credit(s, u, reward);
        }
    }

    static boolean owns(User u, int board) {
        for (int[] item : u.items) {
            if (item[0] == 7 && item[1] == board) {
                return true;
            }
        }
        return false;
    }

    /** One step towards an achievement; reaching its goal wins it: its chips now, its experience returned. */
    long progress(Session s, User u, int achievementId) {
        long before = u.progress(achievementId);
        u.progress.put(achievementId, before + 1);
        if (before + 1 != StandInGameServer.ACHIEVEMENT_GOALS[achievementId - 1]) {
            return 0;
        }
        server.send(s, "WON_ACHIEVEMENT", StandInGameServer.obj("wonAchievement", achievementId,
                "expReward", 100L * achievementId, "balanceReward", 500L * achievementId), 0);
        credit(s, u, 500L * achievementId);
        return 100L * achievementId;
    }

    /**
     * A game's result for the player online under the given account, as the game's end reports
     * it: its experience and one step towards each of the given achievements.
     */
    public void award(int accountType, String id, long exp, int... achievementIds) {
        synchronized (server) {
            User u = server.users.get(StandInGameServer.key(accountType, id));
            Session s = u == null ? null : server.online.get(u.key);
            if (s == null) {
                return;
            }
            for (int achievementId : achievementIds) {
                exp += progress(s, u, achievementId);
            }
            gainExp(s, u, exp);
        }
    }
}
