/*
 * Client-side hub for a two-player dice game with checkers, a bar, bear-off, stake doubling,
 * tournaments, rewards, a shop and friend invitations. UI code calls its request methods, which
 * update the shared Game model and forward to a GameServer. The server calls back into its on…
 * methods, which update local state and report changes through fireEvent to a single Listener as a
 * numeric event code plus an optional Params bag. Turn clocks, the pre-game countdown, bonus waits
 * and the automatic pass after a roll with no moves all run on java.util.Timer threads, so
 * listener calls can arrive off the caller's thread. Startup data comes through loadResources: its
 * background thread sends the load requests, then waits on its own monitor and advances one step
 * each time a …Received callback calls notifyAll on it.
 */
package zalnovio.core;

import android.util.Log;

import zalnovio.core.impl.GameConfirmation;
import zalnovio.core.impl.PritetraServer;
import zalnovio.core.interfaces.GameServer;
import zalnovio.core.models.Game;
import zalnovio.core.models.GameEventsListener;
import zalnovio.core.models.GameResults;
import zalnovio.core.models.InGameMessages;
import zalnovio.core.models.Move;
import zalnovio.core.models.MovementInfo;
import zalnovio.core.models.Params;
import zalnovio.core.models.PlayerInfo;
import zalnovio.core.models.SpecialOffer;
import zalnovio.core.models.Tournament;
import zalnovio.models.Achievement;
import zalnovio.models.AchievementList;
import zalnovio.models.Bonus;
import zalnovio.models.Chips;
import zalnovio.models.ChipsList;
import zalnovio.models.FacebookUser;
import zalnovio.models.FriendList;
import zalnovio.models.FriendListItem;
import zalnovio.models.GameBoard;
import zalnovio.models.GameBoardList;
import zalnovio.models.GameInvitation;
import zalnovio.models.GiftList;
import zalnovio.models.Inbox;
import zalnovio.models.Item;
import zalnovio.models.LeaderBoard;
import zalnovio.models.LeaderBoardEntry;
import zalnovio.models.LeaderBoards;
import zalnovio.models.Level;
import zalnovio.models.News;
import zalnovio.models.PriceList;
import zalnovio.models.RematchRequest;
import zalnovio.models.RewardCalendar;
import zalnovio.models.SingleGameRoom;
import zalnovio.models.SpecialBonus;
import zalnovio.models.SpecialDiscountOffer;
import zalnovio.models.TournamentGameRoom;
import zalnovio.models.TournamentGameRoomUnit;
import zalnovio.models.UserItem;
import zalnovio.models.UserItems;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.SuperBonusDataReroll;
import pritetra.zalnovio.activities.Main;

public class GameClient implements GameEventsListener {
    /**
     * Status codes matched by the switch in onPlayWithAFriendStatus. Each code leads to its own
     * listener event, except the four in-game codes, which share one event.
     */
    private static final int USER_OFFLINE = 1001;
    private static final int USER_ONLINE = 1003;
    private static final int GAME_REQUEST_DECLINED = 1005;
    private static final int GAME_INVITE_OK = 1006;
    private static final int GAME_START_CONFIRMED = 1007;
    private static final int USER_IN_GAME_LEVEL_0 = 1002;
    private static final int USER_IN_GAME_LEVEL_1 = 1008;
    private static final int USER_IN_GAME_LEVEL_2 = 1009;
    private static final int USER_IN_GAME_LEVEL_3 = 10010;

    /**
     * Kind of stake raise this player asked for last. requestDouble sets DOUBLE, requestAllIn sets
     * ALLIN, and the value starts as DOUBLE.
     */
    public enum Doubling {DOUBLE, ALLIN}

    private PritetraServer pritetraServer;

    public PritetraServer getPritetraServer() {
        return pritetraServer;
    }

    /**
     * Only stored and returned here; no timer in this class is driven by this value.
     */
    private int tournamentQueueSizeUpdateTimer;
    private FacebookUser facebookUser;
    /**
     * Checked first by getBoardIDForTheGame; it stays null until setLastSelectedBoard is called.
     */
    private Integer lastSelectedBoard;
    private int rateBonusValue;
    private int supportGroupId;
    /**
     * Set by playTournament. onTournamentPlayerWinMessage reads it without a null check, so a win
     * message must come after playTournament has run.
     */
    private Tournament activeTournament;
    private boolean doesUserLikesAnApp;
    private Doubling lastRequestedDoubling = Doubling.DOUBLE;
    private RewardCalendar rewardCalendar;

    public int getRateBonusValue() {
        return rateBonusValue;
    }

    public void setRateBonusValue(int rateBonusValue) {
        this.rateBonusValue = rateBonusValue;
    }

    public int getSupportGroupId() {
        return supportGroupId;
    }

    public void setSupportGroupId(int supportGroupId) {
        this.supportGroupId = supportGroupId;
    }

    public void setRewardCalendar(RewardCalendar rewardCalendar) {
        this.rewardCalendar = rewardCalendar;
    }

    public RewardCalendar getRewardCalendar() {
        return rewardCalendar;
    }

    public Tournament getActiveTournament() {
        return activeTournament;
    }

    /**
     * The tournament notifications below carry no payload; each one only forwards its own event
     * code to the listener.
     */
    public void updateTournamentList() {
        this.fireEvent(1100);
    }

    public void onTournamentPlayerJoined() {
        this.fireEvent(1102);
    }

    public void onTournamentPlayerLeft() {
        this.fireEvent(1103);
    }

    public void onLeaveTournamentConfirmed() {
        this.fireEvent(1101);
    }

    public void requestLeaveTournament() {
        server.requestLeaveTournament();
    }

    public Doubling getLastRequestedDoubling() {
        return lastRequestedDoubling;
    }

    /**
     * Counts a bonus's remaining seconds down once a second. Each tick is reported as event 44
     * with the current and initial value. At zero it clears bonusTimer, fires 45 with the bonus
     * and appends the bonus to bonuses, so isBonusReady can turn true.
     */
    private class BonusTimer extends Timer {
        private Bonus bonus;
        private long currentValue;
        private long initialValue;

        public BonusTimer(long currentValue, Bonus bonus) {
            this.currentValue = currentValue;
            this.bonus = bonus;
            this.initialValue = currentValue;
        }

        /**
         * The immediate event lets the listener show the starting value before the first scheduled
         * run, which comes one second later.
         */
        public void start() {
            Params params = new Params();
            params.putLong("value", currentValue);
            params.putLong("initialValue", initialValue);
            fireEvent(44, params);
            scheduleAtFixedRate(timerTask, 1000, 1000);
        }

