/*
 * Connects the app to a SmartFox game server and converts traffic in both directions for a
 * two-player dice-and-checker game with a doubling cube. One of the connect methods creates a
 * fresh SmartFox and runs LoginSyncRequest, which blocks until the login event has created the
 * GameClient and both user info and languages have arrived. It then hands event listening to this
 * object, whose dispatch sends each extension response through dispatchExtensionEvent. That method
 * switches on the command name to a process method, which reads the ISFSObject payload, updates
 * Game, PlayerInfo or client state and calls a GameClient callback. Outgoing actions go through
 * sendRequest or sendSafeRequest, which check connectivity first and share sessionId,
 * gameActionCount and pendingRequest with the incoming side. ReconnectToServerAsync repeats the
 * login in the background with ReconnectLoginSyncRequest and reuses the existing client.
 */
package zalnovio.core.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameServer;
import zalnovio.core.models.Color;
import zalnovio.core.models.Game;
import zalnovio.core.models.GameResults;
import zalnovio.core.models.InGameMessages;
import zalnovio.core.models.Move;
import zalnovio.core.models.Params;
import zalnovio.core.models.Player;
import zalnovio.core.models.PlayerInfo;
import zalnovio.core.models.SpecialOffer;
import zalnovio.models.Achievement;
import zalnovio.models.AchievementList;
import zalnovio.models.Chips;
import zalnovio.models.FacebookUser;
import zalnovio.models.FriendListItem;
import zalnovio.models.GameInvitation;
import zalnovio.models.Item;
import zalnovio.models.LeaderBoard;
import zalnovio.models.LeaderBoards;
import zalnovio.models.Level;
import zalnovio.models.News;
import zalnovio.models.RewardCalendar;
import zalnovio.models.SingleGameRoom;
import zalnovio.models.SpecialBonus;
import zalnovio.models.TournamentGameRoom;
import zalnovio.models.TournamentGameRoomUnit;
import zalnovio.models.UserItem;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.SuperBonusDataReroll;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

public class PritetraServer implements GameServer, IEventListener {
    final Logger logger = LoggerFactory.getLogger(PritetraServer.class);
    /**
     * Null until a "login" event in LoginSyncRequest creates it. Nearly every process method and
     * both send helpers call it directly, so they assume a completed login.
     */
    protected GameClient client = null;
    /**
     * Holds stake, timers, active player and win state for the current game. The process methods
     * write to it as server events arrive, and move and win read it back.
     */
    private Game game;
    /**
     * Captured once from game in the constructor. move() uses its number to convert points, and
     * processUserInfo fills in cash, experience and level.
     */
    private PlayerInfo player;
    /**
     * Also captured from game in the constructor. Its number decides how incoming point indexes
     * are mirrored, and its facebookId is sent with rematch requests.
     */
    private PlayerInfo opponent;
    /**
     * A new SmartFox is created on every connect and every reconnect. releaseFox or the reconnect
     * task first removes all listeners from the old instance and disconnects it.
     */
    private SmartFox fox;
    private Context context;
    /**
     * Stays "-1" until the first play-now response arrives. After that it goes out with every
     * in-game request, so requests sent before a game has started carry "-1".
     */
    private String sessionId = "-1";
    private String opponentUID;
    private long gameStake;
    /**
     * Loaded from globalTimerVal in processPlayNow and copied into the game as the starting global
     * timer for both sides.
     */
    private int globalTimer = 0;
    /**
     * Per-turn time limit from the play-now response. The game's copy of it is passed as the
     * maximum whenever a turn timer restarts.
     */
    private int turnTimer;
    /**
     * A running action counter for the current game. It is seeded from the play-now response and
     * incremented for every opponent action received and every sendSafeRequest with incClientId.
     * It is also sent as clientActionId on reconnect, and setActionsCount can overwrite it.
     */
    private int gameActionCount;
    /**
     * Written by the FacebookUser constructors of both login helpers. It is read by the account
     * type 0 login path and by processLoginOk.
     */
    private FacebookUser facebookUser;
    /**
     * Chooses the login path and the payload sent after login. Only the values 0, 1 and 4 lead to
     * a login request, so setAccountTypeForServer must be called before connect.
     */
    private int accountTypeInServer;
    private String serverName;
    private boolean guestMode;
    /**
     * An AsyncTask can execute only once, so reconnectToServer replaces this instance whenever it
     * is no longer PENDING.
     */
    private AsyncTask<Void, Void, Void> reconnectToServerAsyncTask = new ReconnectToServerAsync();

    //защита от двойной отправки запроса
    private volatile String pendingRequest = null;

    /**
     * Does not connect; one of the connect methods must be called before any send method works,
     * because fox and client are still null.
     */
    public PritetraServer(String serverName,
                         Game game, boolean guestMode,
                         Context context) {
        this.serverName = serverName;
        this.guestMode = guestMode;
        this.game = game;
        this.context = context;
        player = game.getPlayerInfo();
        opponent = game.getOpponentInfo();
    }

