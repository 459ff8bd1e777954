// Stand-in for the game server's single games (part of the stand-in game server, see
// StandInGameServer): gameactions.playNow finds a stand-in opponent (a bot) at once, the server
// rolls the dice for both sides, keeps the board from both sides' moves and plays the bot's turns
// by a simple rule: for each die, the first bot checker (from the bar first, then from the back)
// that can move the die's distance onto a point not held by two or more of the player's checkers,
// bearing off when all its checkers are home. The bot accepts every double and offers one itself
// on its OFFER_TURN-th turn. A game ends when a side has borne off all checkers, the player quits
// or declines a double, or the player's time runs out: endGameStats first, then the win or lose
// message, the stake moving between the two sides' chips, then experience and achievements
// through Lobby; a single game's end spends one game of each boost the player bought with a chip
// pack (more experience, more chips won). A game with a friend (started by Friends) is played the
// same way, the friend in the bot's place; so is a tournament's round (see Tournaments), with no
// chips at stake, no double (the app's Game allows none there) and no rematch. A login with
// isReconnect goes on with the user's game from the state kept here; a turn not yet done goes on
// from its roll, its moves taken back.
// The player is always side 0, the app's player 1 (myTurn): it moves from point 24 down to 1 and
// bears off below 1; the bot, side 1, moves from 1 up to 24. Wire indexes are the points less one.
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import gameserver.StandInGameServer.Session;
import gameserver.StandInGameServer.User;

public class SingleGames {
    /** Where both sides' dice come from; a test may set a seeded Random for repeatable games. */
    public static Random dice = new Random();
    /** The bot offers its double at the start of this turn of its own. */
    public static final int OFFER_TURN = 2;
    /** Seconds of each side's global time, used once a turn's own time is over. */
    static final int GLOBAL = 60;
    /** Milliseconds the search for an opponent takes (gameactions.cancelWaiting can stop it). */
    static final long SEARCH = 500;
    /** Seconds the player's first turn may start late (the app counts down 5 s before a game). */
    static final int SLACK = 6;
    static final long WIN_EXP = 100;
    static final long LOSE_EXP = 20;
    // State array layout: points 1..24 (player's checkers positive, the bot's negative), then per
    // side the bar, the borne-off checkers and the hits made.
    static final int BAR = 25;
    static final int OFF = 27;
    static final int HITS = 29;

    final StandInGameServer server;
    final Map<User, Match> matches = new HashMap<>();
    final List<User> bots = new ArrayList<>();
    final Timer clock = new Timer("game server clock", true);

    SingleGames(StandInGameServer server) {
        this.server = server;
        bot("Robin Checkers", 5, 40000);
        bot("Kim Doubles", 9, 120000);
        bot("Lee Pips", 3, 15000);
    }

    private void bot(String name, int level, long chips) {
        User bot = server.new User(StandInGameServer.key(1, "bot" + bots.size()), name);
        bot.level = level;
        bot.chips = chips;
        bots.add(bot);
    }

    /** One game between a user and a bot (or a friend the server plays). */
    class Match {
        Session s;
        final User u;
        final User bot;
        final String id;
        final long base;
        final long maxWin;
        final int timer;
        /** The dice source when the game began, kept by the game. */
        final Random dice = SingleGames.dice;
        /** The tournament whose round this game is, or null. */
        Tournaments.Tour tour;
        long stake;
        int cube = 1;
        /** Side that may double next, -1 while the cube is in the middle. */
        int cubeOwner = -1;
        boolean searching = true;
        /** A rematch; the bot plays one rematch only. */
        boolean rematch;
        boolean over;
        /** The player's dice while the turn's moves are made; the bot's double waiting for an answer. */
        int[] rolled;
        boolean offered;
        int botTurns;
        /** Counts the player's turns; a time-out only ends the turn it was set for. */
        int turn;
        long turnStart;
        int[] global = {GLOBAL, GLOBAL};
        int[] b = new int[31];
        List<int[]> undo = new ArrayList<>();
        long[] doubles = new long[2];
        long[] sixFives = new long[2];
        long[] cubes = new long[2];
        long[] primes = new long[2];
        /** The player's boosts spent on this game, at its end. */
        boolean xpBoosted;
        boolean chipBoosted;

