// Stand-in for the game's server, which can't be had here: a small game server for the stand-in
// SmartFox client (messages of sfs2x.client.core.Wire) on the host Config.getServerName() names
// and port 9933. It keeps each user's state in memory and answers the requests PritetraServer
// sends with the messages and keys PritetraServer reads. The answers of a connection go out in
// order from a sender thread of its own; the answers the app waits for (languages and the loading
// requests) go out one by one after a pause, since the app only takes them once it is waiting.
// Start: main (port as optional argument), or new StandInGameServer(port).start() and stop().
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import pritetra.zalnovio.utils.Config;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.Wire;

public class StandInGameServer {
    public static final int PORT = 9933;
    /** Pause before each answer the app waits for (see the file comment), in ms. */
    static final long PAUSE = 200;

    // Single-game rooms in stake-level order: a tournament's stakeLevel is an index into them.
    static final String[] ROOMS = {"Beginner", "Advanced", "High Roller", "Super Roller", "Expert",
            "Master", "Pro", "Blitz Gammon", "VIP", "Grand Master", "Crazy Gammon"};
    static final long[] STAKES = {100, 500, 1000, 2500, 5000, 10000, 25000, 50000, 100000, 250000, 500000};
    static final int[] TIMERS = {40, 40, 30, 30, 30, 30, 25, 10, 25, 20, 15};
    static final int[] TOURNAMENT_SIZES = {4, 8, 16};
    /** Prizes of a 4, 8 and 16 player tournament, in buy-ins. */
    static final int[][] PRIZES = {{3}, {5, 2}, {9, 4, 2}};
    static final String[] BOARDS = {"Classic", "Walnut", "Marble", "Ocean", "Desert", "Royal", "Night", "Texas"};
    // Boards 1 and 8 are free and everyone's; unlock levels as the lobby's board carousel shows them.
    static final long[] BOARD_PRICES = {0, 5000, 10000, 20000, 30000, 50000, 75000, 0};
    static final int[] BOARD_LEVELS = {0, 2, 3, 4, 6, 8, 10, 0};
    // Achievement 4 is "win 10 games" for the app (Main.onCloseGameSummaryRequested).
    static final String[][] ACHIEVEMENTS = {{"First Victory", "Win your first game"},
            {"Gammon", "Win a game by gammon"}, {"Regular", "Play 10 games"},
            {"Winner", "Win 10 games"}, {"Veteran", "Win 100 games"}, {"Lucky Dice", "Roll 50 doubles"},
            {"Tournament Winner", "Win a tournament"}, {"Gammon Master", "Win 10 games by gammon"},
            {"High Roller", "Win a game at a stake of 10,000"}};
    static final int[] ACHIEVEMENT_GOALS = {1, 1, 10, 10, 100, 50, 1, 10, 1};
    static final int[] CHIP_PACKS = {10000, 30000, 70000, 160000, 450000, 1000000};
    static final int[] CHIP_PRICES = {199, 499, 999, 1999, 4999, 9999};
    static final float[] CHIP_BONUS = {0f, 0.1f, 0.2f, 0.25f, 0.3f, 0.4f};
    // The larger packs' free bonuses: a board (0 for none) and as many games of XP boost (XP_BOOST
    // times the game's experience) as of chips boost (CHIP_BOOST_PERCENT more chips won).
    static final int[] PACK_BOARDS = {0, 0, 0, 5, 6, 7};
    static final int[] BOOST_GAMES = {0, 0, 0, 5, 10, 20};
    static final int XP_BOOST = 2;
    static final int CHIP_BOOST_PERCENT = 25;
    static final String LANGS = "{\"1\":\"English.EN.UTF-8.ltr.1.English\"}";
    static final String TEXTS = "{\"welcome\":\"Welcome!\",\"play_now\":\"Play now\"}";
    static final String NEWS = "2024-05-01<~2>New boards are in the shop.<~1>"
            + "2024-05-10<~2>Tournaments of 4, 8 and 16 players are open.";
    public static final long START_CHIPS = 5000;
    static final long BONUS_INTERVAL = 4 * 3600;
    static final int MAX_DAYS = 5;
    static final int MAX_LEVEL = 30;