    /**
     * Returns the versionName from the package manager, or an empty string when the lookup throws
     * NameNotFoundException. All three login paths send the result as appVersionNumber.
     */
    public String getApplicationVersionName() {
        String version = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Starts a game from the gameactions.playNow response. It clears any leftover pending request
     * so that a request unanswered in an earlier game cannot block safe requests in this one.
     */
    protected void processPlayNow(ISFSObject obj) {
        pendingRequest = null;

        //========= Input params from server ===========
        boolean myTurn = obj.getBool("myTurn");
        // Only the exact value "black" gives this player black; any other string, including a
        // different case, falls to the white branch below.
        String color = obj.getUtfString("color");
        // Every later in-game request sends this session id, so it must be stored before the
        // client is told the game has started.
        sessionId = obj.getUtfString("sessionId");
        opponentUID = obj.getUtfString("opponentUID");
        long opponentCash = obj.getLong("opponentCash");
        long opponentLevel = obj.getLong("opponentLevel");
        boolean isRematch = obj.getBool("isRematch");
        boolean isPlayWithFriend = obj.getBool("isPlayWithFriend");
        // The stake is kept both here and in the game; processPlayNow is the only place that sets
        // the field.
        gameStake = obj.getLong("gameStake");
        game.setStake(gameStake);
        long gameMaxWin = obj.getLong("gameMaxWin");
        game.setMaxGameStake(gameMaxWin);
        // Seeds the action counter from the server, so local increments continue from the server's
        // value rather than from zero.
        gameActionCount = obj.getInt("gameActionCount");
        turnTimer = obj.getInt("turnTimer");
        game.setTimerMax(turnTimer);
        // Both sides start a game with the same global timer value.
        globalTimer = obj.getInt("globalTimerVal");
        game.setGlobalTimer(globalTimer);
        game.setPlayerGlobalTimer(globalTimer);
        game.setOpponentGlobalTimer(globalTimer);

        logger.info(String.format("play now myTurn = %b color = %s sessionId = %s opponentId = %s " +
                        "opponentCash = %d opponentLevel = %d isRematch = %b " +
                        "isPlayWithFriend = %b gameStake = %d gameActionCount = %d " +
                        "turnTimer = %d globalTimerVal = %d",
                myTurn, color, sessionId, opponentUID, opponentCash, opponentLevel,
                isRematch, isPlayWithFriend, gameStake, gameActionCount,
                turnTimer, globalTimer));


        PlayerInfo player1 = game.getPlayerInfo();
        // The platform type 2 set here is the same number the login helpers send as platformName.
        player1.setAccountType(getAccountTypeFromServer());
        player1.setPlatformType(2);


        PlayerInfo opponent1 = game.getOpponentInfo();
        opponent1.setPoints(opponentCash);
        opponent1.setLevel((int) opponentLevel);

        // The opponent's account type is read again below to set the guest flag; the value 1 marks
        // the opponent as a guest.
        int opponentAccountType = obj.getInt("opponentAccountType");
        int opponentPlatform = obj.getInt("opponentPlatform");

        //данные турнира
        boolean isTournamentGame = false;
        // Older payloads may lack isTournamentGame; a missing key is treated as a normal game.
        if (obj.containsKey("isTournamentGame") && obj.getBool("isTournamentGame")) {
            isTournamentGame = true;
        }

        opponent1.setAccountType(opponentAccountType);
        opponent1.setPlatformType(opponentPlatform);

        // The side that moves first is number 1. The move conversion code mirrors point indexes
        // for number 2, so this assignment fixes the board orientation for the whole game.
        if (myTurn) {
            player1.setNumber(1);
            opponent1.setNumber(2);
        } else {
            player1.setNumber(2);
            opponent1.setNumber(1);
        }
        opponent1.setName(obj.getUtfString("opponentName"));
        if (obj.getInt("opponentAccountType") == 1)
            opponent1.setGuest(true);
        else
            opponent1.setGuest(false);
        // The opponent's uid goes into facebookId; acceptRematch and requestRematch later send it
        // back as opponentId.
        opponent1.setFacebookId(opponentUID);


        if (color.equals("black")) {
            player1.setColor(Color.BLACK);
            opponent1.setColor(Color.WHITE);
        } else {
            player1.setColor(Color.WHITE);
            opponent1.setColor(Color.BLACK);
        }
        logger.info(String.format("PLAY_NOW player = %s opponent = %s", player1, opponent1));
        // The board is unlocked and the tournament flag set before any start callback, so the
        // client sees a complete game state when the callback runs.
        client.unlockBoard();
        client.getGame().setTournamentGame(isTournamentGame);
        // Only one start callback fires. Play-with-friend wins over rematch, rematch wins over
        // tournament, and an ordinary matched game comes last.
        if (obj.getBool("isPlayWithFriend"))
            client.onPlayWithAFriend();
        else
            if (isRematch) {
                client.onRematch();
            } else {
                if (isTournamentGame)
                    client.onTournamentGameStarted();
                else
                    client.onOpponentFound();
            }
    }

    /**
     * Handles INITIATE_BONUS. The reward calendar is always pushed to the client, while the bonus
     * object and the onBonusReceived callback appear only when isSpecialBonus is true.
     */
    private void processInitiateBonus(ISFSObject obj) {
        long bonusAmount = obj.getLong("bonusAmount");
        long timedBonusTimeLeft = obj.getLong("timedBonusTimeLeft");
        long timedBonusInterval = obj.getLong("timedBonusInterval");
        boolean isSpecialBonus = obj.getBool("isSpecialBonus");
        int bonusDie1 = obj.getInt("bonusDie1");
        int bonusDie2 = obj.getInt("bonusDie2");
        int daysInARow = obj.getInt("daysInARow");
        int daysInARowValue = obj.getInt("daysInARowValue");
        int daysInARowMaxValue = obj.getInt("daysInARowMaxValue");
        int maxDaysinARow = obj.getInt("maxDaysinARow");
        int numOfFriends = obj.getInt("numOfFriends");
        int numOfFriendsValue = obj.getInt("numOfFriendsValue");

        // Built from the four days-in-a-row values and set on the client even when no special
        // bonus follows.
        RewardCalendar rMax = new RewardCalendar(daysInARow, daysInARowValue, daysInARowMaxValue, maxDaysinARow);
        client.setRewardCalendar(rMax);

        SuperBonusDataReroll superBonusDataReroll = null;
        // superBonusData is optional. When it is absent the bonus carries a null
        // SuperBonusDataReroll.
        if (obj.containsKey("superBonusData")) {
            ISFSObject sfsObjSuperBonusData = obj.getSFSObject("superBonusData");
            int superBonusStatus = sfsObjSuperBonusData.getInt("superBonusStatus");
            int superBonusActive = sfsObjSuperBonusData.getInt("superBonusActive");
            int isDoubleAmountFlag = sfsObjSuperBonusData.getInt("isDoubleAmountFlag");
            int isSaleFlag = sfsObjSuperBonusData.getInt("isSaleFlag");
            boolean isShowAreYouSureDialog = sfsObjSuperBonusData.getBool("isShowAreYouSureDialog");
            int isHalfTimeFlag = sfsObjSuperBonusData.getInt("isHalfTimeFlag");
            String storeItem = sfsObjSuperBonusData.getUtfString("storeItem");
            String price = sfsObjSuperBonusData.getUtfString("price");
            int superBonusMultiplier = sfsObjSuperBonusData.getInt("superBonusMultiplier");
            long superBonusLastActivation = sfsObjSuperBonusData.getLong("superBonusLastActivation");
            long superBonusWinUpTo = sfsObjSuperBonusData.getLong("superBonusWinUpTo");
            long superBonusTimeLeft = sfsObjSuperBonusData.getLong("superBonusTimeLeft");
            long superBonusInterval = sfsObjSuperBonusData.getLong("superBonusInterval");

            superBonusDataReroll = new SuperBonusDataReroll(superBonusStatus,
                    superBonusActive,
                    isDoubleAmountFlag,
                    isSaleFlag,
                    isShowAreYouSureDialog,
                    isHalfTimeFlag,
                    storeItem,
                    price,
                    superBonusMultiplier,
                    superBonusLastActivation,
                    superBonusWinUpTo,
                    superBonusTimeLeft,
                    superBonusInterval);
        }

        // The days-in-a-row fields on the bonus itself are zeroed, while the calendar set above
        // carries those values. The friend counts are copied unchanged.
        if (isSpecialBonus) {
            SpecialBonus specialBonus = new SpecialBonus(bonusAmount,
                    bonusDie1,
                    bonusDie2,
                    timedBonusInterval,
                    timedBonusTimeLeft);
            specialBonus.setDaysInARow(0);
            specialBonus.setDaysInARowValue(0);
            specialBonus.setNumOfFriends(numOfFriends);
            specialBonus.setNumOfFriendsValue(numOfFriendsValue);
            specialBonus.setSuperBonusDataReroll(superBonusDataReroll);
            // The bonus is stored in a static field on Main before the callback runs, so it stays
            // available outside this call.
            Main.saveBonusInMain = specialBonus;
            client.onBonusReceived(specialBonus);
        }
    }

    /**
     * Routes every extension response. It checks first whether the command answers the pending
     * safe request and then chooses the handler by exact command name. Unknown names fall through
     * with no effect.
     */
    protected void dispatchExtensionEvent(BaseEvent evt) throws org.json.JSONException {
        Log.d("SERVER_INTERACTION", "dispatchExtensionEvent - begin");
        Map<String, Object> pars = evt.getArguments();
        if (pars != null) {
            String cmd = (String) pars.get("cmd");
            // A response without a cmd argument is dropped before any handler or pending-request
            // check runs.
            if (cmd == null) return;
            // Locks the same monitor as the synchronized sendSafeRequest, so clearing
            // pendingRequest here cannot interleave with setting it there.
            synchronized (this) {
                // The pending request is cleared only when the response carries the same command
                // name that was sent. For example, a pending "playeractions.requestRematch" is
                // released only by a response named "playeractions.requestRematch".
                if (pendingRequest != null && pendingRequest.equals(cmd)) {
                    pendingRequest = null;
                    confirmPlayer2ServerSafeRequest(cmd);
                }
            }
            // The payload is read after the pending check, so the confirmation hook runs even for
            // commands that no branch below handles.
            ISFSObject obj = (ISFSObject) pars.get("params");
            Log.d("SERVER_INTERACTION", "MESSAGE RECEIVED: " + cmd);
            Log.d("", obj.getDump());

            if (cmd.equals("INITIATE_BONUS")) {
                processInitiateBonus(obj);
            } else if (cmd.equals("systemAction.loginOk")) {
                processLoginOk(obj);
            } else if (cmd.equals("serverAction.maintenance")) {
                processServerActionMaintenance(obj);
            } else if (cmd.equals("playeractions.requestDoublingCube")) {
                processPlayerRequestDoubleCube(obj);
            } else if (cmd.equals("playeractions.eliminateChecker")) {
                processPlayerEliminateChecker(obj);
            } else if (cmd.equals("HIDE_DOUBLING_CUBE")) {
                processHideDoublingCube(obj);
            } else if (cmd.equals("gameactions.ApproveCancelWaiting")) {
                processApproveCancelWaiting(obj);
            } else if (cmd.equals("ITEM_PURCHASED_CONFIRM")) {
                processItemPurchased(obj);
            } else if (cmd.equals("PLAY_INVITE_INIT")) {
                processPlayInviteInit(obj);
            } else if (cmd.equals("PLAY_WITH_FRIEND_S2C")) {
                processPlayWithAFriendStatus(obj);
            } else if (cmd.equals("PLAY_WITH_FRIEND_CONFIRMATION")) {
                processPlayWithFriendConfirmation(obj);
            } else if (cmd.equals("FRIENDS_DATA_UPDATE")) {
                processFriendsDataUpdate(obj);
            } else if (cmd.equals("LEVEL_EXP_UPDATE")) {
                processFriendLevelChanged(obj);
            } else if (cmd.equals("USER_BALANCE_UPDATE")) {
                processFriendPointsChanged(obj);
            } else if (cmd.equals("APP_STATUS_UPDATE")) {
                processFriendStatusChanged(obj);
            } else if (cmd.equals("ALTER_CASH")) {
                processAlterCash(obj);
            } else if (cmd.equals("ALTER_EXP")) {
                processAlterExp(obj);
            } else if (cmd.equals("WON_ACHIEVEMENT")) {
                processWonAchievement(obj);
            } else if (cmd.equals("SEND_LANGS")) {
                processSendLangs(obj);
            } else if (cmd.equals("SEND_TEXTS")) {
                processSendTexts(obj);
            } else if (cmd.equals("SEND_NEWS")) {
                processSendNews(obj);
            } else if (cmd.equals("SEND_LEADERBOARDS")) {
                processSendLeaderBoards(obj);
            } else if (cmd.equals("opponentactions.requestRematch")) {
                processRequestRematch(obj);
            } else if (cmd.equals("playeractions.acceptRematch")) {
                // Both the player's and the opponent's acceptRematch responses go to the same
                // handler, which decides by the accept flag.
                processAcceptRematch(obj);
            } else if (cmd.equals("opponentactions.acceptRematch")) {
                processAcceptRematch(obj);
            } else if (cmd.equals("opponentactions.finalClose")) {
                processOpponentFinalClose(obj);
            } else if (cmd.equals("playeractions.finalClose")) {
                processFinalClose(obj);
            } else if (cmd.equals("REMATCH_OPPONENT_LEFT")) {
                client.onRematchOpponentLeft();
            } else if (cmd.equals("REQUEST_LEVELS")) {
                processRequestLevels(obj);
            } else if (cmd.equals("REQUEST_ACHIEVEMENTS")) {
                processAchievements(obj);
            } else if (cmd.equals("REQUEST_ACHIEVEMENTS_PROGRESSION")) {
                processAchievementsProgression(obj);
            } else if (cmd.equals("gameactions.playNow")) {
                processPlayNow(obj);
            } else if (cmd.equals("REQUEST_USER_INFO")) {
                processUserInfo(obj);
            } else if (cmd.equals("playeractions.rollDices")) {
                // Game-action responses are logged through gameLog before they are processed. Some
                // of them, such as the player's own moveChecker, rollBack and primed, are only
                // logged.
                gameLog("playeractions.rollDices", obj);
                processRollDices(obj);
            } else if (cmd.equals("opponentactions.rollDices")) {
                gameLog("opponentactions.rollDices", obj);
                processOpponentRollDices(obj);
            } else if (cmd.equals("playeractions.moveChecker")) {
                gameLog("playeractions.moveChecker", obj);
            } else if (cmd.equals("opponentactions.moveChecker")) {
                gameLog("opponentactions.moveChecker", obj);
                processOpponentMoveChecker(obj);
            } else if (cmd.equals("opponentactions.returnChecker")) {
                gameLog("opponentactions.returnChecker", obj);
                processOpponentReturnChecker(obj);
            } else if (cmd.equals("opponentactions.eliminateChecker")) {
                gameLog("opponentactions.eliminateChecker", obj);
                processOpponentEliminateChecker(obj);
            } else if (cmd.equals("playeractions.rollBack")) {
                gameLog("playeractions.rollBack", obj);
            } else if (cmd.equals("opponentactions.rollBack")) {
                gameLog("opponentactions.rollBack", obj);
                processOpponentRollback(obj);
            } else if (cmd.equals("playeractions.done")) {
                gameLog("playeractions.done", obj);
                processDone();
            } else if (cmd.equals("opponentactions.done")) {
                gameLog("opponentactions.done", obj);
                processOpponentDone(obj);
            } else if (cmd.equals("playeractions.primed")) {
                gameLog("playeractions.primed", obj);
            } else if (cmd.equals("opponentactions.primed")) {
                gameLog("opponentactions.primed", obj);
                // An opponent prime has no handler but still bumps the action counter, like every
                // other opponent action.
                gameActionCount++;
            } else if (cmd.equals("playeractions.win")) {
                processPlayerWin(obj);
            } else if (cmd.equals("opponentactions.win")) {
                processOpponentWin(obj);
            } else if (cmd.equals("playeractions.lose")) {
                processPlayerLose(obj);
            } else if (cmd.equals("opponentactions.lose")) {
                processOpponentLose(obj);
            } else if (cmd.equals("opponentactions.requestDoublingCube")) {
                gameLog("opponentactions.requestDoublingCube", obj);
                processOpponentRequestDouble(obj);
            } else if (cmd.equals("opponentactions.acceptDoublingCube")) {
                gameLog("opponentactions.acceptDoublingCube", obj);
                processOpponentAcceptDouble(obj);
            } else if (cmd.equals("endGameStats")) {
                processEndGameStats(obj);
            } else if (cmd.equals("REQUEST_ITEMS")) {
                processRequestItems(obj);
            } else if (cmd.equals("REQUEST_STATES")) {
                processRequestStates(obj);
            } else if (cmd.equals("playeractions.acceptDoublingCube")) {
                gameLog("playeractions.acceptDoublingCube", obj);
                processPlayerAcceptDouble(obj);
            } else if (cmd.equals("RECONNECT_OK")) {
                processReconnectOk(obj);
            } else if (cmd.equals("RECONNECT_UPDATE_STATE")) {
                processReconnectUpdateState(obj);
            } else if (cmd.equals("RECONNECT_DENIED")) {
                processReconnectDenied();
            } else if (cmd.equals("REFRESH_GIFTS_LIST")) {
                processRefreshGiftsList();
            } else if (cmd.equals("UPDATED_PURCHASE_VALS")) {
                // A stand-alone purchase-values update notifies the client, unlike the copy
                // embedded in REQUEST_USER_INFO.
                processPurchaseValsReceived(obj, true);
            } else if (cmd.equals("TOURNAMENT_LIST_UPDATE")) {
                processTournamentListUpdate(obj);
            } else if (cmd.equals("TOURNAMENT_PLAYER_LEAVE_CONFIRMED")) {
                client.onLeaveTournamentConfirmed();
            } else if (cmd.equals("TOURNAMENT_PLAYER_JOINED")) {
                processTournamentPlayerJoined(obj);
            } else if (cmd.equals("TOURNAMENT_PLAYER_LEFT")) {
                processTournamentPlayerLeft(obj);
            } else if (cmd.equals("TOURNAMENT_STARTING_NOW")) {
                processTournamentStartingNow(obj);
            } else if (cmd.equals("TOURNAMENT_WIN_UPDATE_MESSAGE")) {
                processTournamentPlayerWinMessage(obj);
            } else if (cmd.equals("TOURNAMENT_GOTO_TOURNAMENT_SCREEN")) {
                processTournamentGoToTreeScreen();
            } else if (cmd.equalsIgnoreCase("TOURNAMENT_QUEUE_SIZE_ANSWER")) {
                processTournamentQueueSizeAnswer(obj);
            } else if(cmd.equals("updateSingleOfferStatus")) {
                processUpdateSingleOfferStatus(obj);
            }
        }
    }

    /**
     * The answer comes back as TOURNAMENT_QUEUE_SIZE_ANSWER and is handled by
     * processTournamentQueueSizeAnswer.
     */
    @Override
    public void requestTournamentQueueParams() {
        sendRequest("TOURNAMENT_QUEUE_SIZE_REQUEST", null);
    }

    private void processTournamentGoToTreeScreen() {
        client.tournamentGoToTreeScreen();
    }

    private void processRefreshGiftsList() {
        client.onRefreshGiftsList();
    }

    /**
     * Passes the winner's facebookId together with the round and bracket index they move to, so
     * the client can advance them in the tournament view.
     */
    private void processTournamentPlayerWinMessage(ISFSObject obj) {
        String playerId = obj.getUtfString("facebookId");
        int newPlayerIndex = obj.getInt("newPlayerIndex");
        int newPlayerRound = obj.getInt("newPlayerRound");
        client.onTournamentPlayerWinMessage(playerId, newPlayerRound, newPlayerIndex);
    }

    /**
     * Copies the boxed first-round index collection into an int array in iteration order, stores
     * it on the active tournament and then announces the start.
     */
    private void processTournamentStartingNow(ISFSObject obj) {
        final Collection<Integer> indexes = obj.getIntArray("firstRoundPlayersList");
        int[] indexes2 = new int[indexes.size()];
        int i = 0;
        Iterator iterator = indexes.iterator();
        while (iterator.hasNext()) {
            indexes2[i] = (Integer) iterator.next();
            i++;
        }
        client.getActiveTournament().setFirstRoundPlayersIndexes(indexes2);
        client.onTournamentSartingNow();
    }

    /**
     * Appends the joining player to the active tournament's waiting list. It does not check for
     * duplicates, so a player who joins twice appears twice.
     */
    private void processTournamentPlayerJoined(ISFSObject obj) {
        Player player = new Player();
        player.setFacebookId(obj.getUtfString("facebookId"));
        player.setLevel(obj.getInt("userLevel"));
        player.setName(obj.getUtfString("name"));
        player.setAccountType(obj.getInt("accountType"));
        player.setPlatform(obj.getInt("platform"));
        client.getActiveTournament().getPlayersWaitingForTournamentList().add(player);
        client.onTournamentPlayerJoined();
    }

    /**
     * Removes only the first waiting player whose facebookId matches. When none matches, the list
     * stays as it was and the client is still notified.
     */
    private void processTournamentPlayerLeft(ISFSObject obj) {
        Player player = new Player();
        player.setFacebookId(obj.getUtfString("facebookId"));
        Iterator iterator = client.getActiveTournament().getPlayersWaitingForTournamentList().iterator();
        while (iterator.hasNext()) {
            Player curPlayer = (Player) iterator.next();
            if (curPlayer.getFacebookId().equals(player.getFacebookId())) {
                iterator.remove();
                break;
            }
        }
        client.onTournamentPlayerLeft();
    }

    @Override
    public void requestLeaveTournament() {
        sendRequest("TOURNAMENT_PLAYER_LEAVE_REQUEST", null);
    }

    /**
     * Replaces the active tournament's whole waiting list with the list sent by the server, in
     * server order, and then asks the client to redraw it.
     */
    private void processTournamentListUpdate(ISFSObject obj) {
        ISFSArray array = obj.getSFSArray("playersListArray");
        List<Player> players = new ArrayList<Player>();
        Player player;
        for (int i = 0; i < array.size(); i++) {
            ISFSObject curBonusObj = array.getSFSObject(i);
            player = new Player();
            player.setLevel(curBonusObj.getInt("userLevel"));
            player.setFacebookId(curBonusObj.getUtfString("facebookId"));
            player.setName(curBonusObj.getUtfString("name"));
            player.setAccountType(curBonusObj.getInt("accountType"));
            player.setPlatform(curBonusObj.getInt("platform"));
            players.add(player);
        }
        client.getActiveTournament().setPlayersWaitingForTournamentList(players);
        client.updateTournamentList();
    }

    /**
     * Parses the cashier and special-cashier chip packs. defaultProductId stays -1 when
     * defaultPurchaseId is absent, and a missing array reaches the client as null through
     * parseChipsList.
     */
    private void processPurchaseValsReceived(ISFSObject obj, boolean isNeedNotifyClient) {
        int defaultProductId = -1;
        if (obj.containsKey("defaultPurchaseId")) {
            defaultProductId = obj.getInt("defaultPurchaseId");
        }
        ISFSArray cashierPurchaseVals = obj.getSFSArray("cashierPurchaseVals");
        ISFSArray specialCashierPurchaseVals = obj.getSFSArray("specialCashierPurchaseVals");
        client.setChips(parseChipsList(cashierPurchaseVals), parseChipsList(specialCashierPurchaseVals), defaultProductId);
        // The special-offer timer starts only when isSpecialOffer is true and SpecialOfferTimer is
        // present. Its long value is narrowed to int.
        if (obj.containsKey("isSpecialOffer") && obj.getBool("isSpecialOffer")) {
            if (obj.containsKey("SpecialOfferTimer")) {
                client.startSpecialOfferTimer(obj.getLong("SpecialOfferTimer").intValue());
            }
        }
        // processUserInfo passes false so the embedded purchase values are stored without a
        // separate onPurchaseValsReceived callback.
        if (isNeedNotifyClient) {
            client.onPurchaseValsReceived();
        }
    }

    private void processReconnectDenied() {
        client.onReconnectDenied();
    }

    private void processLoginOkOld(ISFSObject obj) {
        if (getAccountTypeFromServer() == 0) {
            sendRequest("USER_FACEBOOK_INFO", facebookUser.toSFSObject());
        }
    }

    /**
     * Runs after systemAction.loginOk and sends the profile of the signed-in account as
     * USER_FACEBOOK_INFO. Type 0 uses the stored facebookUser, type 4 builds the same model from
     * the Google account, and other types send nothing.
     */
    private void processLoginOk(ISFSObject obj) {
        if (getAccountTypeFromServer() == 0) {
            Log.d("MYTEST", "processLoginOk() : AccountType.FACEBOOK, username = " + facebookUser.getUsername());
            sendRequest("USER_FACEBOOK_INFO", facebookUser.toSFSObject());
        } else if (getAccountTypeFromServer() == 4) {
            // Reads the Google account stored on the App singleton, which must already be signed
            // in when the account type is 4.
            GoogleSignInAccount googleSignInAccount = App.getInstance().mGoogleSignInAccount;
            FacebookUser googleUser = new FacebookUser();
            googleUser.setUid(googleSignInAccount.getId());
            googleUser.setUsername(googleSignInAccount.getDisplayName());
            googleUser.setFirstName(googleSignInAccount.getGivenName());
            googleUser.setLastName(googleSignInAccount.getFamilyName());
            googleUser.setEmailAddress(googleSignInAccount.getEmail());
            sendRequest("USER_FACEBOOK_INFO", googleUser.toSFSObject());

            Log.d("MYTEST", "processLoginOk() : AccountType.GOOGLE, username = " + googleUser.getUsername());
        }
    }

    private void processServerActionMaintenance(ISFSObject obj) {
        client.onServerMaintenance();
    }

    /**
     * Runs when the server confirms one of this player's bear-offs. If that move finished the
     * game, the local game state decides gammon and the other flag, and the win is sent.
     */
    private void processPlayerEliminateChecker(ISFSObject obj) {
        if (game.isWinner()) {
            win(client, game.isGammon(), game.isZalnovio());
        }
    }

    private void processFinalClose(ISFSObject obj) {
        client.onFinalClose();
    }

    /**
     * After this player's double request is confirmed, the opponent becomes the active player
     * because they must answer it.
     */
    private void processPlayerRequestDoubleCube(ISFSObject obj) {
        game.setActivePlayer(game.getOpponentInfo());
        client.onPlayerRequestDoubleCube(obj);
    }

    private void processHideDoublingCube(ISFSObject obj) {
        client.hideDoublingCube();
    }

    private void processApproveCancelWaiting(ISFSObject obj) {
        client.onApproveCancelWaiting();
    }

    private void processWonAchievement(ISFSObject obj) {
        int achievementId = obj.getInt("wonAchievement");
        long expReward = obj.getLong("expReward");
        long balanceReward = obj.getLong("balanceReward");
        client.onWonAchievement(achievementId, expReward, balanceReward);
    }

    /**
     * Updates level and experience. The level is compared with the stored one before it is
     * overwritten, so the new-level callback fires only on an increase.
     */
    private void processAlterExp(ISFSObject obj) {
        int level = obj.getInt("Level");
        long currentLevelExperience = obj.getLong("currentLevelExp");
        long experienceToNextLevel = obj.getLong("expToNextLevl");
        long balanceReward = obj.getLong("balanceReward");
        if (level > client.getPlayerInfo().getLevel()) {
            client.onNewLevel(level, balanceReward);
            // Tracking a level-up is not allowed to stop the experience update, so any exception
            // from the tracker is caught and printed.
            try {
                ((App) context).getAppTrackers().trackNewLevel(level, experienceToNextLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The new values are written even when the level did not change, and onExpUpdate always
        // follows.
        PlayerInfo player = client.getPlayerInfo();
        player.setLevel(level);
        player.setCurrentLevelExperience(currentLevelExperience);
        player.setExperienceToNextLevel(experienceToNextLevel);
        client.onExpUpdate(level, currentLevelExperience, experienceToNextLevel);
    }

    /**
     * Handles the end of the opponent's turn. It releases any pending request, counts the action
     * and restarts the clock on this player's side, which is side 0.
     */
    private void processOpponentDone(ISFSObject obj) {
        erasePendingRequest();
        gameActionCount++;
        client.onOpponentDone();
        // A positive turn timer takes precedence. Only when it is 0 or less does a positive global
        // timer start the clock in global mode. For example, gameTurnTimer 0 with globalTimerVal
        // 45 starts a global timer at 45; when both are 0, no timer starts.
        int currTurnTimer = obj.getInt("gameTurnTimer");
        if (currTurnTimer > 0) {
            client.startTimer(0, currTurnTimer, game.getTimerMax(), false);
        } else if (obj.getInt("globalTimerVal") > 0) {
            client.startTimer(0, obj.getInt("globalTimerVal"), game.getGlobalTimer(), true);
        }

        // The opponent's remaining global time is stored even when no timer was started, so a
        // later reconnect can resume from it.
        game.setOpponentGlobalTimer(obj.getInt("opponentGlobalTimerVal"));
    }

    /**
     * Confirms this player's own done and clears the pending request, so the next safe request is
     * not blocked.
     */
    private void processDone() {
        erasePendingRequest();
        client.onDone();
    }

    private void processOpponentRollback(ISFSObject obj) {
        gameActionCount++;
        client.onOpponentRollback();
    }

    /**
     * After the opponent accepts a double, play returns to this player. The isAllIn flag decides
     * between the all-in and the normal accept callback, and only the all-in case reads newStake.
     */
    private void processOpponentAcceptDouble(ISFSObject obj) {
        gameActionCount++;
        game.setActivePlayer(game.getPlayerInfo());
        if (obj.getBool("isAllIn")) {
            client.onOpponentAcceptAllIn(obj.getLong("newStake"));
        } else {
            client.onOpponentAcceptDouble();
        }
        if (obj.getInt("gameTurnTimer") > 0) {
            client.startTimer(0, obj.getInt("gameTurnTimer"), game.getTimerMax(), false);
        } else if (obj.getInt("globalTimerVal") > 0) {
            client.startTimer(0, obj.getInt("globalTimerVal"), game.getGlobalTimer(), true);
        }
        game.setOpponentGlobalTimer(obj.getInt("opponentGlobalTimerVal"));
    }

    /**
     * Makes the opponent active once this player's accept is confirmed. The client is notified
     * only when the response carries newStake.
     */
    private void processPlayerAcceptDouble(ISFSObject obj) {
        game.setActivePlayer(game.getOpponentInfo());
        if (obj.containsKey("newStake")) {
            client.onPlayerAcceptDouble(obj.getLong("newStake"));
        }
    }

    /**
     * The opponent's double or all-in request makes this player active, because they must answer
     * it. Unlike the accept handler, isAllIn is treated as false when the key is absent.
     */
    private void processOpponentRequestDouble(ISFSObject obj) {
        gameActionCount++;
        game.setActivePlayer(game.getPlayerInfo());
        if (obj.containsKey("isAllIn") && obj.getBool("isAllIn")) {
            client.onOpponentRequestAllIn();
        } else {
            client.onOpponentRequestDouble();
        }
        int currTurnTimer = obj.getInt("gameTurnTimer");
        if (currTurnTimer > 0) {
            client.startTimer(0, currTurnTimer, game.getTimerMax(), false);
        } else if (obj.getInt("globalTimerVal") > 0) {
            client.startTimer(0, obj.getInt("globalTimerVal"), game.getGlobalTimer(), true);
        }
        game.setOpponentGlobalTimer(obj.getInt("opponentGlobalTimerVal"));
    }

    /**
     * Converts the server's 0-based point index into the opponent's 1-based board point. Number 1
     * maps index i to i+1 and number 2 mirrors it to 24-i, so index 5 becomes point 6 or point 19.
     * The target 0 marks a bear-off.
     */
    private void processOpponentEliminateChecker(ISFSObject obj) {
        gameActionCount++;
        Move move;
        int pointIdx = obj.getInt("pointIdx");//0..23 нужно! преобразовать
        if (opponent.getNumber() == 1) {
            move = Move.bearOff(pointIdx + 1, 0);
        } else {
            move = Move.bearOff(23 - pointIdx + 1, 0);
        }
        client.onOpponentMove(move);
    }

    /**
     * Uses the same index conversion as the bear-off handler but builds an entry move instead. For
     * opponent number 2, index 0 becomes point 24.
     */
    private void processOpponentReturnChecker(ISFSObject obj) {
        gameActionCount++;
        Move move;
        int pointIdx = obj.getInt("pointIdx");//0..23 нужно! преобразовать
        logger.info(String.format("***RECEIVED_FROM_SERVER OPPONENT_RETURN_CHECKER pointIdx = %d", pointIdx));
        if (opponent.getNumber() == 1) {
            move = Move.enter(pointIdx + 1, 0);
        } else {
            move = Move.enter(23 - pointIdx + 1, 0);
        }
        client.onOpponentMove(move);
    }

    /**
     * Both indexes are converted with the same rule. For opponent number 2, indexes 0 and 5 become
     * a move from point 24 to point 19; for number 1 the same indexes become 1 to 6.
     */
    private void processOpponentMoveChecker(ISFSObject obj) {
        gameActionCount++;
        Move move;
        int point1Idx = obj.getInt("point1Idx");//0..23 тоже нужно преобразовать!
        int point2Idx = obj.getInt("point2Idx");
        if (opponent.getNumber() == 1) {
            move = new Move(point1Idx + 1, point2Idx + 1, 0);
        } else {
            move = new Move(23 - point1Idx + 1, 23 - point2Idx + 1, 0);
        }
        client.onOpponentMove(move);
    }

    /**
     * Counts the opponent's roll in the action counter and passes both dice to the client.
     */
    protected void processOpponentRollDices(ISFSObject obj) {
        gameActionCount++;
        int d1 = obj.getInt("dice1");
        int d2 = obj.getInt("dice2");
        client.onOpponentRoll(d1, d2);
    }

    /**
     * The server's confirmation of this player's roll does not change the counter; sendSafeRequest
     * already incremented it when the roll was requested.
     */
    protected void processRollDices(ISFSObject obj) {
        int d1 = obj.getInt("dice1");
        int d2 = obj.getInt("dice2");
        client.onRoll(d1, d2, true);
    }

    /**
     * Writes one GAME_LOG line per known action code. It uses the sessionId found in the payload,
     * not the stored field, and codes outside the listed set produce no log line.
     */
    private void gameLog(String code, ISFSObject obj) {
        String sessionId = obj.getUtfString("sessionId");
        Integer counter = 0;
        if (code.equals("playeractions.rollDices")) {
            int dice1 = obj.getInt("dice1");
            int dice2 = obj.getInt("dice2");
            logger.info(String.format("GAME_LOG %s %d PLAYER ROLL_DICES %d:%d", sessionId, counter, dice1, dice2));
        } else if (code.equals("opponentactions.rollDices")) {
            int dice1 = obj.getInt("dice1");
            int dice2 = obj.getInt("dice2");
            logger.info(String.format("GAME_LOG %s %d OPPONENT ROLL_DICES %d:%d", sessionId, counter, dice1, dice2));
        } else if (code.equals("playeractions.moveChecker")) {
            int point1Idx = obj.getInt("point1Idx");
            int point2Idx = obj.getInt("point2Idx");
            logger.info(String.format("GAME_LOG %s %d PLAYER MOVE_CHECKER %d:%d", sessionId, counter, point1Idx, point2Idx));
        } else if (code.equals("opponentactions.moveChecker")) {
            int point1Idx = obj.getInt("point1Idx");
            int point2Idx = obj.getInt("point2Idx");
            logger.info(String.format("GAME_LOG %s %d OPPONENT MOVE_CHECKER %d:%d", sessionId, counter, point1Idx, point2Idx));
        } else if (code.equals("playeractions.done")) {
            logger.info(String.format("GAME_LOG %s %d PLAYER DONE", sessionId, counter));
        } else if (code.equals("opponentactions.done")) {
            logger.info(String.format("GAME_LOG %s %d OPPONENT DONE", sessionId, counter));
        } else if (code.equals("playeractions.eliminateChecker")) {
            int pointIdx = obj.getInt("pointIdx");
            logger.info(String.format("GAME_LOG %s %d PLAYER ELIMINATE_CHECKER %d", sessionId, counter, pointIdx));
        } else if (code.equals("opponentactions.eliminateChecker")) {
            int pointIdx = obj.getInt("pointIdx");
            logger.info(String.format("GAME_LOG %s %d OPPONENT ELIMINATE_CHECKER %d", sessionId, counter, pointIdx));
        } else if (code.equals("playeractions.returnChecker")) {
            int pointIdx = obj.getInt("pointIdx");
            logger.info(String.format("GAME_LOG %s %d PLAYER RETURN_CHECKER %d", sessionId, counter, pointIdx));
        } else if (code.equals("opponentactions.returnChecker")) {
            int pointIdx = obj.getInt("pointIdx");
            logger.info(String.format("GAME_LOG %s %d OPPONENT RETURN_CHECKER %d", sessionId, counter, pointIdx));
        } else if (code.equals("playeractions.primed")) {
            logger.info(String.format("GAME_LOG %s %d PLAYER PRIMED", sessionId, counter));
        } else if (code.equals("opponentactions.primed")) {
            logger.info(String.format("GAME_LOG %s %d OPPONENT PRIMED", sessionId, counter));
        }
    }

    protected void processItemPurchased(ISFSObject obj) {
        int itemDefId = obj.getInt("itemDefId");
        int itemDefSubId = obj.getInt("itemDefSubId");
        client.onItemPurchased(itemDefId, itemDefSubId);
    }

    /**
     * Wraps the friend's final confirmation in a GameConfirmation. The same requestId and stake go
     * back unchanged in confirmPlayWithAFriend or declinePlayWithAFriend.
     */
    protected void processPlayWithFriendConfirmation(ISFSObject obj) {
        Log.d("PLAY_WITH_FRIEND", "PLAY_WITH_FRIEND_CONFIRMATION " + obj.getDump());
        long stake = obj.getLong("invitationStake");
        String requestId = obj.getUtfString("requestId");
        String facebookId = obj.getUtfString("facebookId");
        GameConfirmation gameConfirmation = new GameConfirmation(requestId, facebookId, stake);
        client.onConfirm(gameConfirmation);
    }

    /**
     * Passes the raw Status code of a friend-game request to the client together with its stake
     * and ids; this code does not interpret the status.
     */
    protected void processPlayWithAFriendStatus(ISFSObject obj) {
        logger.info(obj.getDump());
        int status = obj.getInt("Status");
        long stake = obj.getLong("invitationStake");
        String requestId = obj.getUtfString("requestId");
        String facebookId = obj.getUtfString("facebookId");
        client.onPlayWithAFriendStatus(status, stake, requestId, facebookId);
    }

    /**
     * Turns an incoming friend invitation into a GameInvitation. agreeToPlay later sends its
     * stake, requestId and sender id back.
     */
    protected void processPlayInviteInit(ISFSObject obj) {
        Log.d("PLAY_WITH_FRIEND", "PLAY_INVITE_INIT" + obj.getDump());
        long stake = obj.getLong("invitationStake");
        String requestId = obj.getUtfString("requestId");
        String facebookId = obj.getUtfString("facebookId");
        GameInvitation invitation = new GameInvitation(requestId, facebookId, stake, null, 2);
        client.onGameInvite(invitation);
    }

    /**
     * An isNewUser value of exactly 1 counts as a new user; any other value counts as false.
     */
    protected void processFriendStatusChanged(ISFSObject obj) {
        int status = obj.getInt("appStatusCode");
        int newUser = obj.getInt("isNewUser");
        String id = obj.getUtfString("facebookid");
        client.onFriendStatusChanged(id, status, newUser == 1 ? true : false);
    }

    protected void processFriendPointsChanged(ISFSObject obj) {
        long points = obj.getLong("cash");
        String id = obj.getUtfString("facebookid");
        client.onPointsChanged(id, points);
    }

    protected void processFriendLevelChanged(ISFSObject obj) {
        int level = obj.getInt("userLevel");
        String id = obj.getUtfString("facebookid");
        client.onFriendLevelChanged(id, level);
    }

    /**
     * Rebuilds the friends' cash, level and status from the FBIdDataVec array. When the array is
     * missing the method returns early and the client is not notified.
     */
    protected void processFriendsDataUpdate(ISFSObject obj) {
        ISFSArray array = obj.getSFSArray("FBIdDataVec");
        if (array == null) return;
        List<FriendListItem> items = new ArrayList<FriendListItem>();
        ISFSObject dataObj;
        FriendListItem item;
        for (int i = 0; i < array.size(); i++) {
            dataObj = array.getSFSObject(i);
            item = new FriendListItem();
            item.setId(dataObj.getUtfString("facebookid"));
            item.setPoints(dataObj.getLong("cash"));
            item.setLevel(dataObj.getInt("userLevel"));
            item.setStatus(dataObj.getInt("appStatusCode"));
            items.add(item);
        }
        client.onFriendsDataUpdate(items);
    }

    /**
     * Passes the server's updated total cash to the client. The value replaces the old total; it
     * is not a delta.
     */
    protected void processAlterCash(ISFSObject obj) {
        long cash = obj.getLong("updatedCash");
        Log.d("MYTEST", "processAltercash() - points = " + cash);
        client.onAlterCash(cash);
    }

    /**
     * Builds the leaderboards in response order. An entry without lbData, or whose lbStatus is 0,
     * is skipped, and a board with no data array is still added with no rows.
     */
    protected void processSendLeaderBoards(ISFSObject obj) throws JSONException {
        int maxLevel = obj.getInt("maxLevel");
        ISFSArray array = obj.getSFSArray("leaderboardsSFS");
        ISFSObject nextObj;
        ISFSArray data;
        ISFSObject dataObj;
        ISFSObject lbDataObj;
        LeaderBoard leaderBoard;
        LeaderBoards leaderBoards = new LeaderBoards();
        for (int i = 0; i < array.size(); i++) {
            nextObj = array.getSFSObject(i);
            logger.info("OBJ=" + nextObj.getDump());
            lbDataObj = nextObj.getSFSObject("lbData");
            if (lbDataObj != null) {
                int order = lbDataObj.getInt("lbOrder");
                String name = lbDataObj.getUtfString("text");
                int status = lbDataObj.getInt("lbStatus");
                if (status != 0) {
                    leaderBoard = new LeaderBoard(order);
                    leaderBoard.setNameGroup(name);

                    data = nextObj.getSFSArray("data");
                    if (data != null) {
                        for (int j = 0; j < data.size(); j++) {
                            dataObj = data.getSFSObject(j);
                            leaderBoard.add(dataObj.getUtfString("id"),
                                    dataObj.getUtfString("name"),
                                    dataObj.getUtfString("value"));
                        }
                    }
                    leaderBoards.add(leaderBoard);
                }
            }
        }
        // maxLevel is attached after all boards are built and is applied even when every board was
        // skipped.
        leaderBoards.setMaxLevel(maxLevel);
        client.onLeaderBoardsReceived(leaderBoards);
    }

    /**
     * The news string holds entries separated by "<~1>", each with a date and a text separated by
     * "<~2>". For "d1<~2>t1<~1>bad", one News(d1, t1) is kept; "bad" splits into one part and is
     * dropped.
     */
    protected void processSendNews(ISFSObject obj) {
        String dump = obj.getDump();
        logger.info("SEND NEWS " + dump);
        String newsString = obj.getUtfString("news");
        List<News> news = new ArrayList<News>();
        String newses[] = newsString.split("<~1>");
        String parts[];
        for (String aNewses : newses) {
            parts = aNewses.split("<~2>");
            if (parts != null && parts.length == 2) {
                String date = parts[0];
                String text = parts[1];
                news.add(new News(date, text));
            }
        }
        client.onNewsReceived(news);
    }

    /**
     * A payload that is not valid JSON throws JSONException. The exception passes through
     * dispatchExtensionEvent and is caught and printed by the calling listener, so no texts
     * callback fires.
     */
    protected void processSendTexts(ISFSObject obj) throws JSONException {
        String texts = obj.getUtfString("lang");
        logger.info("SEND TEXTS " + texts);
        JSONObject json = new JSONObject(texts);
        client.onTextsReceived(json);
    }

    /**
     * Languages also come back as a JSON string. The login handshake waits for the client to
     * report its languages loaded, so a parse failure here leaves that wait unfinished until it
     * times out.
     */
    protected void processSendLangs(ISFSObject obj) throws JSONException {
        String langStr = obj.getUtfString("lang");
        logger.info("SEND_LANGS " + langStr);
        JSONObject langs = new JSONObject(langStr);
        client.onLangsReceived(langs);
    }

    /**
     * Updates the progress of the client's existing achievement list in place, one id at a time.
     * It makes no callback, so the client sees the change only the next time it reads the list.
     */
    protected void processAchievementsProgression(ISFSObject obj) {
        ISFSArray array = obj.getSFSArray("progressStats");
        AchievementList achievements = client.getAchievements();
        logger.info("PROCESS_ACHIEVEMENTS");
        ISFSObject dataObj;
        long progress;
        int id;
        for (int i = 0; i < array.size(); i++) {
            dataObj = array.getSFSObject(i);
            id = dataObj.getInt("achievementId");
            try {
                // currentStats may arrive as either an int or a long. The int read is tried first
                // and the long read is used when it throws.
                progress = dataObj.getInt("currentStats");
            } catch (Exception ex) {
                progress = dataObj.getLong("currentStats");
            }
            logger.info(String.format("PROCESS_ACHIEVEMENTS_UPDATE %d %d", id, progress));
            achievements.update(id, progress);
        }
    }

    /**
     * Builds the full list of achievement definitions and hands it to the client.
     */
    protected void processAchievements(ISFSObject obj) {
        String dump = obj.getDump();
        logger.info("processAchievements " + dump);
        List<Achievement> achievements = new ArrayList<Achievement>();
        ISFSArray array = obj.getSFSArray("Achievements");
        Achievement achievement;
        ISFSObject dataObj;
        for (int i = 0; i < array.size(); i++) {
            dataObj = array.getSFSObject(i);
            achievement = new Achievement();
            achievement.setId(dataObj.getInt("Id"));
            achievement.setName(dataObj.getUtfString("Name"));
            achievement.setBalanceReward(dataObj.getLong("balanceReward"));
            achievement.setExperienceReward(dataObj.getLong("expReward"));
            achievement.setGoal(dataObj.getInt("Goal"));
            achievement.setCompletionTrigger(dataObj.getUtfString("completionTrigger"));
            achievements.add(achievement);
        }
        client.onAchivementsReceived(achievements);
    }

    /**
     * Returns without any callback when the response has no Levels array.
     */
    protected void processRequestLevels(ISFSObject obj) {
        ISFSArray array = obj.getSFSArray("Levels");
        if (array == null) return;
        logger.info("processRequestLevelReceived:" + array.getDump());

        ArrayList<Level> levels = new ArrayList<Level>();
        client.onLevelsReceived(levels);
    }

    protected void processOpponentFinalClose(ISFSObject obj) {
        client.onOpponentFinalClose();
    }

    /**
     * An accept value of false reports a rejection; stake is read only when the rematch was
     * accepted.
     */
    protected void processAcceptRematch(ISFSObject obj) {
        boolean accepted = obj.getBool("accept");
        if (accepted) {
            long stake = obj.getLong("stake");
            client.onOpponentAcceptRematch(stake);
        } else {
            client.onOpponentRejectRematch();
        }
    }

    protected void processRequestRematch(ISFSObject obj) {
        long stake = obj.getLong("stake");
        client.onOpponentRequestRematch(stake);
    }

    /**
     * Rooms are built from newStakeLevelData, one per entry in server order. They must reach the
     * client before the tournament rooms are parsed, because those look up their multiplier and
     * fee in this list.
     */
    protected void processRequestStates(ISFSObject obj) {
        ISFSArray levels = obj.getSFSArray("newStakeLevelData");
        List<SingleGameRoom> rooms = new ArrayList<SingleGameRoom>();
        for (int i = 0; i < levels.size(); i++) {
            SingleGameRoom singleGameRoom = new SingleGameRoom();
            singleGameRoom.setRoomName(levels.getSFSObject(i).getUtfString("name"));
            singleGameRoom.setStakeValue(levels.getSFSObject(i).getLong("stake"));
            singleGameRoom.setFee(levels.getSFSObject(i).getInt("roomFee"));
            singleGameRoom.setExpirienceMultiplier(levels.getSFSObject(i).getFloat("xpMul"));
            singleGameRoom.setTimerValue(levels.getSFSObject(i).getInt("timer"));
            singleGameRoom.setBalanceLimit(levels.getSFSObject(i).getLong("balanceLimit"));
            rooms.add(singleGameRoom);
            logger.info("STAKE: " + singleGameRoom.getRoomName() + " = " +singleGameRoom.getStakeValue());
        }
        client.setGameRoomsList(rooms);
        parseTournamentGameRooms(obj);
    }

    /**
     * tournamentsStakeLevelData is an array of arrays: each inner array becomes one
     * TournamentGameRoomUnit, which is sorted before it is stored. When the key is absent the
     * client's tournament rooms are left unchanged.
     */
    private void parseTournamentGameRooms(ISFSObject obj) {
        // турниры
        ISFSArray tournamentStakeLevels = obj.getSFSArray("tournamentsStakeLevelData");
        if (tournamentStakeLevels != null) {
            TournamentGameRoom gameRoom;
            List<TournamentGameRoomUnit> tournamentGameRoomUnits = new ArrayList<TournamentGameRoomUnit>();
            for (int i = 0; i < tournamentStakeLevels.size(); i++) {
                ISFSArray tournamentsWithTheSameStake = tournamentStakeLevels.getSFSArray(i);
                TournamentGameRoomUnit tournamentGameRoomUnit = new TournamentGameRoomUnit();
                for (int t = 0; t < tournamentsWithTheSameStake.size(); t++) {
                    ISFSObject numberWithTournament = tournamentsWithTheSameStake.getSFSObject(t);
                    gameRoom = new TournamentGameRoom();
                    gameRoom.setTimerValue(numberWithTournament.getInt("tournamentGameTimer"));

                    gameRoom.setRoomName(numberWithTournament.getUtfString("tournamentName"));
                    gameRoom.setLevel(numberWithTournament.getInt("stakeLevel"));
                    // Copies the boxed prize collection into a Long array of the same size,
                    // keeping iteration order.
                    Iterator iterator = numberWithTournament.getLongArray("tournamentPrizeList").iterator();
                    Long[] prizeList = new Long[numberWithTournament.getLongArray("tournamentPrizeList").size()];
                    int counter = 0;
                    while (iterator.hasNext()) {
                        prizeList[counter] = (Long) iterator.next();
                        counter++;
                    }
                    gameRoom.setPrizes(prizeList);
                    gameRoom.setStakeValue(numberWithTournament.getLong("buyInChips"));
                    gameRoom.setGems(numberWithTournament.getLong("buyInGems"));
                    gameRoom.setPlayers(numberWithTournament.getInt("tournamentSize"));
                    // stakeLevel is used as a 0-based index into the single-room list set just
                    // before. Stake level 2 takes its XP multiplier and fee from the third room,
                    // so it must be below the number of rooms.
                    gameRoom.setExpirienceMultiplier(client.getGameRooms().get(numberWithTournament.getInt("stakeLevel")).getExpirienceMultiplier());
                    gameRoom.setFee(client.getGameRooms().get(numberWithTournament.getInt("stakeLevel")).getFee());
                    tournamentGameRoomUnit.add(gameRoom);
                }
                tournamentGameRoomUnit.sort();
                tournamentGameRoomUnits.add(tournamentGameRoomUnit);
            }
            client.setTournamentGameRoomUnits(tournamentGameRoomUnits);
        }
    }

    /**
     * Each bundle becomes an Item with its price, name, description and unlock requirements; the
     * whole list replaces the client's items in one callback.
     */
    protected void processRequestItems(ISFSObject obj) {
        ISFSArray bundles = obj.getSFSArray("Bundles");
        List<Item> items = new ArrayList<Item>();
        ISFSObject bundle;
        for (int i = 0; i < bundles.size(); i++) {
            bundle = (ISFSObject) bundles.getElementAt(i);
            int defId = bundle.getInt("defId");
            int defSubId = bundle.getInt("defSubId");
            long price = bundle.getLong("bundlePrice");
            String name = bundle.getUtfString("name");
            String description = bundle.getUtfString("description");
            int levelUnlock = bundle.getInt("levelUnlock");
            int achievementUnlock = bundle.getInt("achievementUnlock");
            Item item = new Item();
            item.setId(defId);
            item.setSubId(defSubId);
            item.setPrice(price);
            item.setName(name);
            item.setDescription(description);
            item.setLevelUnlock(levelUnlock);
            item.setAchievementUnlock(achievementUnlock);
            items.add(item);
        }
        client.onItemsReceived(items);
    }

    /**
     * Restores the clock after a successful reconnect. Old timers are cleared first so that two
     * timers cannot run at once.
     */
    private void processReconnectOk(ISFSObject obj) {
        client.onReconnectionCompleted();
        client.clearTimers();
        // обработка таймера
        int myTurn = obj.getBool("isMyTurn") ? 1 : 0;
        int currTurnTimer = obj.getInt("gameTurnTimer");

        // The opponent's global time is stored before the branch below, because the not-my-turn
        // case reads it back from the game.
        game.setOpponentGlobalTimer(obj.getInt("opponentGlobalTimerVal"));
        if (currTurnTimer > 0) {
            // Side 0 is this player and side 1 is the opponent. myTurn 1 gives 1^1 = 0, so this
            // player's clock runs; myTurn 0 gives 1, so the opponent's runs.
            client.startTimer(myTurn ^ 1, currTurnTimer, game.getTimerMax(), false);
        } else if (currTurnTimer == 0) {
            if (myTurn != 0 && obj.getInt("globalTimerVal") > 0) {
                client.startTimer(0, obj.getInt("globalTimerVal"), game.getGlobalTimer(), true);
            } else if (myTurn == 0 && game.getOpponentGlobalTimer() > 0) {
                client.startTimer(1, game.getOpponentGlobalTimer(), game.getGlobalTimer(), true);
            }
        }

    }

    /**
     * Packs the full board state after a reconnect into Params: cube, dice, checkers on the bar
     * and borne off, and the board itself. It first releases any pending request, since the answer
     * to it may have been lost.
     */
    private void processReconnectUpdateState(ISFSObject obj) {
        erasePendingRequest();
        Params params = new Params();
        params.putBoolean("isMyDoubleCube", obj.getBool("isMyDoubleCube"));
        params.putInt("whiteCheckersBearOff", obj.getInt("whiteCheckersBearOff"));
        params.putBoolean("isShowDoublePopUp", obj.getBool("isShowDoublePopUp"));
        params.putBoolean("isMyTurn", obj.getBool("isMyTurn"));
        params.putInt("doubleCubeValue", obj.getInt("doubleCubeValue"));
        params.putInt("blackCheckersOnHitBar", obj.getInt("blackCheckersOnHitBar"));
        params.putInt("die1Value", obj.getInt("die1Value"));
        params.putInt("die2Value", obj.getInt("die2Value"));
        params.putBoolean("isStartOfTurn", obj.getBool("isStartOfTurn"));
        params.putInt("gameTurnTimer", obj.getInt("gameTurnTimer"));
        params.putBoolean("isFirstTurn", obj.getBool("isFirstTurn"));
        params.putInt("blackCheckersBearOff", obj.getInt("blackCheckersBearOff"));

        // The gameBoard collection is copied into an int array in iteration order, so index i of
        // the array is position i of the server's board.
        int gameBoard[] = new int[obj.getIntArray("gameBoard").size()];
        Object[] dataObj = obj.getIntArray("gameBoard").toArray();
        for (int i = 0; i < dataObj.length; i++) {
            gameBoard[i] = (Integer) dataObj[i];
        }
        params.putObject("gameBoard", gameBoard);
        params.putInt("serverIndex", obj.getInt("serverIndex"));
        params.putInt("whiteCheckersOnHitBar", obj.getInt("whiteCheckersOnHitBar"));
        client.onReconnectUpdateState(params);
    }

    /**
     * Builds the end-of-game summary for both players. If a single offer is active it first sets
     * the static flag on Game and copies the offer's texts into the client.
     */
    protected void processEndGameStats(ISFSObject obj) {
        if (obj.containsKey("isSingleOfferActive") && obj.getBool("isSingleOfferActive")) {
            Game.SHOULD_SHOW_SPECIAL_OFFER = true;
            getSingleOfferDataAndSetToClient(obj);
        }

        // usersData is expected to hold exactly two entries. Entry 0 is first treated as this
        // player, and the check below swaps the two if it is not.
        ISFSArray usersData = obj.getSFSArray("usersData");
        ISFSObject user = (ISFSObject) usersData.getElementAt(0);
        ISFSObject opponent = (ISFSObject) usersData.getElementAt(1);
        GameResults result = new GameResults();

        Params me = new Params();
        me.putString("faceBookId", user.getUtfString("facebookId"));
        me.putLong("expDelta", user.getLong("expDelta"));
        me.putLong("totalBalance", user.getLong("totalBalance"));
        me.putFloat("balanceDelta", user.getFloat("balanceDelta"));
        me.putLong("userLevel", user.getLong("userLevel"));
        me.putBoolean("isWinner", user.getBool("isWinner"));
        me.putLong("doubleRolls", user.getLong("doubleRolls"));
        me.putLong("cubeDoubles", user.getLong("cubeDoubles"));
        me.putLong("65Rolls", user.getLong("65Rolls"));
        me.putLong("playerHits", user.getLong("playerHits"));
        me.putLong("playerPrimes", user.getLong("playerPrimes"));

        me.putBoolean("isXpBoosted", user.getBool("isXpBoosted"));
        me.putInt("xpBoostsLeft", user.getInt("xpBoostsLeft"));
        me.putBoolean("isChipBoosted", user.getBool("isChipBoosted"));
        me.putInt("chipBoostsLeft", user.getInt("chipBoostsLeft"));
        //данные турнира
        me.putLong("tournamentXpGained", obj.getLong("tournamentXpGained"));
        me.putLong("tournamentBalanceGained", obj.getLong("tournamentBalanceGained"));

        Params opp = new Params();
        opp.putString("faceBookId", opponent.getUtfString("facebookId"));
        opp.putLong("expDelta", opponent.getLong("expDelta"));
        opp.putLong("totalBalance", opponent.getLong("totalBalance"));
        opp.putFloat("balanceDelta", opponent.getFloat("balanceDelta"));
        opp.putLong("userLevel", opponent.getLong("userLevel"));
        opp.putBoolean("isWinner", opponent.getBool("isWinner"));
        opp.putLong("doubleRolls", opponent.getLong("doubleRolls"));
        opp.putLong("cubeDoubles", opponent.getLong("cubeDoubles"));
        opp.putLong("65Rolls", opponent.getLong("65Rolls"));
        opp.putLong("playerHits", opponent.getLong("playerHits"));
        opp.putLong("playerPrimes", opponent.getLong("playerPrimes"));

        opp.putBoolean("isXpBoosted", opponent.getBool("isXpBoosted"));
        opp.putInt("xpBoostsLeft", opponent.getInt("xpBoostsLeft"));
        opp.putBoolean("isChipBoosted", opponent.getBool("isChipBoosted"));
        opp.putInt("chipBoostsLeft", opponent.getInt("chipBoostsLeft"));
        //данные турнира
        opp.putLong("tournamentXpGained", obj.getLong("tournamentXpGained"));
        opp.putLong("tournamentBalanceGained", obj.getLong("tournamentBalanceGained"));

        result.setMe(me);
        result.setOpponent(opp);

        // If the first entry's facebookId is not this client's id, the two Params swap roles. The
        // summary therefore always lists this player as "me", whatever order the server used.
        if (client.getId().equals(me.getString("faceBookId"))) {
            result.setMe(me);
            result.setOpponent(opp);
        } else {
            result.setMe(opp);
            result.setOpponent(me);
        }

        // The rematch flag and stake are stored on the game before the summary callback, so the
        // results screen can offer a rematch.
        client.getGame().setIsRematchAvailable(obj.getBool("isRematchPossible"));
        client.getGame().setRematchStake(obj.getLong("rematchStake"));
        client.onEndGameStats(result);
    }

    /**
     * The opponent losing means this player won, so onWinner is called. gammon and the other flag
     * default to 0 when absent, isWinner is only logged, and all timers stop first.
     */
    protected void processOpponentLose(ISFSObject obj) {
        logger.info("processOpponentLose");
        Log.d("MYTEST", "processOpponentLose()");
        String winningType = obj.getUtfString("winningType");
        boolean isWinner = false;
        int gammon = 0;
        int zalnovio = 0;
        if (obj.containsKey("isWinner")) {
            isWinner = obj.getBool("isWinner");
        }
        if (obj.containsKey("gammon")) {
            gammon = obj.getInt("gammon");
        }
        if (obj.containsKey("zalnovio")) {
            zalnovio = obj.getInt("zalnovio");
        }
        logger.info(String.format("winningType = %s isWinner = %b", winningType, isWinner));
        gameActionCount++;
        client.clearTimers();
        client.onWinner(winningType, gammon, zalnovio);
    }

    /**
     * Handles the server confirming this player's win, with the same defaults, counter increment
     * and timer stop as the opponent-lose handler.
     */
    protected void processPlayerWin(ISFSObject obj) {
        logger.info("processPlayerWin");
        Log.d("MYTEST", "processPlayerWin()");
        String winningType = obj.getUtfString("winningType");
        boolean isWinner = false;
        int gammon = 0;
        int zalnovio = 0;
        if (obj.containsKey("isWinner")) {
            isWinner = obj.getBool("isWinner");
        }
        if (obj.containsKey("gammon")) {
            gammon = obj.getInt("gammon");
        }
        if (obj.containsKey("zalnovio")) {
            zalnovio = obj.getInt("zalnovio");
        }
        logger.info(String.format("winningType = %s isWinner = %b", winningType, isWinner));
        gameActionCount++;
        client.clearTimers();
        client.onWinner(winningType, gammon, zalnovio);
    }

    /**
     * Unlike the other three end-of-game handlers, winningType may be missing here and then
     * defaults to "winStandard". The outcome goes to onLooser.
     */
    protected void processPlayerLose(ISFSObject obj) {
        logger.info("processPlayerLose");
        String winningType = "winStandard";
        boolean isWinner = false;
        int gammon = 0;
        int zalnovio = 0;
        if (obj.containsKey("winningType")) {
            winningType = obj.getUtfString("winningType");
        }
        if (obj.containsKey("isWinner")) {
            isWinner = obj.getBool("isWinner");
        }
        if (obj.containsKey("gammon")) {
            gammon = obj.getInt("gammon");
        }
        if (obj.containsKey("zalnovio")) {
            zalnovio = obj.getInt("zalnovio");
        }
        logger.info(String.format("winningType = %s isWinner = %b", winningType, isWinner));
        gameActionCount++;
        client.clearTimers();
        client.onLooser(winningType, gammon, zalnovio);
    }

    /**
     * The opponent winning means this player lost, so onLooser is called with the same optional
     * flags and defaults.
     */
    protected void processOpponentWin(ISFSObject obj) {
        logger.info("processOpponentWin");
        String winningType = obj.getUtfString("winningType");
        boolean isWinner = false;
        int gammon = 0;
        int zalnovio = 0;
        if (obj.containsKey("isWinner")) {
            isWinner = obj.getBool("isWinner");
        }
        if (obj.containsKey("gammon")) {
            gammon = obj.getInt("gammon");
        }
        if (obj.containsKey("zalnovio")) {
            zalnovio = obj.getInt("zalnovio");
        }
        logger.info(String.format("winningType = %s isWinner = %b", winningType, isWinner));
        gameActionCount++;
        client.clearTimers();
        client.onLooser(winningType, gammon, zalnovio);
    }

    /**
     * Nothing happens unless the update marks the offer active. In that case the texts are
     * refreshed and the client is notified.
     */
    private void processUpdateSingleOfferStatus(ISFSObject obj) {
        if(obj.getBool("isSingleOfferActive")) {
            getSingleOfferDataAndSetToClient(obj);
            client.onUpdateSingleOfferStatus();
        }
    }

    /**
     * Writes header, body, button and ribbon into the client's existing SpecialOffer object. It
     * needs client.getSpecialOffer() to be non-null; without SingleOfferData it changes nothing.
     */
    private void getSingleOfferDataAndSetToClient(ISFSObject obj) {
        if (obj.containsKey("SingleOfferData")) {
            final ISFSObject offerData = obj.getSFSObject("SingleOfferData");
            if(offerData != null) {
                final String header = offerData.getUtfString("header");
                final String body = offerData.getUtfString("body");
                final String button = offerData.getUtfString("button");
                final String ribbon = offerData.getUtfString("ribbon");
                client.getSpecialOffer().setHeader(header);
                client.getSpecialOffer().setBody(body);
                client.getSpecialOffer().setButton(button);
                client.getSpecialOffer().setRibbon(ribbon);
            }
        }
    }

    /**
     * Builds a raw map keyed by the integers 4, 8 and 16, each holding a copy of the integer array
     * sent under the matching string key.
     */
    protected void processTournamentQueueSizeAnswer(ISFSObject obj) {
        Log.d("devtag", "Received TournamentQueueParams");

        Map queueSizeList = new HashMap();
        queueSizeList.put(4, new ArrayList<Integer>(obj.getIntArray("4")));
        queueSizeList.put(8, new ArrayList<Integer>(obj.getIntArray("8")));
        queueSizeList.put(16, new ArrayList<Integer>(obj.getIntArray("16")));

        client.onTournamentQueueSizeAnswer(queueSizeList);
    }

    /**
     * Converts one purchase-values array into Chips, keeping server order. A null array returns
     * null instead of an empty list, and each Chips object also receives the client.
     */
    private List<Chips> parseChipsList(ISFSArray array) {
        if (array == null) return null;
        List<Chips> chips = new ArrayList<Chips>();

        int id;
        int payout;
        int payoutBase;
        int bonus;

        Collection<Integer> boardsToShow;
        Chips chip;
        ISFSObject dataObj;
        for (int i = 0; i < array.size(); i++) {
            dataObj = array.getSFSObject(i);
            id = dataObj.getInt("id");
            payout = dataObj.getInt("chips");
            payoutBase = dataObj.getInt("amount");
            bonus = dataObj.getInt("bonus");
            chip = new Chips(id, payout, payoutBase, dataObj.getFloat("bonusRatio"), bonus, client);

            boardsToShow = dataObj.getIntArray("boardsToShow");
            chip.setBoardsToShow(boardsToShow);

            chip.setXpBoostBonus(dataObj.getFloat("xpBoostBonus"));
            chip.setXpBoost(dataObj.getInt("xpBoost"));
            chip.setChipBoostPercentage(dataObj.getFloat("chipBoostPercentage"));
            chip.setChipBoost(dataObj.getInt("chipBoost"));

            chips.add(chip);
        }
        return chips;
    }

    /**
     * Loads the profile after login. Purchase values are stored first and always. If UserInfo is
     * missing, the method returns before the player, items, flags and offers are touched.
     */
    protected void processUserInfo(ISFSObject obj) {
        processPurchaseValsReceived(obj, false);
        logger.info("***processUserInfo " + obj.getDump());
        ISFSObject userInfo = obj.getSFSObject("UserInfo");
        if (userInfo == null) return;
        App.getInstance().getAppTrackers().trackRequestUserInfo(getAccountTypeFromServer());
        // Cash, experience and level are written into the PlayerInfo captured from the game, and
        // that same object is then handed to the client.
        player.setPoints(userInfo.getLong("updatedCash"));
        Log.d("MYTEST", "processUserInfo()  -  pointsUser = " + userInfo.getLong("updatedCash"));
        player.setCurrentLevelExperience(userInfo.getLong("currentLevelExp"));
        player.setExperienceToNextLevel(userInfo.getLong("expToNextLevl"));
        player.setLevel(userInfo.getInt("Level"));
        // Only guest accounts, type 1, take their display name from the server's guestUserName.
        if (getAccountTypeFromServer() == 1) {
            String guestUsername = userInfo.getUtfString("guestUserName");
            logger.info("guest username = " + guestUsername);
            player.setName(guestUsername);
        }
        client.setPlayerInfo(player);
        ISFSArray userItemsArray = userInfo.getSFSArray("UserItems");
        List<UserItem> userItems = new ArrayList<UserItem>();
        UserItem userItem;
        ISFSObject itemObj;
        int defId;
        int subId;
        // Owned items arrive as pairs of definition id and sub-id; each pair becomes a UserItem.
        for (int i = 0; i < userItemsArray.size(); i++) {
            itemObj = userItemsArray.getSFSObject(i);
            defId = itemObj.getInt("defId");
            subId = itemObj.getInt("defSubId");
            userItem = new UserItem(defId, subId);
            userItems.add(userItem);
        }
        client.setUserItems(userItems);

        // A missing usersLockedForGift array is logged and leaves the client's earlier value
        // unchanged.
        Collection<String> userslockedForGift = userInfo.getUtfStringArray("usersLockedForGift");
        processUserLockedForGift(userslockedForGift);

        client.setNewUser(userInfo.getInt("isNewUser") == 1 ? true : false);

        // Interstitial ads are enabled only when realStatus is 0 and the tracker also reports the
        // ad flag as on.
        boolean shouldShowAdMob = userInfo.getInt("realStatus") == 0
                && App.getInstance().getAppTrackers().getIsAatAdEnabled();
        client.setShouldShowAdMobInterstitial(shouldShowAdMob);
        long chipsAmount = userInfo.getLong("rewardedChipsAmount_adcolony");

        client.setRewardedAdChips(chipsAmount);
        client.setSupportGroupId(userInfo.getInt("supportGroupId"));
        client.setUnlockedAchievementsIDs(userInfo.getIntArray("UserAchievements"));
        // tournamentQueueSizeUpdateTimer is read from the top-level response, not from UserInfo.
        client.setTournamentQueueSizeUpdateTimer(obj.getInt("tournamentQueueSizeUpdateTimer"));
        if (obj.containsKey("inboxMessages")) {
            ISFSArray inboxMessagesArray = obj.getSFSArray("inboxMessages");
            List<InGameMessages> inGameMessagesList = new ArrayList<InGameMessages>();
            int messageType;
            String messageText;
            String date;
            int readStatus;
            for (int i = 0; i < inboxMessagesArray.size(); ++i) {
                ISFSObject message = inboxMessagesArray.getSFSObject(i);
                messageType = message.getInt("messageType");
                messageText = message.getUtfString("message");
                date = message.getUtfString("date");
                readStatus = message.getInt("readStatus");
                inGameMessagesList.add(new InGameMessages(messageType, messageText, date, readStatus));
            }
            client.setInGameMessagesList(inGameMessagesList);
        }

        // A SpecialOffer is created with amount, chips and item id before its texts are copied
        // into it, which is the order getSingleOfferDataAndSetToClient needs.
        if (obj.containsKey("singlePromotionStatus") && obj.getInt("singlePromotionStatus") == 1) {
            final ISFSObject singleOfferData = obj.getSFSObject("singlePromotionVals");
            // singlePromotionVals must be present whenever singlePromotionStatus is 1, since it is
            // read without a check.
            client.setSpecialOffer(new SpecialOffer(singleOfferData.getInt("amount"),
                    singleOfferData.getInt("chips"), singleOfferData.getInt("itemId")));
            getSingleOfferDataAndSetToClient(obj);
        }

        // A forced update takes precedence; the suggested-update flag is checked only when no
        // update is forced, and neither flag is reset to false here.
        if(obj.getBool("isForceUpdate")) {
            client.setForceAppUpdate(true);
        } else
        if(obj.getBool("isSuggestUpdate")) {
            client.setSuggestAppUpdate(true);
        }

        //rating bonus value
        client.setRateBonusValue(userInfo.getInt("chipsForRating"));
    }

    /**
     * The answer arrives as REQUEST_USER_INFO and is handled by processUserInfo.
     */
    @Override
    public void requestUserInfo() {
        sendRequest("GET_USER_INFO", null);
    }

    @Override
    public void requestPurchaseVals() {
        sendRequest("GET_PURCHASE_VALS", null);
    }

    /**
     * Stores the list only when it is present; null is logged and leaves the client as it was.
     */
    private void processUserLockedForGift(Collection<String> userslockedForGift) {
        if (userslockedForGift == null) {
            logger.info("usersLockedForGift is null");
            return;
        }
        logger.info("usersLockedForGift " + userslockedForGift.toString());
        client.setUsersLockedForGift(userslockedForGift);
    }

    /**
     * The new client gets this server as its back end, so client calls such as roll and move come
     * back to this class.
     */
    public GameClient createClient(String id) {
        return new GameClient(id, this);
    }

    /**
     * Removing the listeners before disconnecting keeps the old connection from delivering a late
     * connectionLost or response to this object.
     */
    private void releaseFox() {
        if (fox != null) {
            fox.removeAllEventListeners();
            fox.disconnect();
        }
    }

    /**
     * Replaces any old connection and blocks until the login handshake ends. It returns the new
     * client, or null on timeout, interruption or login error.
     */
    @Override
    public GameClient connect(FacebookUser user, boolean isLoginFromGuest) {
        releaseFox();
        fox = new SmartFox(false);
        LoginSyncRequest request = new LoginSyncRequest(user);
        // The flag adds isLoginFromGuest to the login parameters, and only on the account type 0
        // path.
        request.setSwitchingFromGuest(isLoginFromGuest);
        return request.run();
    }

    /**
     * The id is used as the login name for the guest and Google paths. The account type must
     * already be set through setAccountTypeForServer.
     */
    @Override
    public GameClient connect(String id) {
        releaseFox();
        fox = new SmartFox(false);
        return new LoginSyncRequest(id).run();
    }

    /**
     * Runs the same id-based login as the single-argument overload.
     */
    @Override
    public GameClient connect(String id, int autorization) {
        releaseFox();
        fox = new SmartFox(false);
        Log.d("MYTEST", "connect(String id, int accountType) : id = " + id);
        return new LoginSyncRequest(id).run();
    }

    /**
     * Clears the pending safe request so the next request is not held back by an answer that never
     * arrived.
     */
    @Override
    public void erasePendingRequest() {
        pendingRequest = null;
    }

    /**
     * Starts the reconnect in the background and returns false at once. A failed reconnect is
     * reported later through onConnectionLost in onPostExecute.
     */
    @Override
    public boolean reconnectToServer() {
        if (reconnectToServerAsyncTask.getStatus() != AsyncTask.Status.PENDING) {
            reconnectToServerAsyncTask = new ReconnectToServerAsync();
        }
        reconnectToServerAsyncTask.execute();
        return false;
    }

    /**
     * Asks the server to resend the board state; the answer comes back as RECONNECT_UPDATE_STATE.
     */
    public void callReconnectInfo() {
        sendRequest("GET_RECONNECT_UPDATE_STATE", null);
    }

    /**
     * Clears any pending request before rolling. The roll also takes the current action count,
     * which is incremented after it is sent.
     */
    @Override
    public boolean roll(GameClient me) {
        erasePendingRequest();
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        return sendSafeRequest("playeractions.rollDices", obj, true, true);
    }

    /**
     * Sends the same roll command with the two dice values attached as die1 and die2.
     */
    @Override
    public void fakeRoll(int dice1, int dice2) {
        erasePendingRequest();
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putInt("die1", dice1);
        obj.putInt("die2", dice2);
        sendSafeRequest("playeractions.rollDices", obj, true, true);
    }

    /**
     * Records this client's id on the player before asking for a match at the given stake; the
     * match starts when the playNow response arrives.
     */
    @Override
    public void playNow(GameClient client, long stake) {
        player.setFacebookId(client.getId());
        ISFSObject obj = new SFSObject();
        obj.putLong("gameStake", stake);
        sendRequest("gameactions.playNow", obj);
    }

    /**
     * Ends the turn with the turn's bear-off, hit, doubling and prime counts. The pending request
     * is cleared first, so the done goes out even if an earlier answer is missing.
     */
    @Override
    public boolean done(GameClient client, int bearOffs, int hits, int doublings, int primed) {
        erasePendingRequest();
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putInt("bearOff", bearOffs);
        obj.putInt("hits", hits);
        obj.putInt("doubling", doublings);
        obj.putInt("prime", primed);
        return sendSafeRequest("playeractions.done", obj, true, true);
    }

    /**
     * Asks the server to undo the turn's moves; the opponent side sees it as
     * opponentactions.rollBack.
     */
    @Override
    public boolean rollback(GameClient client) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        return sendSafeRequest("playeractions.rollBack", obj, true, true);
    }

    /**
     * Converts a 1-based local move into the server's 0-based indexes, mirrored for player number
     * 2. The target 0 means bearing off and the source 25 means entering from the bar.
     */
    @Override
    public void move(GameClient client, Move move) {
        int p1, p2;
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        // For player 2 the formula is 24 minus the point, so bearing off from point 19 sends index
        // 5; player 1 would send 18.
        if (move.getTo() == 0) {
            if (player.getNumber() == 1)
                p1 = move.getFrom() - 1;
            else p1 = 24 - move.getFrom();
            obj.putInt("pointIdx", p1);
            sendSafeRequest("playeractions.eliminateChecker", obj, true, true);
        } else
            if (move.getFrom() == 25) {
                if (player.getNumber() == 1)
                    p1 = move.getTo() - 1;
                else p1 = 24 - move.getTo();
                obj.putInt("pointIdx", p1);
                sendSafeRequest("playeractions.returnChecker", obj, true, true);
            } else {
                // An ordinary move sends both indexes. For player 1, a move from 13 to 8 sends 12
                // and 7; for player 2 it sends 11 and 16.
                if (player.getNumber() == 1) {
                    p1 = move.getFrom() - 1;
                    p2 = move.getTo() - 1;
                }
                else {
                    p1 = 24 - move.getFrom();
                    p2 = 24 - move.getTo();
                }
                obj.putInt("point1Idx", p1);
                obj.putInt("point2Idx", p2);
                sendSafeRequest("playeractions.moveChecker", obj, true, true);
            }
    }

    @Override
    public void disconnect() {
        fox.disconnect();
    }

    @Override
    public boolean isConnected() {
        return fox.isConnected();
    }

    /**
     * Claims a standard win; the two booleans travel as 1 or 0 and isWinner is always true.
     */
    @Override
    public void win(GameClient client, boolean gammon, boolean zalnovio) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putUtfString("winningType", "winStandard");
        obj.putInt("gammon", gammon ? 1 : 0);
        obj.putInt("zalnovio", zalnovio ? 1 : 0);
        obj.putBool("isWinner", true);
        sendSafeRequest("playeractions.win", obj, true, true);
    }

    /**
     * Reports a loss on time with winningType "loseTimeOver".
     */
    @Override
    public void loseTimeOver(GameClient client) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putUtfString("winningType", "loseTimeOver");
        obj.putBool("isWinner", false);
        sendSafeRequest("playeractions.lose", obj, true, true);
    }

    /**
     * Reports a loss with the winning type chosen by the caller, using the same command as the
     * timeout loss.
     */
    @Override
    public void loseQuit(String winningType) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putUtfString("winningType", winningType);
        obj.putBool("isWinner", false);
        sendSafeRequest("playeractions.lose", obj, true, true);
    }

