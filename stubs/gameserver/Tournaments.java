// Stand-in for the game server's tournaments (part of the stand-in game server, see
// StandInGameServer). A tournament gameactions.playNow (stackLevel, tournamentSize) takes the
// room's buy-in, lists the player and fills the bracket with stand-in players one by one; the
// first round's pairs follow the shuffled joining order. Each of the player's rounds is a game of
// SingleGames against the pair's other player (isTournamentGame, no chips at stake); the other
// pairs are decided by chance. After each of the player's games, a pause as the other pairs
// finish, a win update per winner (into the next round's slot, half the old one), a pause, the
// tree, and the next round's game while the player is in. The final's winner and, as far as the
// room's prize list goes, the final's and semi-finals' losers are paid.
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import gameserver.StandInGameServer.Session;
import gameserver.StandInGameServer.User;

public class Tournaments {
    /** Milliseconds between two stand-in players joining. */
    static final long JOIN = 150;
    /** Milliseconds the other pairs play on after the player's game, and before the tree; a round's game follows the tree after about two. */
    static final long ROUND = 1000;
    static final String[] NAMES = {"Ada Gammon", "Ben Bar", "Cleo Cube", "Dov Dice", "Eli Prime", "Fay Pips",
        "Gus Point", "Hana Hit", "Ivo Home", "Jun Race", "Kai Block", "Liv Run", "Max Anchor", "Noa Blot", "Oli Off"};

    final StandInGameServer server;
    final Map<User, Tour> tours = new HashMap<>();
    final List<User> bots = new ArrayList<>();

    Tournaments(StandInGameServer server) {
        this.server = server;
        for (int i = 0; i < NAMES.length; i++) {
            User bot = server.new User(StandInGameServer.key(1, "tbot" + i), NAMES[i]);
            bot.level = 1 + i % 9;
            bots.add(bot);
        }
    }

    /** One player's tournament. */
    class Tour {
        final Session s;
        final User u;
        final int size;
        final int level;
        final long fee;
        /** The players in joining order: the app's waiting list. */
        final List<User> players = new ArrayList<>();
        /** The players of the round being played, by slot. */
        List<User> bracket = new ArrayList<>();
        int round = 1;
        long exp;
        boolean started;

        Tour(Session s, User u, int size, int level) {
            this.s = s;
            this.u = u;
            this.size = size;
            this.level = level;
            fee = StandInGameServer.STAKES[level];
        }
    }

    void answer(Session s, User u, String cmd, ISFSObject p) {
        if (cmd.equals("TOURNAMENT_QUEUE_SIZE_REQUEST")) {
            SFSObject o = new SFSObject();
            for (int size : StandInGameServer.TOURNAMENT_SIZES) {
                List<Integer> waiting = new ArrayList<>();
                for (int level = 0; level < StandInGameServer.ROOMS.length; level++) {
                    int n = 0;
                    for (Tour t : tours.values()) {
                        n += !t.started && t.size == size && t.level == level ? t.players.size() : 0;
                    }
                    waiting.add(n);
                }
                o.putIntArray(Integer.toString(size), waiting);
            }
            server.send(s, "TOURNAMENT_QUEUE_SIZE_ANSWER", o, 0);
        } else {
            Tour t = tours.remove(u);
            if (t != null && !t.started) {
                u.chips += t.fee;
                server.send(s, "ALTER_CASH", StandInGameServer.obj("updatedCash", u.chips), 0);
            } else if (t != null && server.games.matches.containsKey(u) && server.games.matches.get(u).tour == t) {
                server.games.matches.remove(u);
            }
            server.send(s, "TOURNAMENT_PLAYER_LEAVE_CONFIRMED", new SFSObject(), 0);
        }
    }