    final Map<String, User> users = new HashMap<>();
    final Map<String, Session> online = new HashMap<>();
    final Set<Session> sessions = new HashSet<>();
    final Random random = new Random();
    public final PurchaseServerStandIn purchases = new PurchaseServerStandIn(this);
    public final Lobby lobby = new Lobby(this);
    /** Versions of the app: older than the oldest must update, older than the newest may; null for none. */
    public String oldestVersion;
    public String newestVersion;
    public final Friends friends = new Friends(this);
    final SingleGames games = new SingleGames(this);
    final Tournaments tournaments = new Tournaments(this);
    private final int port;
    private ServerSocket serverSocket;

    public StandInGameServer(int port) {
        this.port = port;
        // Three of the Facebook test user's friends play (ids as in stubs/test-user.json).
        seed("100000000000002", "Dana Board", 7, 48500, 1);
        seed("100000000000003", "Sam Dice", 3, 12000, 0);
        seed("100000000000005", "Lee Gammon", 12, 250000, 2);
    }

    public static void main(String[] args) throws IOException {
        StandInGameServer server = new StandInGameServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        server.start();
        System.out.println("Stand-in game server on " + Config.getServerName() + ":" + server.port);
    }

    public StandInGameServer start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(Config.getServerName()));
        purchases.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Session session = new Session(serverSocket.accept());
                        synchronized (StandInGameServer.this) {
                            sessions.add(session);
                        }
                        Thread thread = new Thread(session, "game server session");
                        thread.setDaemon(true);
                        thread.start();
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        }, "game server").start();
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
        purchases.stop();
        games.clock.cancel();
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<>(sessions);
        }
        for (Session session : all) {
            session.close();
        }
    }

    private void seed(String facebookId, String name, int level, long chips, int status) {
        User u = new User(key(0, facebookId), name);
        u.level = level;
        u.chips = chips;
        u.status = status;
        users.put(u.key, u);
    }

    static String key(int accountType, String id) {
        return accountType + "/" + id;
    }

    synchronized void receive(Session s, BaseEvent msg) {
        Map<String, Object> a = msg.getArguments();
        ISFSObject p = (ISFSObject) a.get("params");
        if (msg.getType().equals("login")) {
            login(s, (String) a.get("userName"), (String) a.get("password"), (String) a.get("zoneName"), p);
        } else if (s.user != null) {
            answer(s, s.user, (String) a.get("cmd"), p == null ? new SFSObject() : p);
        }
    }

    void login(Session s, String id, String password, String zone, ISFSObject p) {
        if (!"Zalnovio".equals(zone) || !"pritetraMobile".equals(password) || id == null || id.isEmpty()
                || p == null || !p.containsKey("accountType")) {
            s.send(Wire.message("loginError", "errorMessage", "Login refused"), 0);
            return;
        }
        int type = p.getInt("accountType");
        User u = users.get(key(type, id));
        boolean created = u == null;
        if (created) {
            // A guest switching to Facebook brings the guest account along.
            User guest = p.containsKey("isLoginFromGuest") ? users.remove(key(1, p.getUtfString("deviceId"))) : null;
            u = guest != null ? guest : new User(null, type == 1 ? "Guest " + (1000 + users.size()) : "Player");
            u.key = key(type, id);
            users.put(u.key, u);
            if (guest == null) {
                Lobby.welcome(u);
            }
        }
        u.isNew = created;
        u.version = p.getUtfString("appVersionNumber");
        u.status = 1;
        long today = System.currentTimeMillis() / 86400000L;
        if (u.lastDay != today) {
            u.streak = u.lastDay == today - 1 ? Math.min(u.streak + 1, MAX_DAYS) : 1;
            u.lastDay = today;
        }
        Session old = online.put(u.key, s);
        s.user = u;
        if (old != null && old != s) {
            old.close();
        }
        s.send(Wire.message("login"), 0);
        if (p.containsKey("isReconnect")) {
            games.reconnect(s, u);
            return;
        }
        if (type != 1) {
            send(s, "systemAction.loginOk", new SFSObject(), 0);
        }
        send(s, "REQUEST_STATES", states(), 0);
        send(s, "INITIATE_BONUS", bonus(u), 0);
    }

    /** Answers one request of a logged-in user. */
    void answer(Session s, User u, String cmd, ISFSObject p) {
        switch (cmd) {
            case "GET_USER_INFO":
                send(s, "REQUEST_USER_INFO", userInfo(u), 0);
                break;
            case "GET_LANGS":
                send(s, "SEND_LANGS", obj("lang", LANGS), PAUSE);
                break;
            case "USER_FACEBOOK_INFO":
                u.name = p.containsKey("username") ? p.getUtfString("username")
                        : p.getUtfString("firstName") + " " + p.getUtfString("lastName");
                break;
            case "GET_LEVELS":
                SFSArray levels = new SFSArray();
                for (int level = 1; level <= MAX_LEVEL; level++) {
                    levels.addSFSObject(obj("Level", level, "expToNextLevl", levelExp(level), "balanceReward", 1000L * level));
                }
                send(s, "REQUEST_LEVELS", obj("Levels", levels), PAUSE);
                break;
            case "GET_ACHIEVEMENTS":
                SFSArray achievements = new SFSArray();
                for (int i = 0; i < ACHIEVEMENTS.length; i++) {
                    achievements.addSFSObject(obj("Id", i + 1, "Name", ACHIEVEMENTS[i][0], "balanceReward", 500L * (i + 1),
                            "expReward", 100L * (i + 1), "Goal", ACHIEVEMENT_GOALS[i], "completionTrigger", ACHIEVEMENTS[i][1]));
                }
                send(s, "REQUEST_ACHIEVEMENTS", obj("Achievements", achievements), PAUSE);
                break;
            case "GET_ACHIEVEMENTS_PROGRESSION":
                SFSArray stats = new SFSArray();
                for (int i = 0; i < ACHIEVEMENTS.length; i++) {
                    stats.addSFSObject(obj("achievementId", i + 1, "currentStats", u.progress(i + 1)));
                }
                send(s, "REQUEST_ACHIEVEMENTS_PROGRESSION", obj("progressStats", stats), PAUSE);
                break;
            case "GET_ITEMS":
                SFSArray bundles = new SFSArray();
                for (int i = 0; i < BOARDS.length; i++) {
                    bundles.addSFSObject(obj("defId", 7, "defSubId", i + 1, "bundlePrice", BOARD_PRICES[i], "name", BOARDS[i],
                            "description", BOARDS[i] + " board", "levelUnlock", BOARD_LEVELS[i], "achievementUnlock", 0));
                }
                send(s, "REQUEST_ITEMS", obj("Bundles", bundles), PAUSE);
                break;
            case "GET_TEXTS":
                // One language (id 1); set 0 is the default one.
                send(s, "SEND_TEXTS", obj("lang", TEXTS), PAUSE);
                break;
            case "GET_NEWS":
                send(s, "SEND_NEWS", obj("news", NEWS), PAUSE);
                break;
            case "GET_PURCHASE_VALS":
                send(s, "UPDATED_PURCHASE_VALS", purchaseVals(), 0);
                break;
            case "USER_FRIENDS":
                Collection<String> ids = p.getUtfStringArray("users");
                u.friends = new LinkedHashSet<>(ids == null ? new ArrayList<String>() : ids);
                SFSArray data = new SFSArray();
                for (String id : u.friends) {
                    User f = users.get(key(0, id));
                    if (f != null) {
                        data.addSFSObject(obj("facebookid", id, "cash", f.chips, "userLevel", f.level, "appStatusCode", f.status));
                    }
                }
                send(s, "FRIENDS_DATA_UPDATE", obj("FBIdDataVec", data), 0);
                break;
            case "USE_ITEM":
                u.board = p.getInt("reqItemDefSubId");
                break;
            case "GET_LEADERBOARDS":
                lobby.leaderboards(s);
                break;
            case "userRatedApp":
                lobby.ratedApp(s, u);
                break;
            case "userGiftRecieved":
                lobby.giftReceived(s, u, p);
                break;
            case "setReadMessages":
                for (SFSObject message : u.inbox) {
                    message.putInt("readStatus", 0);
                }
                break;
            case "ping":
                break;
            case "requestSingleOfferstatus":
                purchases.offerAction(u, p.getInt("singleOfferAction"));
                break;
            case "TIMED_BONUS_ACCEPETED":
            case "collectDaysInArow":
            case "updateSuperBonusBI":
                Bonuses.answer(this, s, u, cmd, p);
                break;
            case "gameactions.playWithFriend":
                friends.playWithFriend(s, u, p);
                break;
            case "userGiftSent":
                friends.giftSent(u, p);
                break;
            case "TOURNAMENT_QUEUE_SIZE_REQUEST":
            case "TOURNAMENT_PLAYER_LEAVE_REQUEST":
                tournaments.answer(s, u, cmd, p);
                break;
            case "gameactions.playNow":
            case "gameactions.cancelWaiting":
            case "playeractions.rollDices":
            case "playeractions.moveChecker":
            case "playeractions.returnChecker":
            case "playeractions.eliminateChecker":
            case "playeractions.rollBack":
            case "playeractions.primed":
            case "playeractions.done":
            case "playeractions.win":
            case "playeractions.lose":
            case "playeractions.requestDoublingCube":
            case "playeractions.acceptDoublingCube":
            case "playeractions.requestRematch":
            case "playeractions.finalClose":
                games.answer(s, u, cmd, p);
                break;
            default:
                System.out.println("Stand-in game server: no answer to " + cmd);
        }
    }

    static long levelExp(int level) {
        return 500L * level;
    }

    SFSObject states() {
        SFSArray rooms = new SFSArray();
        SFSArray tournaments = new SFSArray();
        for (int i = 0; i < ROOMS.length; i++) {
            rooms.addSFSObject(obj("name", ROOMS[i], "stake", STAKES[i], "roomFee", i == 0 ? 0 : 5,
                    "xpMul", 1f + i / 10f, "timer", TIMERS[i], "balanceLimit", -1L));
            SFSArray unit = new SFSArray();
            for (int t = 0; t < TOURNAMENT_SIZES.length; t++) {
                List<Long> prizes = new ArrayList<>();
                for (int prize : PRIZES[t]) {
                    prizes.add(STAKES[i] * prize);
                }
                unit.addSFSObject(obj("tournamentGameTimer", TIMERS[i], "tournamentName", ROOMS[i], "stakeLevel", i,
                        "tournamentPrizeList", prizes, "buyInChips", STAKES[i], "buyInGems", 0L,
                        "tournamentSize", TOURNAMENT_SIZES[t]));
            }
            tournaments.addSFSArray(unit);
        }
        return obj("newStakeLevelData", rooms, "tournamentsStakeLevelData", tournaments);
    }

    /** The timed bonus offered to the user (INITIATE_BONUS), kept as the offer TIMED_BONUS_ACCEPETED pays. */
    SFSObject bonus(User u) {
        int friends = 0;
        for (String id : u.friends) {
            friends += users.containsKey(key(0, id)) ? 1 : 0;
        }
        long now = System.currentTimeMillis();
        boolean superBonus = u.superBonusUntil > now;
        SFSObject superBonusData = obj("superBonusStatus", superBonus ? 1 : 0, "superBonusActive", superBonus ? 1 : 0,
                "isDoubleAmountFlag", 0, "isSaleFlag", 0, "isShowAreYouSureDialog", true, "isHalfTimeFlag", 0,
                "storeItem", "3001", "price", "1.99", "superBonusMultiplier", 5, "superBonusLastActivation", u.superBonusFrom,
                "superBonusWinUpTo", 5 * 1200L, "superBonusTimeLeft", Math.max(0, (u.superBonusUntil - now) / 1000),
                "superBonusInterval", 24 * 3600L);
        long today = now / 86400000L;
        u.offer = obj("bonusAmount", 100L * (u.die1 + u.die2), "timedBonusTimeLeft", Math.max(0, (u.bonusAt - now) / 1000),
                "timedBonusInterval", BONUS_INTERVAL, "isSpecialBonus", true, "bonusDie1", u.die1, "bonusDie2", u.die2,
                "daysInARow", u.collectedDay == today ? 0 : u.streak, "daysInARowValue", 1000 * u.streak,
                "daysInARowMaxValue", 1000 * MAX_DAYS, "maxDaysinARow", MAX_DAYS, "numOfFriends", friends,
                "numOfFriendsValue", 100, "superBonusData", superBonusData);
        return u.offer;
    }

    SFSObject purchaseVals() {
        SFSArray packs = new SFSArray();
        for (int i = 0; i < CHIP_PACKS.length; i++) {
            packs.addSFSObject(pack(i, CHIP_PACKS[i], CHIP_PRICES[i]));
        }
        return purchases.withSale(obj("defaultPurchaseId", 1, "cashierPurchaseVals", packs));
    }

    /** Pack i's purchase values at the given chips and price (cents), with its free bonuses. */
    static SFSObject pack(int i, int chips, int amount) {
        List<Integer> boards = new ArrayList<>();
        if (PACK_BOARDS[i] > 0) {
            boards.add(PACK_BOARDS[i]);
        }
        boolean boosted = BOOST_GAMES[i] > 0;
        return obj("id", i + 1, "chips", chips, "amount", amount, "bonus", (int) (chips * CHIP_BONUS[i]),
                "bonusRatio", Math.round(CHIP_BONUS[i] * 100) * 1f, "boardsToShow", boards,
                "xpBoostBonus", boosted ? XP_BOOST * 1f : 0f, "xpBoost", BOOST_GAMES[i],
                "chipBoostPercentage", boosted ? CHIP_BOOST_PERCENT * 1f : 0f, "chipBoost", BOOST_GAMES[i]);
    }

    SFSObject userInfo(User u) {
        SFSArray items = new SFSArray();
        for (int[] item : u.items) {
            items.addSFSObject(obj("defId", item[0], "defSubId", item[1]));
        }
        List<Integer> unlocked = new ArrayList<>();
        for (int i = 0; i < ACHIEVEMENTS.length; i++) {
            if (u.progress(i + 1) >= ACHIEVEMENT_GOALS[i]) {
                unlocked.add(i + 1);
            }
        }
        SFSObject info = obj("updatedCash", u.chips, "currentLevelExp", u.exp, "expToNextLevl", levelExp(u.level) - u.exp,
                "Level", u.level, "guestUserName", u.name, "UserItems", items, "usersLockedForGift", new ArrayList<>(u.giftsSent),
                "isNewUser", u.isNew ? 1 : 0, "realStatus", u.paid ? 1 : 0, "rewardedChipsAmount_adcolony", PurchaseServerStandIn.REWARDED_CHIPS,
                "supportGroupId", 1, "UserAchievements", unlocked, "chipsForRating", Lobby.rateBonus(u));
        SFSArray inbox = new SFSArray();
        for (SFSObject m : u.inbox) {
            inbox.addSFSObject(obj("messageType", m.getInt("messageType"), "message", m.getUtfString("message"),
                    "date", m.getUtfString("date"), "readStatus", m.getInt("readStatus")));
        }
        SFSObject o = purchaseVals();
        o.putSFSObject("UserInfo", info);
        o.putInt("tournamentQueueSizeUpdateTimer", 10);
        o.putSFSArray("inboxMessages", inbox);
        o.putBool("isForceUpdate", Lobby.older(u.version, oldestVersion));
        o.putBool("isSuggestUpdate", Lobby.older(u.version, newestVersion));
        purchases.addOffer(u, o);
        return o;
    }

    void send(Session s, String cmd, SFSObject params, long delay) {
        s.send(Wire.message("extensionResponse", "cmd", cmd, "params", params), delay);
    }

    /** An SFSObject of key, value, ...; each value put by its type (a collection by its first element). */
    @SuppressWarnings("unchecked")
    static SFSObject obj(Object... keysAndValues) {
        SFSObject o = new SFSObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String k = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof Integer) {
                o.putInt(k, (Integer) v);
            } else if (v instanceof Long) {
                o.putLong(k, (Long) v);
            } else if (v instanceof Float) {
                o.putFloat(k, (Float) v);
            } else if (v instanceof Boolean) {
                o.putBool(k, (Boolean) v);
            } else if (v == null || v instanceof String) {
                o.putUtfString(k, (String) v);
            } else if (v instanceof ISFSObject) {
                o.putSFSObject(k, (ISFSObject) v);
            } else if (v instanceof ISFSArray) {
                o.putSFSArray(k, (ISFSArray) v);
            } else {
                Collection<?> c = (Collection<?>) v;
                Object first = c.isEmpty() ? null : c.iterator().next();
                if (first instanceof String) {
                    o.putUtfStringArray(k, (Collection<String>) c);
                } else if (first instanceof Long) {
                    o.putLongArray(k, (Collection<Long>) c);
                } else {
                    o.putIntArray(k, (Collection<Integer>) c);
                }
            }
        }
        return o;
    }

    /** One player's account. */
    class User {
        String key;
        String name;
        boolean isNew;
        boolean paid;
        boolean rated;
        String version;
        long chips = START_CHIPS;
        int level = 1;
        long exp;
        /** Owned items as {defId, defSubId}; boards are defId 7. */
        List<int[]> items = new ArrayList<>();
        int board = 1;
        /** appStatusCode for friends: 1 while online. */
        int status;
        Set<String> friends = new LinkedHashSet<>();
        Set<String> giftsSent = new HashSet<>();
        /** {messageType, message, date, readStatus (1 = not yet shown)} */
        List<SFSObject> inbox = new ArrayList<>();
        Map<Integer, Long> progress = new HashMap<>();
        int die1;
        int die2;
        /** The last timed bonus offered (friends as counted then: the app sends its friends after the offer). */
        SFSObject offer;
        long bonusAt;
        long superBonusFrom;
        long superBonusUntil;
        int streak;
        long lastDay = -1;
        long collectedDay = -1;
        /** Games left of the XP and the chips boost of bought packs. */
        int xpBoosts;
        int chipBoosts;
        List<String> bonusRequests = new ArrayList<>();

        User(String key, String name) {
            this.key = key;
            this.name = name;
            items.add(new int[] {7, 1});
            items.add(new int[] {7, 8});
            newBonus(System.currentTimeMillis());
        }

        /** Rolls the dice of the next timed bonus, due at the given time. */
        void newBonus(long at) {
            bonusAt = at;
            die1 = 1 + random.nextInt(6);
            die2 = 1 + random.nextInt(6);
        }

        long progress(int achievementId) {
            Long value = progress.get(achievementId);
            return value == null ? 0 : value;
        }
    }

    /** One client connection. */
    class Session implements Runnable {
        final Socket socket;
        final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "game server sender");
                thread.setDaemon(true);
                return thread;
            }
        });
        ObjectOutputStream out;
        long last;
        User user;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = Wire.output(socket);
                ObjectInputStream in = Wire.input(socket);
                while (true) {
                    receive(this, Wire.read(in));
                }
            } catch (IOException e) {
                // the client is gone
            } finally {
                close();
            }
        }

        /** Sends msg after the messages already queued, and delay ms after the last of them. */
        synchronized void send(final BaseEvent msg, long delay) {
            if (sender.isShutdown()) {
                return;
            }
            last = Math.max(System.currentTimeMillis(), last) + delay;
            final long due = last;
            // One queue in order, each message waiting for its time: messages due at the same
            // millisecond keep their order (scheduled tasks could swap them).
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
                        Wire.write(out, msg);
                    } catch (IOException e) {
                        close();
                    } catch (InterruptedException e) {
                        // closed
                    }
                }
            });
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (this) {
                sender.shutdownNow();
            }
            synchronized (StandInGameServer.this) {
                sessions.remove(this);
                if (user != null && online.get(user.key) == this) {
                    online.remove(user.key);
                    user.status = 0;
                }
            }
        }
    }
}