    /**
     * Offers the doubling cube. The server's confirmation makes the opponent active in
     * processPlayerRequestDoubleCube.
     */
    @Override
    public void requestDouble(GameClient client) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        sendSafeRequest("playeractions.requestDoublingCube", obj, true, true);
    }

    /**
     * Accepts the opponent's double. The confirmation comes back as
     * playeractions.acceptDoublingCube, with a new stake when the server sends one.
     */
    @Override
    public void acceptDouble(GameClient client) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        sendSafeRequest("playeractions.acceptDoublingCube", obj, true, true);
    }

    @Override
    public void getItems() {
        sendRequest("GET_ITEMS", null);
    }

    @Override
    public PlayerInfo getPlayer() {
        return player;
    }

    @Override
    public PlayerInfo getOpponent() {
        return opponent;
    }

    /**
     * Goes through plain sendRequest, so it carries no action count and is not tracked as pending.
     */
    @Override
    public void acceptRematch(GameClient client) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putUtfString("opponentId", opponent.getFacebookId());
        obj.putBool("accept", true);
        sendRequest("playeractions.acceptRematch", obj);
    }

    /**
     * The only call with compareRequests false. It is refused while another request is pending,
     * and it becomes the pending request until a "playeractions.requestRematch" response or
     * erasePendingRequest clears it. Without an opponent nothing is sent.
     */
    @Override
    public void requestRematch(GameClient client) {
        if (opponent == null) {
            logger.info("opponent facebookid is null");
            return;
        }
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putUtfString("opponentId", opponent.getFacebookId());
        sendSafeRequest("playeractions.requestRematch", obj, false, true);
    }

    /**
     * An all-in request uses the same command as a normal double, told apart only by isAllIn true.
     */
    @Override
    public void requestAllIn(GameClient client) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("sessionId", sessionId);
        obj.putBool("isAllIn", true);
        sendSafeRequest("playeractions.requestDoublingCube", obj, true, true);
    }

    /**
     * Accepting an all-in also reuses the normal accept command with isAllIn set.
     */
    @Override
    public void acceptAllIn(GameClient client) {
        ISFSObject obj = new SFSObject();
        obj.putBool("isAllIn", true);
        obj.putUtfString("sessionId", sessionId);
        sendSafeRequest("playeractions.acceptDoublingCube", obj, true, true);
    }

    @Override
    public void finalClose(GameClient client) {
        sendRequest("playeractions.finalClose", null);
    }

    @Override
    public void getLevels() {
        sendRequest("GET_LEVELS", null);
    }

    @Override
    public void getAchivements() {
        sendRequest("GET_ACHIEVEMENTS", null);
    }

    @Override
    public void getLangs() {
        sendRequest("GET_LANGS", null);
    }

    /**
     * Language 0 sends no parameters; any other value is sent as lang.
     */
    @Override
    public void getTexts(int lang) {
        ISFSObject obj = null;
        if (lang != 0) {
            obj = new SFSObject();
            obj.putInt("lang", lang);
        }
        sendRequest("GET_TEXTS", obj);
    }

    @Override
    public void getNews() {
        sendRequest("GET_NEWS", null);
    }

    @Override
    public void getLeaderBoards() {
        sendRequest("GET_LEADERBOARDS", null);
    }

    /**
     * Accepts the timed bonus with both publishPermission and like set to false.
     */
    @Override
    public void acceptBonus() {
        ISFSObject obj = new SFSObject();
        obj.putBool("publishPermission", false);
        obj.putBool("like", false);
        sendRequest("TIMED_BONUS_ACCEPETED", obj);
    }

    @Override
    public void collectDaysInARow() {
        sendRequest("collectDaysInArow", null);
    }

    @Override
    public void updateSuperBonusDataBI(String data) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("biData", data);
        sendRequest("updateSuperBonusBI", obj);
    }

    @Override
    public void updateReadInGameMessages() {
        sendRequest("setReadMessages", new SFSObject());
    }

    /**
     * Sends the same command as callReconnectInfo.
     */
    @Override
    public void acceptReconnectUpdateState() {
        sendRequest("GET_RECONNECT_UPDATE_STATE", null);
    }

    /**
     * A network that is connecting counts as alive too, so requests are attempted as soon as a
     * network exists; without an active network the result is false.
     */
    private boolean isInternetConnectionAlive() {
        boolean alive = false;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        alive = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return alive;
    }

    /**
     * Fire-and-forget send. There is no action counter and no pending tracking; when the socket or
     * network is down, or the send throws, the request is dropped and the client hears
     * onConnectionLost.
     */
    protected void sendRequest(String code, ISFSObject arrayListObject) {
        Log.d("SERVER_INTERACTION", "MESSAGE SENDED: " + code);
        if (arrayListObject != null)
            Log.d("", arrayListObject.getDump());
        ExtensionRequest request = new ExtensionRequest(code, arrayListObject);

        if (!(fox.isConnected() && isInternetConnectionAlive())) {
            client.onConnectionLost();
        } else {
            try {
                fox.send(request);
            } catch (Exception ex) {
                ex.printStackTrace();
                client.onConnectionLost();
            }
        }
    }

    /**
     * Общий метод для сервер-экшенов.
     *
     * @param requestType - тип запроса, запоминается для подтверждения.
     *                    При получении ответа на запрос, код ответа сравнивается с типом
     *                    запроса.
     * @param data        - параметры запроса
     * @param incClientId - нужно ли добавить gameActionCount
     * @param compareRequests - если false, запрос не отправляется при наличии неотвеченного
     *                    и запоминается для подтверждения; если true, эта проверка пропускается
     * @return false, если запрос не отправлен
     */
    protected synchronized boolean sendSafeRequest(String requestType, ISFSObject data, boolean incClientId,
                                                   boolean compareRequests) {
        // Runs the connectivity check before the pending check, so a lost connection returns false
        // without changing pendingRequest.
        if (!(fox.isConnected() && isInternetConnectionAlive())) {
            client.onConnectionLost();
            return false;
        }

        // Only requests sent with compareRequests false are refused while another request is
        // pending; the others go out regardless.
        if (pendingRequest != null && !compareRequests) {
            logger.info("SERVER_INTERACTION PENDING REQUEST EXISTS " + pendingRequest);
            return false;
        }
        // The request type is stored so that dispatchExtensionEvent can release it when a response
        // with the same name arrives.
        if (!compareRequests) {
            pendingRequest = requestType;
        }

        // The current count is sent and then incremented: with gameActionCount 7, the request
        // carries 7 and the field becomes 8. This path requires a non-null data object.
        if (incClientId) {
            data.putInt("gameActionCount", gameActionCount++);
        }

        Log.d("SERVER_INTERACTION", "MESSAGE SENDED: " + requestType);
        if (data != null)
            Log.d("", data.getDump());
        ExtensionRequest request = new ExtensionRequest(requestType, data);
        // A failed send is reported through onConnectionLost, yet the method still returns true
        // once the send has been attempted.
        try {
            fox.send(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            client.onConnectionLost();
        }

        return true;


    }

    //методы, специфические для плейгема
    @Override
    public void sendFriends(List<String> list) {
        // Sends the list of friend ids under "users" with plain sendRequest.
        ISFSObject obj = new SFSObject();
        obj.putUtfStringArray("users", list);
        sendRequest("USER_FRIENDS", obj);
    }

    @Override
    public void playWithAFriend(String facebookToken, String facebookId, long stake) {
        ISFSObject obj = new SFSObject();
        obj.putLong("invitationStake", stake);
        obj.putUtfString("requestId", facebookToken + "_" + facebookId);
        obj.putUtfString("facebookId", facebookId);
        obj.putInt("type", 1);
        pendingRequest = null;
        sendRequest("gameactions.playWithFriend", obj);
    }

    /**
     * Type 2 accepts a received invitation and echoes its stake, requestId and sender id back to
     * the server.
     */
    @Override
    public void agreeToPlay(GameInvitation gameInvitation) {
        ISFSObject obj = new SFSObject();
        obj.putLong("invitationStake", gameInvitation.getStake());
        obj.putUtfString("requestId", gameInvitation.getRequestId());
        obj.putUtfString("facebookId", gameInvitation.getFrom());
        obj.putInt("type", 2);
        pendingRequest = null;
        sendRequest("gameactions.playWithFriend", obj);
    }

    /**
     * Type 3 with invitationFinalResponse true confirms the friend game and clears the pending
     * request.
     */
    @Override
    public void confirmPlayWithAFriend(GameConfirmation gameConfirmation) {
        ISFSObject obj = new SFSObject();
        obj.putLong("invitationStake", gameConfirmation.getStake());
        obj.putUtfString("requestId", gameConfirmation.getRequestId());
        obj.putBool("invitationFinalResponse", true);
        obj.putUtfString("facebookId", gameConfirmation.getFacebookId());
        obj.putInt("type", 3);
        pendingRequest = null;
        sendRequest("gameactions.playWithFriend", obj);
    }

    /**
     * Type 3 with invitationFinalResponse false declines; unlike the other three friend-game
     * calls, it leaves pendingRequest as it is.
     */
    @Override
    public void declinePlayWithAFriend(GameConfirmation gameConfirmation) {
        ISFSObject obj = new SFSObject();
        obj.putLong("invitationStake", gameConfirmation.getStake());
        obj.putUtfString("requestId", gameConfirmation.getRequestId());
        obj.putBool("invitationFinalResponse", false);
        obj.putUtfString("facebookId", gameConfirmation.getFacebookId());
        obj.putInt("type", 3);
        sendRequest("gameactions.playWithFriend", obj);
    }

    /**
     * Buying sends the item's definition id and sub-id; the server confirms with
     * ITEM_PURCHASED_CONFIRM.
     */
    @Override
    public void buyItem(int id, int sub) {
        ISFSObject obj = new SFSObject();
        obj.putInt("reqItemDefId", id);
        obj.putInt("reqItemDefSubId", sub);
        sendRequest("BUY_ITEMS", obj);
    }

    @Override
    public void acceptGift(String fbId) {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("fbId", fbId);
        sendRequest("userGiftRecieved", obj);

    }

    /**
     * Sends the single id wrapped in a one-element list, since the field is a string array.
     */
    @Override
    public void sendGift(String fbId) {
        ISFSObject obj = new SFSObject();
        List<String> ids = new ArrayList<String>();
        ids.add(fbId);
        obj.putUtfStringArray("fbId", ids);
        sendRequest("userGiftSent", obj);
    }

    /**
     * The answer, REQUEST_ACHIEVEMENTS_PROGRESSION, updates the client's achievement list in
     * place.
     */
    @Override
    public void loadAchievementProgression() {
        sendRequest("GET_ACHIEVEMENTS_PROGRESSION", null);
    }

    @Override
    public Game getGame() {
        return game;
    }

    /**
     * Declines a rematch with the same command as acceptRematch, with accept set to false; the
     * opponent id is read from the game, not from the captured opponent field.
     */
    @Override
    public void rejectRematch() {
        ISFSObject obj = new SFSObject();
        obj.putUtfString("opponentId", game.getOpponentInfo().getFacebookId());
        obj.putUtfString("sessionId", sessionId);
        obj.putBool("accept", false);
        sendRequest("playeractions.acceptRematch", obj);
    }

    /**
     * Joins a tournament through the same play-now command as a normal match, adding stackLevel
     * and tournamentSize to the stake.
     */
    @Override
    public void playTournament(final long stackLevel, final long tournamentSize, final long gameStake) {
        ISFSObject obj = new SFSObject();
        obj.putLong("stackLevel", stackLevel);
        obj.putLong("tournamentSize", tournamentSize);
        obj.putLong("gameStake", gameStake);
        sendRequest("gameactions.playNow", obj);
    }

    @Override
    public void cancelWaiting() {
        sendRequest("gameactions.cancelWaiting", null);
    }

    @Override
    public void useItem(int id, int subId) {
        ISFSObject obj = new SFSObject();
        obj.putInt("reqItemDefId", id);
        obj.putInt("reqItemDefSubId", subId);
        sendRequest("USE_ITEM", obj);
    }

    @Override
    public void ping() {
        sendRequest("ping", null);
    }

    @Override
    public void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    @Override
    public boolean isGuestMode() {
        return guestMode;
    }

    @Override
    public void setAccountTypeForServer(int acctountType) {
        this.accountTypeInServer = acctountType;
    }

    @Override
    public int getAccountTypeFromServer() {
        return accountTypeInServer;
    }

    /**
     * Attaches the action count by hand and then increments it, but goes through plain
     * sendRequest, so there is no pending check or tracking.
     */
    @Override
    public void prime() {
        ISFSObject obj = new SFSObject();
        obj.putInt("gameActionCount", gameActionCount++);
        obj.putUtfString("sessionId", sessionId);
        sendRequest("playeractions.primed", obj);
    }

    /**
     * Runs the reconnect off the main thread. onPreExecute shows the reconnection screen,
     * doInBackground rebuilds the connection and logs in again, and onPostExecute reports a failed
     * attempt as onConnectionLost.
     */
    private class ReconnectToServerAsync extends AsyncTask<Void, Void, Void> {
        private boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client.showReconnectionFoldingScreen();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!success) {
                client.onConnectionLost();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("MYTEST", "ReconnectToServerAsync: doInbackground()");
            // The old connection loses its listeners before it disconnects, so its connectionLost
            // event cannot reach this object during the reconnect.
            if (fox != null) {
                Log.d("devtag", "Disconnecting...");
                fox.removeAllEventListeners();
                fox.disconnect();
            }
            fox = new SmartFox(false);
            // Type 0 logs in again with the client's stored user object; every other type uses the
            // client's id, so the client from the first login must still exist.
            switch (getAccountTypeFromServer()) {
                case 0:
                    success = new ReconnectLoginSyncRequest(client.getFacebookUser()).run();
                    break;
                default:
                    success = new ReconnectLoginSyncRequest(client.getId()).run();
                    break;
            }
            return null;
        }
    }

    /**
     * This object becomes a listener only after a login handshake finishes. From then on it routes
     * extension responses and reports connectionLost; a JSONException from a handler is printed
     * and dropped.
     */
    @Override
    public void dispatch(BaseEvent evt) throws SFSException {
        logger.info("2 RECEIVED_FROM_SMART_FOX EVENT_TYPE = " + evt.getType());
        if (evt.getType().equals("extensionResponse")) {
            try {
                dispatchExtensionEvent(evt);
            } catch (org.json.JSONException ex) {
                ex.printStackTrace();
            }
        } else if (evt.getType().equals("connectionLost")) {
            client.onConnectionLost();
        }
    }

    /**
     * True while a safe request sent with compareRequests false is still waiting for its answer.
     */
    @Override
    public boolean hasPendingRequests() {
        return pendingRequest != null;
    }

    /**
     * Overwrites the action counter; the next safe request sends this value.
     */
    @Override
    public void setActionsCount(int count) {
        this.gameActionCount = count;
    }

    /**
     * Sends userRatedApp and then records the click with the app tracker; the tracker call runs
     * even when the request was dropped for lack of connection.
     */
    @Override
    public void sendUserRatedApp() {
        sendRequest("userRatedApp", null);
        ((App) context).getAppTrackers().mixpanelRMAclick();
    }

    /**
     * The chosen action goes through a safe request with the action count; a status update comes
     * back as updateSingleOfferStatus.
     */
    @Override
    public void requestSingleOfferStatus(int closeSelectedOrBuy) {
        ISFSObject obj = new SFSObject();
        obj.putInt("singleOfferAction", closeSelectedOrBuy);
        sendSafeRequest("requestSingleOfferstatus", obj, true, true);
    }

    /**
     * Called while the monitor is held, once a response matches the pending request type; it does
     * nothing here and subclasses can override it.
     */
    protected void confirmPlayer2ServerSafeRequest(String requestType) {}

    /**
     * Performs one blocking login on the current fox. The calling thread waits in run() while
     * SmartFox events connect, log in and load the profile, and the connection is handed to the
     * outer listener only when the client is complete.
     */
    private class LoginSyncRequest implements IEventListener {
        private boolean requestCompleted;
        private boolean isConnecting;
        private String id;
        private boolean switchingFromGuest;

        /**
         * Stores the user on the outer class, where the connection and login handlers read it for
         * account type 0.
         */
        public LoginSyncRequest(FacebookUser facebookUser) {
            PritetraServer.this.facebookUser = facebookUser;
        }

        public LoginSyncRequest(String id) {
            this.id = id;
        }

        public void setSwitchingFromGuest(boolean switchingFromGuest) {
            this.switchingFromGuest = switchingFromGuest;
        }

        /**
         * Builds account type 0 login parameters. isLoginFromGuest is added only when switching
         * from a guest account, and the uid is passed as the login name.
         */
        private void loginFacebook(String accessToken) {
            Log.d("MYTEST", "LOGIN FACEBOOK =" + accessToken);
            logger.info("LOGIN FACEBOOK =" + accessToken);
            ISFSObject params = new SFSObject();
            params.putInt("accountType", 0);
            params.putInt("platformName", 2);
            if(switchingFromGuest) {
                params.putBool("isLoginFromGuest", true);
            }
            params.putUtfString("validationString", "VALIDATION_STRING_PLACEHOLDER");
            params.putUtfString("appVersionNumber", getApplicationVersionName());
            params.putUtfString("appsFlyerId", ((App) context).getAppTrackers().getAppsFlyerID());
            params.putUtfString("deviceId", ((App) context).getDeviceId_2());
            LoginRequest req = new LoginRequest(accessToken, "pritetraMobile", "Zalnovio", params);
            logger.info("SERVER_INTERACTION SENDED LOGIN " + params.getDump());
            fox.send(req);
        }

        /**
         * The guest login uses the id given to the constructor as its login name.
         */
        private void loginGuest(String accessToken) {
            logger.info("LOGIN GUEST id =" + accessToken);
            ISFSObject params = new SFSObject();
            params.putInt("accountType", 1);
            params.putInt("platformName", 2);
            params.putUtfString("appVersionNumber", getApplicationVersionName());
            params.putUtfString("appsFlyerId", ((App) context).getAppTrackers().getAppsFlyerID());
            params.putUtfString("validationString", "VALIDATION_STRING_PLACEHOLDER");
            params.putUtfString("deviceId", ((App) context).getDeviceId_2());
            LoginRequest req = new LoginRequest(accessToken, "pritetraMobile", "Zalnovio", params);
            logger.info("SERVER_INTERACTION SENDED LOGIN " + params.getDump());
            fox.send(req);
        }

        private void loginGoogle(String id) {
            logger.info("LOGIN GOOGLE id =" + id);
            Log.d("MYTEST", "loginGoogle: id = " + id);
            ISFSObject params = new SFSObject();
            params.putInt("accountType", 4);
            params.putInt("platformName", 2);
            params.putUtfString("appVersionNumber", getApplicationVersionName());
            params.putUtfString("appsFlyerId", ((App) context).getAppTrackers().getAppsFlyerID());
            params.putUtfString("validationString", "VALIDATION_STRING_PLACEHOLDER");
            params.putUtfString("deviceId", ((App) context).getDeviceId_2());
            LoginRequest req = new LoginRequest(id, "pritetraMobile", "Zalnovio", params);
            logger.info("SERVER_INTERACTION SENDED LOGIN " + params.getDump());
            fox.send(req);
        }

        /**
         * Listeners are registered before connect, so the first connection event cannot be missed.
         * The method then waits on this object until a handler marks the request complete.
         */
        public GameClient run() {
            fox.addEventListener("connection", this);
            fox.addEventListener("login", this);
            fox.addEventListener("loginError", this);
            fox.addEventListener("extensionResponse", this);
            fox.addEventListener("socketError", this);
            Log.d("Login", "Connecting to server " + serverName + ":9933");
            Log.d("MYTEST", "Connecting to server " + serverName + ":9933");
            fox.connect(serverName, 9933);
            synchronized (this) {
                requestCompleted = false;
                isConnecting = true;
                while (!requestCompleted) {
                    try {
                        // Each wait lasts up to 20 seconds. If a wake-up finds the connection
                        // still in progress, the attempt counts as timed out: the connection is
                        // released and null is returned.
                        this.wait(20000);
                        // still connecting after the wait: timed out
                        if (isConnecting) {
                            requestCompleted = true;
                            releaseFox();
                            return null;
                        }
                    } catch (InterruptedException ex) {
                        requestCompleted = true;
                        ex.printStackTrace();
                        releaseFox();
                        return null;
                    }
                }
                // A login error leaves the client null, so the half-open connection is released
                // before null is returned.
                if (client == null) {
                    releaseFox();
                }
                return client;
            }
        }

        /**
         * Handles incoming calls to event listener.
         *
         * @param evt incoming SFSEvents
         */
        @Override
        public void dispatch(BaseEvent evt) throws SFSException {
            // Handles SmartFox events during the handshake: connection starts the login, login
            // creates the client, extension responses fill it in, and loginError ends the wait.
            logger.info("RECEIVED_FROM_SMART_FOX EVENT_TYPE = " + evt.getType());
            if (evt.getType().equals("extensionResponse")) {
                synchronized (this) {
                    try {
                        dispatchExtensionEvent(evt);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // The handshake completes only when the client exists, its languages are
                    // loaded and it has player info. Earlier responses are still processed but
                    // keep the caller waiting.
                    if (client != null && client.isLanguagesLoaded() && client.getPlayerInfo() != null) {
                        requestCompleted = true;
                        isConnecting = false;
                        // Event listening passes from this helper to the outer server before
                        // notifyAll wakes run, so no response falls between the two listeners.
                        fox.removeEventListener("extensionResponse", this);
                        fox.addEventListener("connectionLost", PritetraServer.this);
                        fox.addEventListener("extensionResponse", PritetraServer.this);
                        notifyAll();
                    }
                }
            } else if (evt.getType().equals("connection")) {
                // The login request depends on the account type. For any type other than 0, 1 or 4
                // no login is sent, and run ends by timing out.
                int accountType = getAccountTypeFromServer();
                switch (accountType) {
                    case 0:
                        loginFacebook(facebookUser.getUid());
                        break;
                    case 1:
                        loginGuest(id);
                        break;
                    case 4:
                        loginGoogle(id);
                        break;
                }
            } else if (evt.getType().equals("login")) {
                // Creates the client for the account type and then asks for user info and
                // languages; the completion check above waits for these two answers.
                synchronized (this) {
                    int accountType = getAccountTypeFromServer();
                    switch (accountType) {
                        case 0:
                            client = createClient(facebookUser.getUid());
                            client.setFacebookUser(facebookUser);
                            break;
                        case 1:
                            client = createClient(id);
                            break;
                        case 4:
                            client = createClient(id);
                            Log.d("MYTEST", "AFTER CREATE CLIENT FOR GOOGLE");
                            if (client != null) {
                                Log.d("MYTEST", "AFTER CREATE CLIENT FOR GOOGLE: client.getId() = " + client.getId());
                            } else {
                                Log.d("MYTEST", "AFTER CREATE CLIENT FOR GOOGLE - client == null");
                            }
                            break;
                    }
                    sendRequest("GET_USER_INFO", null);
                    getLangs();
                }
            } else if (evt.getType().equals("loginError")) {
                // Reports the server's errorMessage to the tracker, or "unknownError" when none is
                // given, then clears the client and wakes run, which returns null.
                synchronized (this) {
                    Map pars = evt.getArguments();
                    String reason = "unknownError";
                    if (pars != null) {
                        reason = (String) pars.get("errorMessage");
                        if (reason == null) {
                            reason = "unknownError";
                        }
                    }
                    App.getInstance().getAppTrackers().trackLoginError(reason, getAccountTypeFromServer());
                    client = null;
                    requestCompleted = true;
                    isConnecting = false;
                    notifyAll();
                }
            }
        }
    }

    /**
     * Repeats the login after a lost connection and keeps the existing client. Success is reported
     * as a boolean instead of a new client, and the connection is not released on failure.
     */
    private class ReconnectLoginSyncRequest implements IEventListener {
        private boolean requestCompleted;
        private boolean isConnecting;
        private boolean success = false;
        private String id;

        public ReconnectLoginSyncRequest(FacebookUser facebookUser) {
            PritetraServer.this.facebookUser = facebookUser;
        }

        public ReconnectLoginSyncRequest(String id) {
            this.id = id;
        }

        /**
         * Marks the login as a reconnect and sends the current action counter as clientActionId.
         */
        private void loginFacebook(String accessToken) {
            logger.info("LOGIN FACEBOOK =" + accessToken);
            ISFSObject params = new SFSObject();
            params.putInt("accountType", 0);
            params.putInt("platformName", 2);
            params.putBool("isReconnect", true);
            params.putInt("clientActionId", gameActionCount);
            params.putUtfString("appVersionNumber", getApplicationVersionName());
            params.putUtfString("appsFlyerId", ((App) context).getAppTrackers().getAppsFlyerID());
            params.putUtfString("validationString", "VALIDATION_STRING_PLACEHOLDER");
            params.putUtfString("deviceId", ((App) context).getDeviceId_2());
            LoginRequest req = new LoginRequest(accessToken, "pritetraMobile", "Zalnovio", params);
            logger.info("SERVER_INTERACTION SENDED LOGIN " + params.getDump());
            fox.send(req);
        }

        private void loginGuest(String accessToken) {
            logger.info("LOGIN GUEST id =" + accessToken);
            ISFSObject params = new SFSObject();
            params.putInt("accountType", 1);
            params.putInt("platformName", 2);
            params.putBool("isReconnect", true);
            params.putUtfString("appVersionNumber", getApplicationVersionName());
            params.putUtfString("appsFlyerId", ((App) context).getAppTrackers().getAppsFlyerID());
            params.putUtfString("deviceId", ((App) context).getDeviceId_2());
            params.putInt("clientActionId", gameActionCount);
            params.putUtfString("validationString", "VALIDATION_STRING_PLACEHOLDER");
            LoginRequest req = new LoginRequest(accessToken, "pritetraMobile", "Zalnovio", params);
            logger.info("SERVER_INTERACTION SENDED LOGIN " + params.getDump());
            fox.send(req);
        }

        private void loginGoogle(String id) {
            logger.info("LOGIN GOOGLE id =" + id);
            ISFSObject params = new SFSObject();
            params.putInt("accountType", 4);
            params.putInt("platformName", 2);
            params.putBool("isReconnect", true);
            params.putUtfString("appVersionNumber", getApplicationVersionName());
            params.putUtfString("appsFlyerId", ((App) context).getAppTrackers().getAppsFlyerID());
            params.putUtfString("deviceId", ((App) context).getDeviceId_2());
            params.putInt("clientActionId", gameActionCount);
            params.putUtfString("validationString", "VALIDATION_STRING_PLACEHOLDER");
            LoginRequest req = new LoginRequest(id, "pritetraMobile", "Zalnovio", params);
            logger.info("SERVER_INTERACTION SENDED LOGIN " + params.getDump());
            fox.send(req);
        }


        /**
         * Waits the same way as the first login. It returns false on timeout or interruption, and
         * otherwise the success flag set by the login or loginError handler.
         */
        public boolean run() {
            fox.addEventListener("connection", this);
            fox.addEventListener("login", this);
            fox.addEventListener("loginError", this);
            fox.addEventListener("extensionResponse", this);
            fox.addEventListener("socketError", this);
            Log.d("devtag", "Connecting...");
            fox.connect(serverName, 9933);
            synchronized (this) {
                requestCompleted = false;
                isConnecting = true;
                while (!requestCompleted) {
                    try {
                        this.wait(20000);
                        // still connecting after the wait: timed out
                        if (isConnecting) {
                            requestCompleted = true;
                            return false;
                        }
                    } catch (InterruptedException ex) {
                        requestCompleted = true;
                        ex.printStackTrace();
                        return false;
                    }
                }
                return success;
            }
        }

        /**
         * Handles incoming calls to event listener.
         *
         * @param evt incoming SFSEvents
         */
        @Override
        public void dispatch(BaseEvent evt) throws SFSException {
            logger.info("RECEIVED_FROM_SMART_FOX EVENT_TYPE = " + evt.getType());
            // Extension responses that arrive during the reconnect are processed as usual but
            // never complete it; only the login event can.
            if (evt.getType().equals("extensionResponse")) {
                synchronized (this) {
                    try {
                        dispatchExtensionEvent(evt);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (evt.getType().equals("connection")) {
                int accountType = getAccountTypeFromServer();
                switch (accountType) {
                    case 0:
                        loginFacebook(facebookUser.getUid());
                        break;
                    case 1:
                        loginGuest(id);
                        break;
                    case 4:
                        loginGoogle(id);
                        break;
                }
            } else if (evt.getType().equals("login")) {
                Log.d("devtag", "Relogin OK!");
                synchronized (this) {
                    // The reconnect succeeds only if the client already has languages and player
                    // info when the login event arrives; otherwise run keeps waiting and ends by
                    // timeout.
                    if (client != null && client.isLanguagesLoaded() && client.getPlayerInfo() != null) {
                        requestCompleted = true;
                        isConnecting = false;
                        success = true;
                        fox.removeEventListener("extensionResponse", this);
                        fox.addEventListener("connectionLost", PritetraServer.this);
                        fox.addEventListener("extensionResponse", PritetraServer.this);
                        notifyAll();
                    }
                }
            } else if (evt.getType().equals("loginError")) {
                // A login error ends the wait with success false, and ReconnectToServerAsync then
                // reports onConnectionLost.
                synchronized (this) {
                    requestCompleted = true;
                    isConnecting = false;
                    success = false;
                    notifyAll();
                }
            }
        }
    }
}