    void playNow(Session s, User u, ISFSObject p) {
        final Tour t = new Tour(s, u, p.getLong("tournamentSize").intValue(), p.getLong("stackLevel").intValue());
        tours.put(u, t);
        u.chips -= t.fee;
        server.send(s, "ALTER_CASH", StandInGameServer.obj("updatedCash", u.chips), 0);
        t.players.add(u);
        SFSArray list = new SFSArray();
        list.addSFSObject(player(u));
        server.send(s, "TOURNAMENT_LIST_UPDATE", StandInGameServer.obj("playersListArray", list), 0);
        final List<User> others = new ArrayList<>(bots);
        Collections.shuffle(others, server.random);
        later(t, JOIN, new Runnable() {
            @Override
            public void run() {
                User bot = others.get(t.players.size() - 1);
                t.players.add(bot);
                server.send(t.s, "TOURNAMENT_PLAYER_JOINED", player(bot), 0);
                if (t.players.size() < t.size) {
                    later(t, JOIN, this);
                } else {
                    start(t);
                }
            }
        });
    }

    void start(final Tour t) {
        t.started = true;
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < t.size; i++) {
            order.add(i);
        }
        Collections.shuffle(order, server.random);
        for (int i : order) {
            t.bracket.add(t.players.get(i));
        }
        server.send(t.s, "TOURNAMENT_STARTING_NOW", StandInGameServer.obj("firstRoundPlayersList", order), StandInGameServer.PAUSE);
        later(t, 2 * ROUND, new Runnable() {
            @Override
            public void run() {
                play(t);
            }
        });
    }

    /** The player's game of the round, against the other player of its pair. */
    void play(Tour t) {
        SingleGames.Match m = server.games.new Match(t.s, t.u, t.bracket.get(t.bracket.indexOf(t.u) ^ 1), t.fee);
        m.tour = t;
        server.games.start(m, false);
    }

    /** Pays what the player's place wins once its tournament is over for it, and gives the amount. */
    long pay(Tour t, boolean won) {
        t.exp += won ? SingleGames.WIN_EXP : SingleGames.LOSE_EXP;
        int rounds = Integer.numberOfTrailingZeros(t.size);
        int place = won ? (t.round == rounds ? 0 : -1) : rounds - t.round + 1;
        int[] prizes = StandInGameServer.PRIZES[rounds - 2];
        long prize = place >= 0 && place < prizes.length ? t.fee * prizes[place] : 0;
        t.u.chips += prize;
        return prize;
    }

    /** After the player's game: the round's winners, the tree, then the next round if the player is in. */
    void roundOver(final Tour t, boolean won) {
        List<User> winners = new ArrayList<>();
        for (int j = 0; j < t.bracket.size() / 2; j++) {
            User a = t.bracket.get(2 * j);
            User b = t.bracket.get(2 * j + 1);
            User winner = a == t.u || b == t.u ? (won ? t.u : a == t.u ? b : a) : server.random.nextBoolean() ? a : b;
            winners.add(winner);
            server.send(t.s, "TOURNAMENT_WIN_UPDATE_MESSAGE", StandInGameServer.obj("facebookId", SingleGames.id(winner),
                    "newPlayerIndex", j, "newPlayerRound", t.round + 1), j == 0 ? ROUND : 0);
        }
        t.bracket = winners;
        t.round++;
        server.send(t.s, "TOURNAMENT_GOTO_TOURNAMENT_SCREEN", new SFSObject(), ROUND);
        if (won && winners.size() > 1) {
            later(t, 4 * ROUND, new Runnable() {
                @Override
                public void run() {
                    play(t);
                }
            });
        }
    }

    /** Runs r after ms under the server's lock while t is still its player's tournament. */
    void later(final Tour t, long ms, final Runnable r) {
        server.games.clock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    if (tours.get(t.u) == t) {
                        r.run();
                    }
                }
            }
        }, ms);
    }

    static SFSObject player(User u) {
        return StandInGameServer.obj("facebookId", SingleGames.id(u), "userLevel", u.level, "name", u.name,
                "accountType", Integer.parseInt(u.key.substring(0, u.key.indexOf('/'))), "platform", 2);
    }
}