        private TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Params params = new Params();
                params.putLong("value", currentValue);
                params.putLong("initialValue", initialValue);
                fireEvent(44, params);
                // The check runs before the decrement, so a bonus that starts at 3 is reported as
                // 3 by start and then 3, 2, 1, 0 by the runs at 1 to 4 seconds. It is handed over
                // on the fourth run.
                if (currentValue <= 0) {
                    // Clearing the field first lets onBonusReceived start a fresh BonusTimer for
                    // the next bonus. Together with the add below, it also makes isBonusReady
                    // true.
                    bonusTimer = null;
                    logger.info(String.format("BONUS_TIMER_ELAPSED"));

                    Params params1 = new Params();
                    params1.putObject("bonus", bonus);
                    fireEvent(45, params1);
                    bonuses.add(bonus);
                    // cancel() stops only this task. BonusTimer.this.cancel() also ends the
                    // Timer's background thread, so it does not linger after the countdown.
                    cancel();
                    BonusTimer.this.cancel();
                }
                currentValue--;
            }
        };
    }

    /**
     * Five-step pre-game countdown that can be paused when the app pauses. On resume it restarts
     * only if steps remain and less than five seconds have passed since the countdown started;
     * otherwise it fires 64 and marks itself inactive.
     */
    private class PausableTimer {
        private Timer timer;
        private CountDownTimerTask countDownTimerTask;
        private long countDownStartedAt;
        /**
         * Shared by every CountDownTimerTask this object creates, so a resumed countdown continues
         * from the value reached before the pause.
         */
        private int timerValue = 0;
        private boolean timerIsActive = false;
        private boolean isTournament = false;

        public PausableTimer() {
            countDownTimerTask = new CountDownTimerTask();
        }

        public boolean isTimerActive() {
            return timerIsActive;
        }

        public void startGameCountDownTimer(boolean isTournament) {
            this.isTournament = isTournament;
            countDownStartedAt = System.currentTimeMillis();
            timerIsActive = true;
            // The same five appears in resume as the 1000 * 5 ms window measured from
            // countdownStartedAt.
            final int COUTN_DOWN_TIMER_VALUE = 5;
            Params params = new Params();
            params.putInt("value", COUTN_DOWN_TIMER_VALUE);
            params.putBoolean("isTournament", isTournament);
            fireEvent(55, params);
            timerValue = COUTN_DOWN_TIMER_VALUE;
            // A cancelled java.util.Timer cannot schedule again, and a TimerTask cannot be
            // scheduled twice, so each start and each resume builds a new pair.
            timer = new Timer();
            countDownTimerTask = new CountDownTimerTask();
            timer.schedule(countDownTimerTask, 1000, 1000);
        }

        public void pause() {
            clearTimer();
        }

        public void resume() {
            // Example: started at 0 s, paused at 2 s, resumed at 4 s: 4000 ms is still inside the
            // 5000 ms window, so counting continues from the remaining value. Resumed at 6 s, the
            // else branch fires 64 instead. The window counts from the start and ignores time
            // spent paused.
            if (timerValue > 0 && (countDownStartedAt + 1000 * 5 > System.currentTimeMillis())) {
                timer = new Timer();
                countDownTimerTask = new CountDownTimerTask();
                timer.schedule(countDownTimerTask, 1000, 1000);
            } else {
                clearTimer();
                fireEvent(64);
                timerIsActive = false;
            }
        }

        /**
         * Reports the value and then decrements it. Starting from 5, the runs at 1 to 6 seconds
         * report 5, 4, 3, 2, 1, 0, and the sixth run also fires 54 and ends the countdown. start
         * has already fired 55 with the value 5.
         */
        public class CountDownTimerTask extends TimerTask {
            @Override
            public void run() {
                Params params = new Params();
                params.putInt("value", timerValue);
                params.putBoolean("isTournament", isTournament);
                fireEvent(53, params);
                if (timerValue == 0) {
                    Params params1 = new Params();
                    params1.putBoolean("isTournament", isTournament);
                    fireEvent(54, params1);
                    timerIsActive = false;
                    // Only this task is cancelled here; the Timer object itself is cancelled by
                    // clearTimer on the next pause or failed resume.
                    cancel();
                }
                timerValue--;
            }
        }

        /**
         * The null check covers a pause before any countdown has started, when no Timer exists
         * yet. purge() drops the cancelled task from the Timer's queue.
         */
        private void clearTimer() {
            if (timer != null) {
                countDownTimerTask.cancel();
                timer.cancel();
                timer.purge();
            }
        }
    }

    /**
     * GameTimer.start and stop test type == 0, so any non-zero type behaves as the opponent's
     * clock.
     */
    public static final int PLAYER_TIMER = 0;
    public static final int OPPONENT_TIMER = 1;

    /**
     * Single receiver of every event. params is null for events fired through the one-argument
     * fireEvent, so implementations must accept a null bag.
     */
    public interface Listener {
        void onGameStateChanged(Game game, int eventType, Params params);

        void onLeaveGame();

        void playBoardSound(int soundId);
    }


    /**
     * One entry of the language table built by onLangsReceived. id is the value sent to
     * server.getTexts; toString exists only for logging the whole map.
     */
    private class LangData {
        public String toString()
        {
            return String.format("id = %d name = %s encoding = %s nameOriginal = %s", id, name, encoding, nameOriginal);
        }
        int id;
        String name;
        String encoding;
        String nameOriginal;
    }

    /**
     * Every request method forwards to this server. The constructor also keeps the same object
     * cast to PritetraServer.
     */
    protected GameServer server;
    private Listener listener;
    /**
     * Clock for the current turn. startTimer replaces it, and several callbacks read its isGlobal
     * and currentValue without a null check.
     */
    private GameTimer timer;
    private BonusTimer bonusTimer;

    private Game game;
    protected String id;
    private boolean isNewUser = false;
    private boolean forceAppUpdate;
    private boolean suggestAppUpdate;

    /**
     * Per-game statistics sent with every server.done call. done adds deltas to them,
     * requestDouble and onRoll increment them, and initGame resets them.
     */
    private int bearoffs;
    private int hits;
    private int doublings;
    private int primes;

    final Logger logger = LoggerFactory.getLogger(GameClient.class);

    /**
     * Created during field initialisation, so the client reference it receives belongs to an
     * object whose constructor body (server, game, lists) has not run yet.
     */
    private SpecialDiscountOffer specialDiscountOffer = new SpecialDiscountOffer(this);
    private SpecialOffer specialOffer;
    private PausableTimer gameCountDownTimer;

    public boolean isSpecialOfferBonusAvailable() {
        return specialDiscountOffer.stillCountingDown();
    }

    public void startSpecialOfferTimer(int seconds) {
        specialDiscountOffer.startTimer(seconds);
    }

    public SpecialDiscountOffer.SpecialOfferType getSpecialOfferType() {
        return specialDiscountOffer.getSpecialOfferType();
    }

    public PriceList getPrices() {
        return priceList;
    }

    public SpecialDiscountOffer getSpecialTimedOffer() {
        return specialDiscountOffer;
    }

    public void requestPurchaseVals() {
        server.requestPurchaseVals();
    }

    private FriendList friendList;
    private GameBoardList boardList;
    private UserItems userItems;
    private ChipsList normalChipsList;
    private ChipsList specialOfferChipsList;
    private PriceList priceList;
    private LoadFriendsListener loadFriendsListener;
    /**
     * These collections are created at declaration, so their getters return non-null objects even
     * before any server data has arrived.
     */
    private Inbox inbox = new Inbox();
    private LeaderBoards leaderBoards = new LeaderBoards();
    private AchievementList achievements = new AchievementList();
    private GiftList giftList;
    /**
     * Replaced wholesale by setUsersLockedForGift and searched linearly by isLockedForGift.
     */
    private List<String> usersLockedForGift = new ArrayList<String>();
    /**
     * Stake sent by playNow; it is 0 until setSelectedStake is called.
     */
    private long selectedStake = 0;
    private String selectedRoomName;
    private Integer lastPlayedBoard;
    private RematchRequest rematchRequest;
    /**
     * Holds game confirmations that arrive while the game is in the foreground, where fireEvent
     * would drop them. handleGameInvitationQueue replays and empties it.
     */
    private ArrayList<GameInvitationQueueItem> gameInvitationQueue;
    private boolean shouldShowAdMobInterstitial = false;
    private long rewardedAdChips = 0;
    private InGameMessages inGameMessages;
    /**
     * setGameRoomsList appends to this list rather than replacing it. getSingleRoomForPlayAgain
     * and hasEnoughMoneyToPlay rely on the list's order.
     */
    private List<SingleGameRoom> gameRooms = new ArrayList<SingleGameRoom>();
    private List<TournamentGameRoomUnit> tournamentGameRoomUnits = new ArrayList<TournamentGameRoomUnit>();
    /**
     * Bonuses whose countdown has finished, oldest first. BonusTimer appends to it; acceptBonus
     * and updateSuperBonusDataBI remove the front entry.
     */
    private List<Bonus> bonuses = new ArrayList<Bonus>();

    public boolean isShouldShowAdMobInterstitial() {
        return shouldShowAdMobInterstitial;
    }

    public void setShouldShowAdMobInterstitial(boolean shouldShowAdMobInterstitial) {
        this.shouldShowAdMobInterstitial = shouldShowAdMobInterstitial;
    }

    public long getRewardedAdChips() {
        return rewardedAdChips;
    }

    public void setRewardedAdChips(long rewardedAdChips) {
        this.rewardedAdChips = rewardedAdChips;
    }

    public int getTournamentQueueSizeUpdateTimer() {
        return tournamentQueueSizeUpdateTimer;
    }

    public void setTournamentQueueSizeUpdateTimer(int tournamentQueueSizeUpdateTimer) {
        this.tournamentQueueSizeUpdateTimer = tournamentQueueSizeUpdateTimer;
    }

    /**
     * Replaces the list. The field it writes is declared further down, but field initialisers run
     * at construction regardless of their position.
     */
    public void setInGameMessagesList(List<InGameMessages> inGameMessagesList) {
        this.inGameMessagesList = inGameMessagesList;
    }

    private List<InGameMessages> inGameMessagesList = new ArrayList<InGameMessages>();

    /**
     * The server must be a PritetraServer, or the cast fails here. The game instance comes from the
     * server and is kept for this client's lifetime.
     */
    public GameClient(final String id, final GameServer server) {
        this.id = id;
        this.server = server;
        pritetraServer = ((PritetraServer)this.server);

        this.friendList = new FriendList();
        boardList = new GameBoardList();
        userItems = new UserItems();
        normalChipsList = new ChipsList();
        specialOfferChipsList = new ChipsList();
        priceList = new PriceList();
        giftList = new GiftList();
        // Created here and never replaced, so onPause, onResume and startWaitingForGameTimer can
        // use it without a null check.
        gameCountDownTimer = new PausableTimer();

        // Taken once from the server. Most methods dereference game without a check; getPlayerInfo
        // is the only one that tolerates null.
        this.game = server.getGame();
        gameInvitationQueue = new ArrayList<GameInvitationQueueItem>();
    }

    /**
     * Drops the event silently whenever the game reports being in the foreground; otherwise it
     * hands it to the listener. With no listener set, the event is logged and lost, as nothing is
     * queued here; onConfirm does its own queuing. Timer threads call this too, so the listener
     * can run off the UI thread.
     */
    public void fireEvent(final int eventType, final Params eventParams) {
        if (this.game.isInForeground()) {
            return;
        }
        if (listener != null) {
            Log.d("b1ametw", "EVENT: " + eventType);
            listener.onGameStateChanged(this.game, eventType, eventParams);
        } else
            logger.info("fireEvent listener is null");
    }

    public void fireEvent(final int eventType) {
        this.fireEvent(eventType, null);
    }

    public FacebookUser getFacebookUser() {
        return facebookUser;
    }

    public void setFacebookUser(FacebookUser facebookUser) {
        this.facebookUser = facebookUser;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }


    /**
     * Ends this player's turn only if it is their move. Bear-off and hit deltas are measured
     * against the counts snapshot in onRoll. Example: 3 checkers were borne off at the roll and 5
     * are now, so bearoffs grows by 2. The server receives the running totals for the whole game,
     * not just this turn's deltas.
     */
    public void done() {
        if (game.isMyMove()) {
            bearoffs += game.getPlayerCheckersInBearOff() - oldBearOffCnt;
            hits += game.getOpponentCheckersInBar() - oldHitsCnt;
            // The local model is updated before the server is told, so any state the server call
            // reads already reflects the finished turn.
            game.done();
            server.done(this, bearoffs, hits, doublings, primes);
        }

    }

    public boolean roll() {
        // roll request only when the game allows it
        if (game.canRoll())
        {
            return server.roll(this);
        }
        else
        {
            return false;
        }
    }

    public void fakeRoll(final int die1, final int die2){
        server.fakeRoll(die1, die2);
    }

    /**
     * The event fires before the server is asked, whatever the server call returns.
     */
    public boolean rollback() {
        fireEvent(1415);
        return server.rollback(this);

    }

    /**
     * The move is applied to the local model first, so the returned MovementInfo reflects it. The
     * drag flag and view are attached for the listener's animation, the server is told, and then
     * the listener is notified.
     */
    public void move(final Move move, final boolean drag, final Object view) {
        logger.info("GameClient::move()");
        final MovementInfo movementInfo = game.applyMove(move);
        final Params eventParams = new Params();
        eventParams.putObject("movement_info", movementInfo);
        movementInfo.setDrag(drag);
        movementInfo.setView(view);
        server.move(this, move);
        fireEvent(1412, eventParams);
    }

    /**
     * Must run before the first roll of a game. bearoffs and hits start from the board's current
     * counts, not from zero, and doublings and primes restart at zero.
     */
    public void initGame() {
        game.init();

        hits = game.getOpponentCheckersInBar();
        doublings = 0;
        bearoffs = game.getPlayerCheckersInBearOff();
        primes = 0;
    }

    /**
     * Player number 1 starts with their own clock running; any other number starts the opponent's
     * clock.
     */
    public void startGame() {
        fireEvent(29);

        if (game.getPlayerNumber() == 1)
            startTimer(PLAYER_TIMER);
        else
            startTimer(OPPONENT_TIMER);
    }

    public void setSelectedStake(long selectedStake) {
        this.selectedStake = selectedStake;
    }

    public long getSelectedStake() {
        return selectedStake;
    }

    public void setSelectedRoomName(String selectedRoomName) {
        this.selectedRoomName = selectedRoomName;
    }

    public String getSelectedRoomName() {
        return selectedRoomName;
    }


    /**
     * Finds the named room, then walks towards index 0 and returns the first room whose stake the
     * player can still afford. Example: stakes [100, 500, 1000], the 1000 room is named and points
     * are 600, so 1000 is skipped and the 500 room is returned. Returns null if the name is not
     * found or no room at or below that index is affordable.
     */
    public SingleGameRoom getSingleRoomForPlayAgain(String roomName, long currentPlayerPoints) {
        int transmittedRoomIndex = -1;
        for (int i = 0; i < gameRooms.size(); i++) {
            if (gameRooms.get(i).getRoomName().equals(roomName)) {
                transmittedRoomIndex = i;
                break;
            }
        }
        if(transmittedRoomIndex >= 0) {
            for (int i = transmittedRoomIndex; i >= 0; i--) {
                SingleGameRoom r = gameRooms.get(i);
                //room not available anymore because of changing players money amount
                if (r.getStakeValue() > currentPlayerPoints) {
                    continue;
                } else {
                    return r;
                }
            }
        }
        return null;
    }


    /**
     * Snapshot taken in onRoll of bear-off and opponent-bar counts; done subtracts them to get
     * this turn's deltas.
     */
    private int oldBearOffCnt;
    private int oldHitsCnt;

    @Override
    public void onRoll(int die1, int die2, boolean throwAnimation) {
        logger.info(String.format("%s OnRoll(%d, %d)", id, die1, die2));

        oldBearOffCnt = game.getPlayerCheckersInBearOff();
        oldHitsCnt = game.getOpponentCheckersInBar();


        game.onRoll(die1, die2, throwAnimation);
        final Params eventParams = new Params();

        eventParams.putBoolean("throwAnimationRequired", throwAnimation);
        eventParams.putBoolean("isFullyPrimed", game.isFullyPrimed());
        fireEvent(1414, eventParams);
        // The pass runs 2000 ms later on timer1's thread, which leaves the listener time to show
        // the dice. Checkers still on the bar with no moves add one to primes, and the server is
        // told through prime() before done() ends the turn.
        if (game.getAvailableMoves().isEmpty()) {
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (game.getPlayerCheckersInBar() > 0) {
                        primes++;
                        prime();
                    }
                    done();
                    Log.d("b1ametw", "getAvailableMoves().isEmpty()");
                }
            }, 2000);
        }
    }

    /**
     * One Timer shared by every automatic pass for the client's lifetime; each no-move roll adds a
     * one-shot task to it.
     */
    private Timer timer1 = new Timer();

    private void prime() {
        server.prime();
    }

    @Override
    public void onOpponentRoll(int die1, int die2) {
        logger.info(String.format("%s OnOpponentRoll(%d, %d)", id, die1, die2));

        game.onOpponentRoll(die1, die2);

        fireEvent(1418);
    }

    public String getId(){
        return this.id;
    }
    public boolean doesUserLikesAnApp() {
        return doesUserLikesAnApp;
    }

    public void setUserLikesAnApp(boolean value) {
        doesUserLikesAnApp = value;
    }

    @Override
    public void onOpponentDone() {
        logger.info(String.format("%s OnOpponentDone()", id));
        game.onOpponentDone();
        fireEvent(1417);

        if (this.timer.isGlobal)
            game.setOpponentGlobalTimer(this.timer.currentValue);
        stopTimer();

        // When doubling is not possible, the roll is requested at once, so the player does not
        // have to press roll; roll() still checks canRoll.
        if (!game.canDouble()) {
            this.roll();
        }
    }

    /**
     * Server's confirmation of this player's done. It saves the remaining global time, switches
     * the clock to the opponent and marks the opponent as the active player.
     */
    public void onDone() {
        fireEvent(1413);

        if (this.timer.isGlobal)
            game.setPlayerGlobalTimer(this.timer.currentValue);
        stopTimer();
        startTimer(OPPONENT_TIMER);
        game.setActivePlayer(getOpponentInfo());
    }

    @Override
    public MovementInfo onOpponentRollback() {
        fireEvent(1419);
        return null;
    }

    @Override
    public MovementInfo onOpponentMove(Move move) {
        final Params eventParams = new Params();
        eventParams.putObject("move", move);
        fireEvent(1416, eventParams);
        return null;
    }

    public Game getGame() {
        return this.game;
    }

    public void disconnect() {
        server.disconnect();
    }

    public boolean isConnected() {
        return server.isConnected();
    }

    public void showReconnectionFoldingScreen() {
        this.fireEvent(68);

    }

    public void onReconnectionCompleted() {
        this.fireEvent(69);
    }

    public boolean reconnectToServer() {
        return server.reconnectToServer();
    }

    public void onReconnectDenied() {
        this.fireEvent(71);
    }

    @Deprecated
    public void callReconnectInfo() {
        ((PritetraServer) server).callReconnectInfo();
    }

    /**
     * The old clock is cancelled without firing stop events or writing back global time. A new
     * GameTimer is built because a cancelled Timer cannot be reused.
     */
    public void startTimer(int timerType, int currentValue, int initialValue, Boolean isGlobal) {
        logger.info(String.format("*** start timer current = %d initialValue = %d", currentValue, initialValue));
        if (timer != null)
            timer.clear();
        timer = new GameTimer(timerType, currentValue, initialValue, isGlobal);

        timer.start();
    }

    /**
     * Starts a full, non-global turn clock, where both the current and the initial value come from
     * game.getTimerMax().
     */
    public void startTimer(int timerType) {
        startTimer(timerType, game.getTimerMax(), game.getTimerMax(), false);
    }


    /**
     * Unlike clearTimers, stopping fires the stop event and, for a global clock, writes the
     * remaining time back into the game.
     */
    public void stopTimer() {
        if (timer != null)
            timer.stop();
    }

    public void clearTimers() {
        if (timer != null)
            timer.clear();
    }

    public void setActionCount(int count) {
        server.setActionsCount(count);
    }

    /**
     * Reports a time loss only when the active player is this client's own PlayerInfo instance,
     * compared by reference.
     */
    public void onTimeElapsed() {
        if (game.getActivePlayer() == game.getPlayerInfo())
        {
            server.loseTimeOver(this);
        }
    }

    public void quit() {
        server.loseQuit("loseQuit");
    }

    public void getSingleOfferStatus(final int singleOfferID) {
        server.requestSingleOfferStatus(singleOfferID);
    }

    /**
     * Stores the gammon and score figures in the existing results, sets game state 2 and fires the
     * win event before the shared end event 12. onLooser below does the same with event 10.
     */
    public void onWinner(String winningType, int gammon, int zalnovio) {
        logger.info("onWinner()");
        game.getResults().setZalnovio(zalnovio);
        game.getResults().setGammon(gammon);
        game.setGameState(2);

        final Params params = new Params();
        params.putString("winning_type", winningType);
        Log.d("GAME_RESULT", "onWinner() :: winningType = " + winningType);

        fireEvent(9, params);
        fireEvent(12);
    }

    public void onLooser(String winningType, int gammon, int zalnovio) {
        logger.info("onLooser()");
        game.getResults().setZalnovio(zalnovio);
        game.getResults().setGammon(gammon);
        game.setGameState(2);

        final Params params = new Params();
        params.putString("winning_type", winningType);
        Log.d("GAME_RESULT", "onLooser() :: winningType = " + winningType);

        fireEvent(10, params);
        fireEvent(12);

    }

    /**
     * Counts the double in the statistics sent with done and notifies the listener before the game
     * model and the server are updated.
     */
    public void requestDouble() {
        lastRequestedDoubling = Doubling.DOUBLE;
        fireEvent(58);
        doublings++;
        game.requestDouble();
        server.requestDouble(GameClient.this);

    }

    /**
     * After this player's double request, the clock passes to the opponent. The player's remaining
     * global time is saved first.
     */
    public void onPlayerRequestDoubleCube(ISFSObject data) {
        fireEvent(24, null);

        if (this.timer.isGlobal)
            game.setPlayerGlobalTimer(this.timer.currentValue);
        stopTimer();
        startTimer(OPPONENT_TIMER);

    }

    /**
     * For an opponent's all-in or double request, the clock is stopped and the opponent's global
     * time saved. No clock is restarted here; the player's answer decides what happens next.
     */
    public void onOpponentRequestAllIn() {
        logger.info("onOpponentRequestAllIn()");
        fireEvent(160);

        if (this.timer.isGlobal)
            game.setOpponentGlobalTimer(this.timer.currentValue);
        stopTimer();
    }

    public void onOpponentRequestDouble() {
        logger.info("onOpponentRequestDouble()");
        fireEvent(21);

        if (this.timer.isGlobal)
            game.setOpponentGlobalTimer(this.timer.currentValue);
        stopTimer();
    }

    /**
     * Takes the stake the server sends instead of computing it, then hands the clock to the
     * opponent.
     */
    public void onPlayerAcceptDouble(long newStake) {
        game.setStake(newStake);
        fireEvent(37);

        logger.info("onPlayerAcceptDouble()");

        if (this.timer.isGlobal)
            game.setPlayerGlobalTimer(this.timer.currentValue);
        stopTimer();
        startTimer(OPPONENT_TIMER);
    }

    public void onOpponentAcceptAllIn(long stake) {
        game.setStake(stake);
        logger.info("onOpponentAcceptAllIn()");
        fireEvent(37);
        fireEvent(126);

        if (this.timer.isGlobal)
            game.setOpponentGlobalTimer(this.timer.currentValue);
        stopTimer();
    }

    /**
     * Applies the double for this player's own number. The stake events fire only when makeDouble
     * reports a change, but the clock stops either way.
     */
    public void onOpponentAcceptDouble() {

        if (game.makeDouble(game.getPlayerNumber())) {
            logger.info("stake changed");
            fireEvent(37);

            fireEvent(22);
        }

        logger.info("onOpponentAcceptDouble()");

        if (this.timer.isGlobal)
            game.setOpponentGlobalTimer(this.timer.currentValue);
        stopTimer();
    }


    /**
     * Applies the double offered by the opponent. The server is told whether or not makeDouble
     * changed the stake.
     */
    public void acceptDouble() {
        if (game.makeDouble(game.getOpponentInfo().getNumber())) {
            logger.info("stake changed");
            fireEvent(23);
        }
        server.acceptDouble(this);
    }

    public void firePlayerNewStakeEvent()
    {
        Log.v("b1ametw", "firePlayerNewStakeEvent())");
        fireEvent(125);

    }

    public void onRefreshGiftsList() {
        Log.v("b1ametw", "firePlayerNewStakeEvent())");
        fireEvent(49);

    }

    /**
     * Unlike requestDouble, this does not add to doublings, and it notifies the server before the
     * listener.
     */
    public void requestAllIn() {
        Log.v("b1ametw", "requestAllIn()");
        lastRequestedDoubling = Doubling.ALLIN;
        server.requestAllIn(this);
        fireEvent(162);
    }

    public void acceptAllIn() {

        game.setAllInStake();
        fireEvent(161);
        server.acceptAllIn(this);
    }

    /**
     * Declining a double is reported to the server as a quit, with its own reason string.
     */
    public void rejectDouble() {
        server.loseQuit("loseDoublingDeclined");
    }


    public void onEndGameStats(GameResults gameResults) {
        game.setResults(gameResults);
        fireEvent(56);
    }

    public void requestTournamentQueueParams() {
        Log.d("b1ametw", "Requesting TournamentQueueParams");
        server.requestTournamentQueueParams();
    }

    /**
     * The map from the server is passed through to the listener without being read here.
     */
    public void onTournamentQueueSizeAnswer(Map<Integer, List<Integer>> _sizes) {

        final Params eventParams = new Params();
        eventParams.putObject("updated_size", _sizes);

        fireEvent(1107, eventParams);
    }

    public void loadItems() {
        server.getItems();
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    private List<Item> items = new ArrayList<Item>();

    /**
     * Rebuilds the board list from items whose id is 7, keyed by sub-id. Each board is marked
     * available if the player owns it in userItems, so setUserItems should run first. Each owned
     * board fires 43. The item list is then stored, board prices are refreshed and the resource
     * loader is woken.
     */
    public void onItemsReceived(List<Item> itemList) {
        boardList.clear();
        for (Item item : itemList) {
            if (item.getId() == 7) {
                GameBoard gameBoard = new GameBoard(item.getSubId(), item.getName(), item.getPrice(), item.getLevelUnlock());
                gameBoard.setAvailable(userItems.isExists(item.getId(), item.getSubId()));
                boardList.add(gameBoard);
                if (gameBoard.isAvailable()) {
                    Params p = new Params();
                    p.putInt("board_id", item.getSubId());
                    fireEvent(43, p);
                }
            }
        }
        this.items = itemList;
        priceList.setBoards(boardList);

        // Each …Received callback wakes LoadResourcesTask for one progress step. The field is null
        // once loading has finished, so later callbacks skip this.
        if (loadResourcesTask != null) {
            synchronized (loadResourcesTask) {
                loadResourcesTask.notifyAll();
            }
        }
    }

    /**
     * Remembers the player's level before the game is requested.
     */
    public void playNow() {
        logger.info("GameClient::playNow()");
        lastKnownLevel = getPlayerInfo().getLevel();
        server.playNow(this, selectedStake);
    }

    public void onTournamentSartingNow() {

        fireEvent(1104);

    }

    public void onTournamentPlayerWinMessage(final String name, final int round, final int prize) {
        activeTournament.onTournamentWin(name, round, prize);
        Params params = new Params();
        params.putString("id", name);
        fireEvent(1105, params);
    }

    public void tournamentGoToTreeScreen() {
        fireEvent(1106);
    }

    /**
     * stake is used as an index into the tournament unit list and trnIndex as the room's player
     * count. Example: stake 2 selects the third unit. activeTournament is set before the server
     * request, so win messages find it.
     */
    public void playTournament(long stake, long trnIndex, long trnInfo) {
        TournamentGameRoomUnit gameRoomUnit = getTournamentGameRoomUnits().get((int) stake);
        TournamentGameRoom gameRoom = gameRoomUnit.getGameRoomByPlayersSize((int) trnIndex);
        activeTournament = new Tournament((int) trnIndex, gameRoom);
        server.playTournament(stake, trnIndex, trnInfo);
    }

    public void onOpponentFound() {
        fireEvent(28);
    }

    public void onTournamentGameStarted() {
        Log.d("b1ametw", "onTournamentGameStarted");
        fireEvent(280);
        // Tournament games start the five-step countdown with the tournament flag, which the
        // countdown events pass on to the listener.
        startWaitingForGameTimer(true);
    }

    /**
     * Starts a countdown only when none is running; a bonus that arrives during a countdown gets
     * no timer of its own. The cast below requires every bonus passed in to be a SpecialBonus. The
     * reroll starts only when both the super-bonus status and the active value equal 1.
     */
    public void onBonusReceived(Bonus bonus) {
        if (bonusTimer == null) {
            bonusTimer = new BonusTimer(bonus.getLeft(), bonus);
            bonusTimer.start();
        }

        SuperBonusDataReroll sb = ((SpecialBonus) bonus).getSuperBonusDataReroll();
        if (sb.getSuperBonusStatus() == 1 && sb.getSuperBonusActive() == 1) {
            initiateSuperBonusReroll(bonus);
        }
    }

    /**
     * True only after a countdown has finished and no new one is running.
     */
    public boolean isBonusReady() {
        return bonuses.size() > 0 && bonusTimer == null;
    }

    /**
     * rematchRequest tracks the rematch currently on offer. It is cleared on accept, final close
     * and reject, and set when either side asks.
     */
    public void acceptRematch() {
        rematchRequest = null;
        server.acceptRematch(this);
    }

    public void requestRematch() {
        rematchRequest = new RematchRequest(getOpponentInfo().getName());
        server.requestRematch(this);
    }

    public void requestFinalClose() {
        server.finalClose(this);
    }

    public void onFinalClose() {
        rematchRequest = null;
        fireEvent(57);
    }

    public void onOpponentAcceptRematch(final long stake) {
        Params params = new Params();
        params.putLong("stake", stake);
        fireEvent(31, params);
    }

    public void onOpponentRequestRematch(final long stake) {
        rematchRequest = new RematchRequest(getOpponentInfo().getName(), stake);

        Params params = new Params();
        params.putLong("stake", stake);
        fireEvent(32, params);
    }

    public void onOpponentRejectRematch() {
        fireEvent(33);
    }

    public void onOpponentFinalClose() {
        fireEvent(34);
    }

    public void onRematchOpponentLeft() {
        fireEvent(35);
    }

    /**
     * -1 until playNow first records the level.
     */
    private int lastKnownLevel = -1;

    public void loadLevels() {
        server.getLevels();
    }



    private Map<String, LangData> languages = new HashMap<String, LangData>();
    private Map<String, String> texts = new HashMap<String, String>();
    private Collection<Integer> unlockedAchievementsIDs;

    public Collection<Integer> getUnlockedAchievementsIDs() {
        return unlockedAchievementsIDs;
    }

    public void setUnlockedAchievementsIDs(Collection<Integer> unlockedAchievementsIDs) {
        this.unlockedAchievementsIDs = unlockedAchievementsIDs;
    }

    public void loadAchievements() {
        server.getAchivements();
    }

    public void loadLangs() {
        server.getLangs();
    }

    /**
     * Keys in languages are lower-cased by onLangsReceived, so langCode must be lower case to
     * match. An unknown code, or a call before the languages arrive, falls back to id 0, as
     * loadTexts does.
     */
    public void getTexts(String langCode) {
        LangData ld = languages.get(langCode);

        if (ld != null)
            server.getTexts(ld.id);
        else
            server.getTexts(0);
    }

    public void loadNews() {
        server.getNews();
    }

    public void loadLeaderBoards() {
        server.getLeaderBoards();
    }

    /**
     * Replaces the language map. Each key must parse as an integer, and each value is split on
     * literal dots and needs at least six parts. Example: "a.b.c.d.e.f" gives name a, lookup key
     * b, encoding c and original name f. A non-numeric key throws NumberFormatException, and fewer
     * parts throw ArrayIndexOutOfBoundsException.
     */
    public void onLangsReceived(JSONObject jsonObj) throws JSONException {
        languages = new HashMap<String, GameClient.LangData>();

        JSONArray a = jsonObj.names();
        for (int i = 0; i < a.length(); i++) {
            String key = a.getString(i);
            int id = Integer.parseInt(key);
            String v = jsonObj.getString(key);
            String[] vs = v.split("\\.");
            LangData ld = new LangData();
            ld.id = id;
            ld.name = vs[0];
            ld.encoding = vs[2];
            ld.nameOriginal = vs[5];
            languages.put(vs[1].toLowerCase(), ld);
        }

        // Set only after every entry parsed; an exception leaves the flag false and the new map
        // partly filled.
        isLanguagesLoaded = true;

        logger.info("onLangsReceived " + languages.toString());
    }
    private boolean isLanguagesLoaded;

    public boolean isLanguagesLoaded()
    {
        return isLanguagesLoaded;
    }
    public void loadTexts() {
        server.getTexts(0);
    }

    public void onNewsReceived(List<News> newsList) {
        logger.info("***received news");

        inbox.setNews(newsList);

        if (loadResourcesTask != null) {
            synchronized (loadResourcesTask) {
                loadResourcesTask.notifyAll();
            }
        }
    }

    /**
     * Merges into texts without clearing it, so keys from an earlier load survive and repeated
     * keys are overwritten. String.valueOf turns non-string JSON values into text.
     */
    public void onTextsReceived(JSONObject jsonObj) throws JSONException {
        logger.info("onTextsReceived " + jsonObj.toString());

        JSONArray a = jsonObj.names();
        for (int i = 0; i < a.length(); i++) {
            String key = a.getString(i);
            texts.put(key, String.valueOf(jsonObj.get(key)));
            logger.info(String.format("%s;%s", key, jsonObj.get(key)));
        }

        logger.info("***received texts");

        if (loadResourcesTask != null) {
            synchronized (loadResourcesTask) {
                loadResourcesTask.notifyAll();
            }
        }
    }

    /**
     * Returns an empty string instead of null for a missing key.
     */
    public String getTranslation(String key) {
        if (texts.get(key) != null)
            return texts.get(key);
        return "";
    }

    /**
     * The list is rebuilt, then the unlocked ids received so far are applied again, so unlock data
     * that arrived before the list is not lost.
     */
    public void onAchivementsReceived(List<Achievement> achivementList) {
        achievements.clear();
        achievements.add(achivementList);

        if (unlockedAchievementsIDs != null) {
            for (int id : unlockedAchievementsIDs)
                setAchievementUnlocked(id);
        }

        logger.info("***received achievements");

        if (loadResourcesTask != null) {
            synchronized (loadResourcesTask) {
                loadResourcesTask.notifyAll();
            }
        }
    }

    public void setAchievementUnlocked(int id) {
        achievements.unlock(id);
    }

    /**
     * The levels are not stored here; the callback only counts as a loader step.
     */
    public void onLevelsReceived(List<Level> levels) {
        logger.info("***received levels");

        if (loadResourcesTask != null) {
            synchronized (loadResourcesTask) {
                loadResourcesTask.notifyAll();
            }
        }
    }

    public List<Item> getItems() {
        return items;
    }

    private LoadResourcesTask loadResourcesTask;

    /**
     * Each call creates a new task on a new thread and replaces the field that the callbacks
     * notify.
     */
    public void loadResources(ResourcesLoadingListener listener) {
        loadResourcesTask = new LoadResourcesTask(listener);
        loadResourcesTask.execute();
    }

    public PlayerInfo getPlayerInfo() {
        return game == null ? null : game.getPlayerInfo();
    }

    public void onPurchaseValsReceived()
    {
        fireEvent(101);
    }

    /**
     * Copies fields into the existing PlayerInfo rather than replacing it, so references to it
     * held elsewhere see the new values. It also counts as a loader step.
     */
    public void setPlayerInfo(PlayerInfo playerInfo_) {
        game.getPlayerInfo().setCurrentLevelExperience(playerInfo_.getCurrentLevelExperience());
        game.getPlayerInfo().setExperienceToNextLevel(playerInfo_.getExperienceToNextLevel());
        game.getPlayerInfo().setFacebookId(playerInfo_.getFacebookId());
        game.getPlayerInfo().setLevel(playerInfo_.getLevel());
        game.getPlayerInfo().setColor(playerInfo_.getColor());
        game.getPlayerInfo().setNumber(playerInfo_.getNumber());
        game.getPlayerInfo().setName(playerInfo_.getName());
        game.getPlayerInfo().setPoints(playerInfo_.getPoints());
        game.getPlayerInfo().setAvatar(playerInfo_.getAvatar());
        logger.info("***received userInfo");

        if (loadResourcesTask != null) {
            synchronized (loadResourcesTask) {
                loadResourcesTask.notifyAll();
            }
        }
    }

    /**
     * Flattens every entry of every board into one list; a player on several boards appears
     * several times.
     */
    public List<String> getLeaderBoardsFacebookIds() {
        List<String> ids = new ArrayList<String>();

        for (LeaderBoard lb : leaderBoards.getBoards()) {
            for (LeaderBoardEntry e : lb.getEntries()) {
                ids.add(e.getFacebookId());
            }
        }
        return ids;
    }

    public void onLeaderBoardsReceived(LeaderBoards lb) {
        this.leaderBoards = lb;
        logger.info("***received leaderboards" + lb);

        this.fireEvent(65, null);
    }

    private void loadAchievementProgression() {
        server.loadAchievementProgression();
    }

    public void onUpdateAchievementProgressionForGuestMode() {
        server.loadAchievementProgression();
    }

    public LeaderBoards getLeaderBoards() {
        return leaderBoards;
    }

    public AchievementList getAchievements() {
        return achievements;
    }

    public void setGameRoomsList(List<SingleGameRoom> rooms) {
        gameRooms.addAll(rooms);
    }

    public void setTournamentGameRoomUnits(List<TournamentGameRoomUnit> tournamentGameRoomUnits) {
        this.tournamentGameRoomUnits = tournamentGameRoomUnits;
    }

    public List<TournamentGameRoomUnit> getTournamentGameRoomUnits() {
        return tournamentGameRoomUnits;
    }

    public List<SingleGameRoom> getGameRooms() {
        return gameRooms;
    }

    /**
     * Checks only the first room's stake. Example: first stake 100 with 90 points gives false. An
     * empty room list also gives false.
     */
    public boolean hasEnoughMoneyToPlay() {
        return gameRooms.size() > 0 && gameRooms.get(0).getStakeValue() <= getPlayerInfo().getPoints();
    }

    /**
     * Runs on its own thread and holds its own monitor while sending the load requests, then waits
     * five times. A callback that arrives on another thread before the task reaches wait blocks on
     * the monitor until wait releases it, so its notifyAll is not lost.
     */
    private class LoadResourcesTask implements Runnable {
        private ResourcesLoadingListener listener;

        public LoadResourcesTask(ResourcesLoadingListener listener) {
            this.listener = listener;
        }

        public void run() {
            synchronized (this) {
                // loading levels
                loadLevels();
                loadAchievements();
                loadItems();
                loadTexts();
                loadNews();

                loadAchievementProgression();

                final int steps = 5;
                for (int i = 0; i < steps; i++) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // With five steps the reported progress is 20, 40, 60, 80 and 100. An
                    // InterruptedException is printed and still counts as a step.
                    listener.onResourceLoadingProgress(((i + 1) * 100) / steps);
                }
            }

            // Cleared before the completion callback, so later …Received calls no longer try to
            // notify a finished task.
            loadResourcesTask = null;
            listener.onResourceLoadingCompleted();
        }

        public void execute() {
            (new Thread(this)).start();
        }
    }

    /**
     * Per-turn countdown. Type 0 ticks the player's clock and reports 15; any other type ticks the
     * opponent's clock and reports 16. Each tick carries the value and a progress percent. At
     * zero, a global clock or an exhausted global pool fires the elapsed event (19 or 20) and
     * stops. Otherwise it fires 113 or 114 and keeps running.
     */
    private class GameTimer extends Timer {
        private int currentValue;
        private boolean isGlobal = false;
        private int initialValue;
        private int type;
        private TimerTask playerTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Progress is taken before the decrement. Example: initial 30 and current 30 give
                // 100 with value 29; current 15 gives 50 with value 14.
                final int progress = (int) (((double) currentValue / (double) initialValue) * 100);
                currentValue--;
                final Params params = new Params();
                params.putInt("value", currentValue);
                params.putInt("progress", progress);

                fireEvent(15, params);

                // Example: a clock starting at 30 reaches zero on the thirtieth tick, about 30
                // seconds after start.
                if (currentValue == 0) {
                    if (isGlobal || game.getPlayerGlobalTimer() <= 0) {
                        logger.info("PLAYER_TIMER_ELAPSED");
                        fireEvent(19);
                        stop();
                    } else {
                        fireEvent(113);
                    }
                }
            }
        };
        private TimerTask opponentTimerTask = new TimerTask() {
            @Override
            public void run() {
                int progress = (int) (((double) currentValue / (double) initialValue) * 100);

                currentValue--;
                Params params = new Params();
                params.putInt("value", currentValue);
                params.putInt("progress", progress);
                fireEvent(16, params);

                if (currentValue == 0) {
                    if (isGlobal || game.getOpponentGlobalTimer() <= 0) {
                        logger.info("OPPONENT_TIMER_ELAPSED");
                        fireEvent(20);
                        stop();
                    } else {
                        fireEvent(114);
                    }
                }
            }
        };

        public GameTimer(int timerType, int currentValue, int initilaValue, boolean isGlobal) {
            this.currentValue = currentValue;
            this.initialValue = initilaValue;
            this.type = timerType;
            this.isGlobal = isGlobal;
        }

        public void start() {
            final Params params = new Params();
            params.putInt("value", currentValue);
            params.putBoolean("isGlobal", isGlobal);

            // A fresh clock reports 100. A resumed clock reports its share, for example 20 of 40
            // gives 50.
            if (currentValue != initialValue) {
                final int progress = (int) (((double) currentValue / (double) initialValue) * 100);
                params.putInt("progress", progress);
            } else
                params.putInt("progress", 100);
            if (type == 0) {
                fireEvent(13, params);
                // scheduleAtFixedRate throws IllegalStateException for a cancelled Timer or an
                // already scheduled task. The exception is only logged, and that clock then never
                // ticks.
                try {
                    scheduleAtFixedRate(playerTimerTask, 1000, 1000);
                }
                catch (Exception e)
                {
                    Log.d("MYTEST", "Exception in  scheduleAtFixedRate() for player");
                }

            } else {
                fireEvent(14, params);
                try {
                    scheduleAtFixedRate(opponentTimerTask, 1000, 1000);
                }
                catch (Exception e)
                {
                    Log.d("MYTEST", "Exception in  scheduleAtFixedRate() for opponent");
                }
            }
        }

        /**
         * Can be called from the timer's own task, which Timer allows. A global clock's remaining
         * value is written back so the next startTimer can continue from it.
         */
        public void stop() {
            this.cancel();
            if (type == 0) {
                if (isGlobal)
                    game.setPlayerGlobalTimer(currentValue);
                fireEvent(17);
            } else {
                if (isGlobal)
                    game.setOpponentGlobalTimer(currentValue);
                fireEvent(18);
            }
        }

        /**
         * Silent cancel: no event and no write-back of global time.
         */
        public void clear() {
            cancel();
        }
    }

    public List<Bonus> getBonuses() {
        return bonuses;
    }

    /**
     * Removes the oldest ready bonus if there is one; the server is told even when the list is
     * empty.
     */
    public void acceptBonus() {
        if (bonuses.size() > 0)
            bonuses.remove(0);
        server.acceptBonus();
    }

    public void collectDaysInARow() {
        server.collectDaysInARow();
    }

    public void updateSuperBonusDataBI(String postFormData) {
        if (bonuses.size() > 0)
            bonuses.remove(0);
        server.updateSuperBonusDataBI(postFormData);
    }

    public void updateReadInGameMessages() {
        server.updateReadInGameMessages();
    }

    public void initiateSuperBonusReroll(Bonus bonus) {
        Params p = new Params();
        p.putObject("bonus", bonus);
        Log.d("MYTEST", "Client : initiateSuperBonusReroll");
        fireEvent(1201, p);
    }

    /**
     * Sets Main's static flag before notifying, so the listener handling event 36 can read it.
     */
    public void onAlterCash(long playerPoints) {
        game.getPlayerInfo().setPoints(playerPoints);
        Main.isCallAlterCashFromServer = true;
        fireEvent(36);
    }

    /**
     * The listener is used once: onFriendsDataUpdate clears it after the first answer, and a
     * second call before that answer replaces the first listener.
     */
    public void loadFriends(List<String> friendFacebookIds, LoadFriendsListener listener) {
        loadFriendsListener = listener;
        server.sendFriends(friendFacebookIds);
    }

    /**
     * Stakes of outgoing friend invitations that are still in the first phase.
     */
    private HashMap<String, Long> pendingInviteGameRequestsPhase1 = new HashMap<String, Long>();

    public void playWithAFriend(final String facebookId, final String requestId, final long stake) {
        // Stored under the friend id and request id joined by an underscore.
        pendingInviteGameRequestsPhase1.put(facebookId + "_" + requestId, stake);
        server.playWithAFriend(facebookId, requestId, stake);
    }

    /**
     * After delivering the friends, the client also asks the server for achievement progression,
     * whether or not a listener was waiting.
     */
    public void onFriendsDataUpdate(List<FriendListItem> friendListItems) {
        if (loadFriendsListener != null) {
            loadFriendsListener.onFriendsLoaded(friendListItems);
            loadFriendsListener = null;
        }
        server.loadAchievementProgression();
    }

    public void onFriendStatusChanged(String friendFacebookId, int status, boolean isFacebookInvitable) {
        friendList.updateStatus(friendFacebookId, status);
        fireEvent(38);
    }

    public void onFriendLevelChanged(String friendFacebookId, int level) {
        friendList.updateLevel(friendFacebookId, level);
        fireEvent(38);
    }

    public void onPointsChanged(String friendFacebookId, long points) {
        friendList.updatePoints(friendFacebookId, points);
        fireEvent(38);
    }

    public FriendList getFriendList() {
        return friendList;
    }

    public FriendListItem getFacebookFriend(String facebookId) {
        return friendList.getById(facebookId);
    }

    public Inbox getInbox() {
        return inbox;
    }

    /**
     * Only invitations from senders in the friend list are kept; others are dropped without any
     * event. A fresh GameInvitation is built from the incoming one and added to the inbox.
     */
    public void onGameInvite(GameInvitation gameInvitation) {
        if (friendList.getById(gameInvitation.getFrom()) != null) {
            GameInvitation gi = new GameInvitation(gameInvitation.getRequestId(), gameInvitation.getFrom(), gameInvitation.getStake(), null, 2);
            inbox.getGames().add(gi);
            fireEvent(39);
            fireEvent(49);
        }
    }

    public void agreeToPlay(GameInvitation gameInvitation) {
        server.agreeToPlay(gameInvitation);
    }


    public interface LoadFriendsListener {
        void onFriendsLoaded(List<FriendListItem> items);

        void onError();
    }

    /**
     * In the foreground fireEvent would drop the event, so the confirmation is queued with its
     * arrival time for handleGameInvitationQueue.
     */
    public void onConfirm(GameConfirmation confirmation) {
        final Params eventParams = new Params();
        eventParams.putObject("confirmation", confirmation);
        if (game.isInForeground())
        {
            long timeCreated = Calendar.getInstance().getTimeInMillis();
            gameInvitationQueue.add(new GameInvitationQueueItem(confirmation, timeCreated));
        }
        else
        {
        fireEvent(40, eventParams);
        }
    }

    /**
     * Replays queued confirmations that are less than 10 000 ms old, each with the time left
     * computed by the item against the same window; older ones are dropped. The queue is emptied
     * in both cases, so this should run once the game is no longer in the foreground, or fireEvent
     * will discard the replays.
     */
    public void handleGameInvitationQueue()
    {
        if (!gameInvitationQueue.isEmpty())
        {
            for (GameInvitationQueueItem gameInvitationQueueItem : gameInvitationQueue) {
                long timeMilis = Calendar.getInstance().getTimeInMillis();
                if(!gameInvitationQueueItem.isExpired(timeMilis, 10000)) {
                    Params params = new Params();
                    params.putObject("confirmation", gameInvitationQueueItem.getGameConfirmation());
                    params.putLong("timeLeft", gameInvitationQueueItem.getTimeLeft(timeMilis, 10000));
                    fireEvent(40, params);
                }
            }
            gameInvitationQueue.clear();
        }
    }

    public void confirmPlayWithAFriend(GameConfirmation confirmation) {
        server.confirmPlayWithAFriend(confirmation);
    }

    public void declinePlayWithAFriend(GameConfirmation confirmation) {
        server.declinePlayWithAFriend(confirmation);
    }


    public void onPlayWithAFriend() {
        fireEvent(41);
    }

    /**
     * The listener is notified before the server's pending request is erased.
     */
    public void onConnectionLost() {
        logger.info("connection lost");
        fireEvent(42);
        erasePendingRequest();
    }

    public void erasePendingRequest() {
        server.erasePendingRequest();
    }

    public GameBoardList getBoards() {
        return boardList;
    }

    public boolean hasBoards() {
        return !boardList.isEmpty();
    }

    /**
     * Replaces the owned items; onItemsReceived reads them to mark boards as available.
     */
    public void setUserItems(List<UserItem> userItemsList) {
        userItems.clear();
        for (UserItem userItem : userItemsList)
            userItems.add(userItem);
    }

    /**
     * Replaces the normal chip list, and the special-offer list too when one is given. Each
     * special chip at index i takes the id of the normal chip at i when that id is below 300000.
     * Example: normal ids 101, 102 turn special ids 900, 901 into 101, 102. The special list
     * therefore must not be longer than the normal list. defaultIndex -1 leaves the default
     * untouched.
     */
    public void setChips(List<Chips> chipsList, List<Chips> specialOfferChipsList, int defaultIndex) {
        normalChipsList.clear();

        for (Chips chips : chipsList)
            normalChipsList.add(chips);

        if (defaultIndex != -1)
            normalChipsList.setDefaultIndex(defaultIndex);

        if (specialOfferChipsList != null) {
            this.specialOfferChipsList.clear();
            for (int i = 0; i < specialOfferChipsList.size(); i++) {
                Chips specialOfferChip = specialOfferChipsList.get(i);
                int pointsChipId = normalChipsList.get(i).getId();

                if (pointsChipId < 300000)
                    specialOfferChip.setId(normalChipsList.get(i).getId());

                this.specialOfferChipsList.add(specialOfferChip);
            }

            if (defaultIndex != -1)
                this.specialOfferChipsList.setDefaultIndex(defaultIndex);

        }

        // Prices come from the special-offer list when one was given, otherwise from the normal
        // list.
        priceList.setChips(specialOfferChipsList == null ? this.normalChipsList : this.specialOfferChipsList, this);

    }

    public ChipsList getNormalChipsList() {
        return normalChipsList;
    }

    public ChipsList getSpecialOfferChipsList() {
        return specialOfferChipsList;
    }

    /**
     * Only purchases with item id 7 update the local board list, and a sub-id not in the list is
     * ignored.
     */
    public void onItemPurchased(int itemId, int itemSubId) {
        if (itemId == 7) {
            GameBoard gameBoard = boardList.findBoardById(itemSubId);
            if (gameBoard != null) {
                gameBoard.setAvailable(true);
                Params p = new Params();
                p.putInt("board_id", itemSubId);
                fireEvent(43, p);
            }
        }
    }

    public void buyItem(int itemId, int itemSubId) {
        server.buyItem(itemId, itemSubId);
    }

    public GiftList getGifts() {
        return giftList;
    }

    public void acceptGift(String fakeGameId) {
        server.acceptGift(fakeGameId);
    }

    public void sendGift(String facebookId) {
        server.sendGift(facebookId);
    }

    public void onNewLevel(int newLevel, long reward) {
        logger.info(String.format("***LEVEL %d reward = %d", newLevel, reward));
        Params params = new Params();
        params.putLong("reward", reward);
        params.putInt("level", newLevel);
        this.fireEvent(47, params);
    }

    public void onUpdateSingleOfferStatus() {
        Params p = new Params();
        p.putBoolean("isSingleOfferActive", true);
        this.fireEvent(1200, p);
    }

    /**
     * The player info is updated before the event fires, so the listener reads the new level and
     * experience.
     */
    public void onExpUpdate(int newLevel, long currExp, long expToNextLevel) {
        logger.info(String.format("***LEVEL ExpUpdate level = %d reward = %d expToNextLevl = %d", newLevel, currExp, expToNextLevel));
        this.getPlayerInfo().setCurrentLevelExperience(currExp);
        this.getPlayerInfo().setExperienceToNextLevel(expToNextLevel);
        this.getPlayerInfo().setLevel(newLevel);
        this.fireEvent(46);
    }


    /**
     * The achievement is unlocked before the event fires, so the listener sees it as unlocked.
     */
    public void onWonAchievement(final int achivId, final long reward, final long levelReward) {
        Params params = new Params();
        params.putInt("achievementId", achivId);
        params.putLong("expReward", reward);
        params.putLong("balanceReward", levelReward);
        achievements.unlock(achivId);
        this.fireEvent(48, params);
    }

    public void inboxChanged() {
        fireEvent(49);
    }

    public PlayerInfo getOpponentInfo() {
        return game.getOpponentInfo();
    }

    public void onRematch() {
        fireEvent(50);
    }

    public void rejectRematch() {
        rematchRequest = null;
        server.rejectRematch();
        fireEvent(51);
    }

    public void deleteGame(GameInvitation gameInvitation) {
        inbox.getGames().remove(gameInvitation);
        this.fireEvent(49);
    }

    public void cancelWaiting() {
        server.cancelWaiting();
    }

    public void onApproveCancelWaiting() {
        this.fireEvent(52);
    }

    public void onPlayerCanceledDoubleProposal() {
        this.fireEvent(164);
    }

    public void startWaitingForGameTimer(boolean isTournament) {
        gameCountDownTimer.startGameCountDownTimer(isTournament);
    }

    /**
     * Both lifecycle hooks touch the countdown only while it is active; onResume also fires 36
     * every time.
     */
    public void onPause() {
        if (gameCountDownTimer.isTimerActive()) {
            gameCountDownTimer.pause();
        }
    }

    public void onResume() {
        if (gameCountDownTimer.isTimerActive()) {
            gameCountDownTimer.resume();
        }
        this.fireEvent(36);
    }

    public RematchRequest getRematchRequest() {
        return rematchRequest;
    }

    /**
     * Also tells the server which board is in use, sent as item 7 with this sub-id.
     */
    public void setLastPlayedBoard(Integer itemSubId) {
        lastPlayedBoard = itemSubId;
        server.useItem(7, itemSubId);
    }

    public void setLastSelectedBoard(final Integer itemSubId) {
        lastSelectedBoard = itemSubId;
    }

    /**
     * The selected board wins over the last played one, and 1 is the fallback. Example: nothing
     * selected and 4 played gives 4.
     */
    public int getBoardIDForTheGame() {
        if (lastSelectedBoard != null)
            return lastSelectedBoard;
        else if (lastPlayedBoard != null) {
            return lastPlayedBoard;
        } else {
            return 1;
        }
    }

    public void setRematchRequest(RematchRequest rematchRequest) {
        this.rematchRequest = rematchRequest;
    }

    /**
     * Copies into the existing list, so the caller's collection is not kept.
     */
    public void setUsersLockedForGift(Collection<String> usersLockedForGift) {
        this.usersLockedForGift.clear();
        this.usersLockedForGift.addAll(usersLockedForGift);
    }

    public boolean isLockedForGift(String facebookId) {
        for (String s : usersLockedForGift) {
            if (s.equals(facebookId))
                return true;
        }
        return false;
    }

    public void hideDoublingCube() {
        game.setSomeOfPlayersCanNotDoubleAnyMore();
        fireEvent(163);

    }

    public void ping() {
        server.ping();
    }

    /**
     * Returns the stake stored under the given key, or null when there is none.
     */
    private Long findPendingGameInviteRequestsPhase1(String requestId) {
        return pendingInviteGameRequestsPhase1.get(requestId);
    }

    public void onReconnectUpdateState(Params params) {
        this.fireEvent(70, params);
    }

    /**
     * Every branch passes the same three values to the listener. A status that matches no case
     * fires nothing.
     */
    public void onPlayWithAFriendStatus(int status, long invitationStake,
                                        String requestId, String facebookId) {

        Params params = new Params();
        params.putLong("invitationStake", invitationStake);
        params.putString("requestId", requestId);
        params.putString("facebookId", facebookId);

        switch (status) {

            case USER_ONLINE:

                this.fireEvent(60, params);
                break;

            case USER_OFFLINE:

                // Check, if user was trying to initiate new game
                Long invitationStake2 = findPendingGameInviteRequestsPhase1(requestId);
                if (invitationStake2 != null) {
                    // Removing the entry means a repeated offline status for the same request goes
                    // to the 1002 branch instead.
                    pendingInviteGameRequestsPhase1.remove(requestId);
                    this.fireEvent(59, params);
                } else {
                    fireEvent(1002, params);
                }

                break;

            case GAME_REQUEST_DECLINED:

                this.fireEvent(1000, params);
                break;

            case GAME_INVITE_OK: {
                this.fireEvent(1001, params);
            }
            break;
            case USER_IN_GAME_LEVEL_0:
            case USER_IN_GAME_LEVEL_1:
            case USER_IN_GAME_LEVEL_2:
            case USER_IN_GAME_LEVEL_3:{
                this.fireEvent(61, params);
            }
                break;
            // After the confirmation event, the matching inbox invitation is deleted, which also
            // fires 49.
            case GAME_START_CONFIRMED: {
                this.fireEvent(1007, params);
                deleteGameRequest(requestId);
            }
            break;
        }
    }

    public void onServerMaintenance() {
        this.fireEvent(66);
    }

    /**
     * Returns null for an id that is not in the friend list.
     */
    public String getFriendName(String fid) {
        FriendListItem item = friendList.getById(fid);
        return item != null ? item.getName() : null;
    }

    public void deleteGameRequest(String requestId) {
        getInbox().getGames().deleteById(requestId);
        fireEvent(49);
    }

    public boolean hasPendingRequests() {
        return server.hasPendingRequests();
    }

    public boolean isForceAppUpdate() {
        return forceAppUpdate;
    }

    public boolean isSuggestAppUpdate() {
        return suggestAppUpdate;
    }

    public void setSuggestAppUpdate(boolean suggestAppUpdate) {
        this.suggestAppUpdate = suggestAppUpdate;
    }

    public void setForceAppUpdate(boolean forceAppUpdate) {
        this.forceAppUpdate = forceAppUpdate;
    }

    public void unlockBoard() {
        this.fireEvent(10000);
    }

    public double getPrice(final String sku) {
        return priceList.getPrice(sku);
    }


    public void fireFriendListChangedEvent() {
        fireEvent(38);
    }

    public SpecialOffer getSpecialOffer() {
        return specialOffer;
    }

    /**
     * The offer is also pushed into the price list, so prices read after this reflect it.
     */
    public void setSpecialOffer(SpecialOffer specialOffer) {
        this.specialOffer = specialOffer;
        this.priceList.setSpecialOffer(specialOffer);
    }

    /**
     * Passes the positions array and the bear-off and bar counts on to the listener; the local
     * game model is not changed here.
     */
    public void setNewCheckersPosition(final int[] checkersPosition, final int whiteCheckersBearOff, final int blackCheckersBearOff, final int whiteCheckersOnHitBar, final int blackCheckersOnHitBar) {
        Params p = new Params();
        p.putObject("checkersPositions", checkersPosition);
        p.putInt("whiteCheckersBearOff", whiteCheckersBearOff);
        p.putInt("blackCheckersBearOff", blackCheckersBearOff);
        p.putInt("whiteCheckersOnHitBar", whiteCheckersOnHitBar);
        p.putInt("blackCheckersOnHitBar", blackCheckersOnHitBar);

        fireEvent(99, p);
    }

    public InGameMessages getInGameMessages() {
        return inGameMessages;
    }

    public void setInGameMessages(InGameMessages inGameMessages) {
        this.inGameMessages = inGameMessages;
    }

    public List<InGameMessages> getInGameMessagesList() {
        return inGameMessagesList;
    }

    public interface ResourcesLoadingListener {
        void onResourceLoadingCompleted();

        void onResourceLoadingError();

        void onResourceLoadingProgress(int progress);
    }
}