        Match(Session s, User u, User bot, long base) {
            this.s = s;
            this.u = u;
            this.bot = bot;
            this.base = base;
            stake = base;
            maxWin = Math.min(u.chips, bot.chips);
            int room = 0;
            for (int i = 0; i < StandInGameServer.STAKES.length; i++) {
                room = StandInGameServer.STAKES[i] == base ? i : room;
            }
            timer = StandInGameServer.TIMERS[room];
            id = "game-" + System.nanoTime();
            b[1] = -2;
            b[6] = 5;
            b[8] = 3;
            b[12] = -5;
            b[13] = 5;
            b[17] = -3;
            b[19] = -5;
            b[24] = 2;
        }

        /** Moves a checker of side: from its bar (the player's 25, the bot's 0) to a point or off. */
        void move(int side, int from, int to) {
            int sign = side == 0 ? 1 : -1;
            if (from == (side == 0 ? 25 : 0)) {
                b[BAR + side]--;
            } else {
                b[from] -= sign;
            }
            if (to == (side == 0 ? 0 : 25)) {
                b[OFF + side]++;
                return;
            }
            if (b[to] == -sign) {
                b[to] = 0;
                b[BAR + 1 - side]++;
                b[HITS + side]++;
            }
            b[to] += sign;
        }

        /** The bot's move of one die by the simple rule, as {from, to}, or null when it has none. */
        int[] botMove(int die) {
            if (b[BAR + 1] > 0) {
                return b[die] < 2 ? new int[] {0, die} : null;
            }
            boolean home = true;
            for (int a = 1; a <= 18; a++) {
                home &= b[a] >= 0;
            }
            boolean rearmost = true;
            for (int a = 1; a <= 24; a++) {
                if (b[a] < 0) {
                    int t = a + die;
                    if (t <= 24 ? b[t] < 2 : home && (t == 25 || rearmost)) {
                        return new int[] {a, Math.min(t, 25)};
                    }
                    rearmost = false;
                }
            }
            return null;
        }

        int[] roll(int side) {
            int[] d = {1 + dice.nextInt(6), 1 + dice.nextInt(6)};
            doubles[side] += d[0] == d[1] ? 1 : 0;
            sixFives[side] += d[0] + d[1] == 11 ? 1 : 0;
            return d;
        }

        SFSObject timers() {
            return StandInGameServer.obj("gameTurnTimer", timer, "globalTimerVal", global[0], "opponentGlobalTimerVal", global[1]);
        }

        /** Starts the player's time: the turn's own seconds, then what is left of the global time. */
        void playerTurn() {
            final int expected = ++turn;
            turnStart = System.currentTimeMillis();
            clock.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (server) {
                        if (matches.get(u) == Match.this && !over && turn == expected) {
                            end(Match.this, false, "loseTimeOver");
                        }
                    }
                }
            }, (timer + global[0] + SLACK) * 1000L);
        }

        /** Ends the player's time for now, taking what went past the turn's own seconds from the global time. */
        void playerWaits() {
            turn++;
            long used = (System.currentTimeMillis() - turnStart) / 1000 - timer;
            global[0] -= (int) Math.max(0, Math.min(used, global[0]));
        }
    }

    void answer(Session s, User u, String cmd, ISFSObject p) {
        Match m = matches.get(u);
        if (cmd.equals("gameactions.playNow")) {
            if (p.containsKey("tournamentSize")) {
                server.tournaments.playNow(s, u, p);
            } else {
                search(s, u, p.getLong("gameStake"));
            }
        } else if (m == null) {
            System.out.println("Stand-in game server: no game for " + cmd);
        } else if (cmd.equals("gameactions.cancelWaiting")) {
            if (m.searching) {
                matches.remove(u);
                server.send(s, "gameactions.ApproveCancelWaiting", new SFSObject(), 0);
            }
        } else if (cmd.equals("playeractions.requestRematch")) {
            if (m.over && rematchPossible(m)) {
                start(new Match(s, u, m.bot, m.base), true);
            } else {
                server.send(s, "REMATCH_OPPONENT_LEFT", new SFSObject(), 0);
            }
        } else if (cmd.equals("playeractions.finalClose")) {
            // A tournament's next round may have begun before the last round's close came.
            if (m.over) {
                matches.remove(u);
            }
            server.send(s, "playeractions.finalClose", new SFSObject(), 0);
        } else if (!m.over && !m.searching) {
            play(m, cmd, p);
        }
    }

    boolean rematchPossible(Match m) {
        return m.tour == null && !m.rematch && m.u.chips >= m.base && m.bot.chips >= m.base;
    }

    /** Finds a bot after a short search that gameactions.cancelWaiting can still stop. */
    void search(Session s, User u, long stake) {
        final Match m = new Match(s, u, bots.get(server.random.nextInt(bots.size())), stake);
        matches.put(u, m);
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    if (matches.get(m.u) == m) {
                        start(m, false);
                    }
                }
            }
        }, SEARCH);
    }

    void start(Match m, boolean rematch) {
        matches.put(m.u, m);
        m.searching = false;
        m.rematch = rematch;
        boolean friend = m.tour == null && !bots.contains(m.bot);
        server.send(m.s, "gameactions.playNow", StandInGameServer.obj("myTurn", true, "color", "white", "sessionId", m.id,
                "opponentUID", id(m.bot), "opponentCash", m.bot.chips, "opponentLevel", (long) m.bot.level, "isRematch", rematch,
                "isPlayWithFriend", friend, "isTournamentGame", m.tour != null, "gameStake", m.stake, "gameMaxWin", m.maxWin, "gameActionCount", 0,
                "turnTimer", m.timer, "globalTimerVal", GLOBAL, "opponentAccountType", friend ? 0 : 1, "opponentPlatform", 2,
                "opponentName", m.bot.name), rematch ? StandInGameServer.PAUSE : 0);
        m.playerTurn();
    }

    /** A request of the player during a running game. */
    void play(Match m, String cmd, ISFSObject p) {
        Session s = m.s;
        switch (cmd) {
            case "playeractions.rollDices":
                int[] d = m.roll(0);
                m.rolled = d;
                m.undo.clear();
                server.send(s, "playeractions.rollDices", StandInGameServer.obj("dice1", d[0], "dice2", d[1]), 0);
                break;
            case "playeractions.moveChecker":
                m.undo.add(m.b.clone());
                m.move(0, p.getInt("point1Idx") + 1, p.getInt("point2Idx") + 1);
                break;
            case "playeractions.returnChecker":
                m.undo.add(m.b.clone());
                m.move(0, 25, p.getInt("pointIdx") + 1);
                break;
            case "playeractions.eliminateChecker":
                m.undo.add(m.b.clone());
                m.move(0, p.getInt("pointIdx") + 1, 0);
                server.send(s, "playeractions.eliminateChecker", new SFSObject(), 0);
                break;
            case "playeractions.rollBack":
                if (!m.undo.isEmpty()) {
                    m.b = m.undo.remove(m.undo.size() - 1);
                }
                break;
            case "playeractions.primed":
                m.primes[0]++;
                break;
            case "playeractions.done":
                m.rolled = null;
                m.playerWaits();
                server.send(s, "playeractions.done", new SFSObject(), 0);
                botTurn(m);
                break;
            case "playeractions.win":
                if (m.b[OFF] == 15) {
                    end(m, true, "winStandard");
                }
                break;
            case "playeractions.lose":
                end(m, false, p.getUtfString("winningType"));
                break;
            case "playeractions.requestDoublingCube":
                final boolean allIn = p.containsKey("isAllIn") && p.getBool("isAllIn");
                m.playerWaits();
                m.cubes[0]++;
                if (!allIn) {
                    server.send(s, "playeractions.requestDoublingCube", new SFSObject(), 0);
                }
                // The bot takes it.
                m.stake = allIn ? m.maxWin : Math.min(m.base * (m.cube *= 2), m.maxWin);
                m.cubeOwner = 1;
                SFSObject accept = m.timers();
                accept.putBool("isAllIn", allIn);
                accept.putLong("newStake", m.stake);
                server.send(s, "opponentactions.acceptDoublingCube", accept, StandInGameServer.PAUSE);
                m.playerTurn();
                break;
            case "playeractions.acceptDoublingCube":
                m.offered = false;
                m.playerWaits();
                m.stake = p.containsKey("isAllIn") ? m.maxWin : Math.min(m.base * (m.cube *= 2), m.maxWin);
                m.cubeOwner = 0;
                server.send(s, "playeractions.acceptDoublingCube", StandInGameServer.obj("newStake", m.stake), 0);
                botRoll(m);
                break;
            default:
                break;
        }
    }

    /** The bot's turn: its double once in a game (none in a tournament's round), else its roll. */
    void botTurn(Match m) {
        if (++m.botTurns == OFFER_TURN && m.tour == null && m.cubeOwner != 0 && m.stake < m.maxWin) {
            m.cubes[1]++;
            m.offered = true;
            SFSObject offer = m.timers();
            offer.putBool("isAllIn", false);
            server.send(m.s, "opponentactions.requestDoublingCube", offer, StandInGameServer.PAUSE);
            m.playerTurn();
        } else {
            botRoll(m);
        }
    }

    /** The bot rolls and moves each die by the simple rule, then ends its turn or wins. */
    void botRoll(Match m) {
        int[] d = m.roll(1);
        long pause = StandInGameServer.PAUSE;
        server.send(m.s, "opponentactions.rollDices", StandInGameServer.obj("dice1", d[0], "dice2", d[1]), pause);
        boolean moved = false;
        for (int i = 0; i < (d[0] == d[1] ? 4 : 2); i++) {
            int[] mv = m.botMove(d[i % 2]);
            if (mv == null) {
                continue;
            }
            moved = true;
            m.move(1, mv[0], mv[1]);
            SFSObject o = mv[0] == 0 ? StandInGameServer.obj("pointIdx", mv[1] - 1)
                    : mv[1] == 25 ? StandInGameServer.obj("pointIdx", mv[0] - 1)
                    : StandInGameServer.obj("point1Idx", mv[0] - 1, "point2Idx", mv[1] - 1);
            server.send(m.s, mv[0] == 0 ? "opponentactions.returnChecker" : mv[1] == 25 ? "opponentactions.eliminateChecker"
                    : "opponentactions.moveChecker", o, pause / 2);
        }
        if (!moved && m.b[BAR + 1] > 0) {
            m.primes[1]++;
            server.send(m.s, "opponentactions.primed", new SFSObject(), 0);
        }
        if (m.b[OFF + 1] == 15) {
            end(m, false, "winStandard");
        } else {
            server.send(m.s, "opponentactions.done", m.timers(), pause / 2);
            m.playerTurn();
        }
    }

    /**
     * Ends the game: the loser pays the stake, twice for a gammon (nothing borne off) and three
     * times when a checker is also still on the bar or in the winner's home, at most maxWin.
     */
    void end(Match m, boolean playerWins, String winningType) {
        m.over = true;
        int loser = playerWins ? 1 : 0;
        int mult = 1;
        if (winningType.equals("winStandard") && m.b[OFF + loser] == 0) {
            mult = m.b[BAR + loser] > 0 ? 3 : 2;
            for (int a = playerWins ? 1 : 19; a <= (playerWins ? 6 : 24); a++) {
                mult = m.b[a] * (playerWins ? -1 : 1) > 0 ? 3 : mult;
            }
        }
        long amount = m.tour != null ? 0 : Math.min(m.stake * mult, m.maxWin);
        User winner = playerWins ? m.u : m.bot;
        User other = playerWins ? m.bot : m.u;
        winner.chips += amount;
        other.chips -= amount;
        m.xpBoosted = m.tour == null && m.u.xpBoosts > 0;
        m.chipBoosted = m.tour == null && m.u.chipBoosts > 0;
        m.u.xpBoosts -= m.xpBoosted ? 1 : 0;
        m.u.chipBoosts -= m.chipBoosted ? 1 : 0;
        long boost = playerWins && m.chipBoosted ? amount * StandInGameServer.CHIP_BOOST_PERCENT / 100 : 0;
        m.u.chips += boost;
        m.bot.exp += playerWins ? LOSE_EXP : WIN_EXP;
        // Out of the game (a friend was in one).
        m.u.status = 1;
        m.bot.status = 1;
        long prize = m.tour == null ? 0 : server.tournaments.pay(m.tour, playerWins);
        SFSArray users = new SFSArray();
        users.addSFSObject(stats(m, 0, playerWins, playerWins ? amount + boost : -amount));
        users.addSFSObject(stats(m, 1, !playerWins, playerWins ? -amount : amount));
        Session s = m.s;
        server.send(s, "endGameStats", StandInGameServer.obj("usersData", users, "tournamentXpGained", m.tour == null ? 0L : m.tour.exp,
                "tournamentBalanceGained", prize, "isRematchPossible", rematchPossible(m),
                "rematchStake", m.base), StandInGameServer.PAUSE);
        String cmd = playerWins ? "playeractions.win" : winningType.equals("winStandard") ? "opponentactions.win" : "playeractions.lose";
        server.send(s, cmd, StandInGameServer.obj("winningType", winningType, "isWinner", playerWins, "gammon", mult == 2 ? 1 : 0,
                "zalnovio", mult == 3 ? 1 : 0), 0);
        server.send(s, "ALTER_CASH", StandInGameServer.obj("updatedCash", m.u.chips), 0);
        // Achievements: 3 a game played; 1, 4 and 5 a game won; 2 and 8 a gammon won.
        long exp = exp(m, 0, playerWins);
        for (int a : !playerWins ? new int[] {3} : mult > 1 ? new int[] {1, 2, 3, 4, 5, 8} : new int[] {1, 3, 4, 5}) {
            exp += server.lobby.progress(s, m.u, a);
        }
        server.lobby.gainExp(s, m.u, exp);
        if (m.tour != null) {
            server.tournaments.roundOver(m.tour, playerWins);
        }
    }

    /** A login with isReconnect: the user's running game goes on on the new connection, or, with none, the reconnect is denied. */
    void reconnect(Session s, User u) {
        Match m = matches.get(u);
        if (m == null || m.searching || m.over) {
            server.send(s, "RECONNECT_DENIED", new SFSObject(), 0);
            return;
        }
        m.s = s;
        u.status = 2;
        // The bot plays at once, so the turn is the player's.
        int left = (int) Math.max(0, m.timer - (System.currentTimeMillis() - m.turnStart) / 1000);
        // The app replays a turn's roll with both dice on the board it gets, so the moves made
        // since the roll are taken back, as the player's undo takes them back.
        if (m.rolled != null && !m.undo.isEmpty()) {
            m.b = m.undo.get(0);
            m.undo.clear();
        }
        server.send(s, "RECONNECT_OK", StandInGameServer.obj("isMyTurn", true, "gameTurnTimer", left,
                "opponentGlobalTimerVal", m.global[1], "globalTimerVal", m.global[0]), 0);
        // Wire order: index i is point i + 1, the player's (white, player 1) checkers negative.
        List<Integer> board = new ArrayList<>();
        for (int a = 1; a <= 24; a++) {
            board.add(-m.b[a]);
        }
        int[] d = m.rolled == null ? new int[2] : m.rolled;
        server.send(s, "RECONNECT_UPDATE_STATE", StandInGameServer.obj("isMyDoubleCube", m.cubeOwner != 1,
                "isShowDoublePopUp", m.offered, "isMyTurn", true, "doubleCubeValue", m.cube, "die1Value", d[0], "die2Value", d[1],
                "isStartOfTurn", m.rolled == null, "gameTurnTimer", left, "isFirstTurn", m.turn == 1, "gameBoard", board,
                "serverIndex", m.turn, "whiteCheckersOnHitBar", m.b[BAR], "blackCheckersOnHitBar", m.b[BAR + 1],
                "whiteCheckersBearOff", m.b[OFF], "blackCheckersBearOff", m.b[OFF + 1]), 0);
    }

    /** A side's experience of the game: the player's times XP_BOOST when boosted. */
    static long exp(Match m, int side, boolean winner) {
        return (winner ? WIN_EXP : LOSE_EXP) * (side == 0 && m.xpBoosted ? StandInGameServer.XP_BOOST : 1);
    }

    SFSObject stats(Match m, int side, boolean winner, long delta) {
        User user = side == 0 ? m.u : m.bot;
        boolean me = side == 0;
        return StandInGameServer.obj("facebookId", id(user), "expDelta", exp(m, side, winner), "totalBalance", user.chips,
                "balanceDelta", (float) delta, "userLevel", (long) user.level, "isWinner", winner, "doubleRolls", m.doubles[side],
                "cubeDoubles", m.cubes[side], "65Rolls", m.sixFives[side], "playerHits", (long) m.b[HITS + side],
                "playerPrimes", m.primes[side], "isXpBoosted", me && m.xpBoosted, "xpBoostsLeft", me ? user.xpBoosts : 0,
                "isChipBoosted", me && m.chipBoosted, "chipBoostsLeft", me ? user.chipBoosts : 0);
    }

    /** The id the app knows a user by (its login name). */
    static String id(User user) {
        return user.key.substring(user.key.indexOf('/') + 1);
    }
}
