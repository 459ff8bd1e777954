/*
 * Client-side contract for talking to the game server: connecting and reconnecting, matchmaking
 * and friend invitations, moves and dice, doubling, rematch and all-in, and requests for language,
 * item, level, leaderboard, gift, bonus and tournament data. Most turn actions take the acting
 * GameClient. The data requests take no arguments beyond ids.
 */
package zalnovio.core.interfaces;

import zalnovio.core.GameClient;
import zalnovio.core.impl.GameConfirmation;
import zalnovio.core.models.Game;
import zalnovio.core.models.Move;
import zalnovio.core.models.PlayerInfo;
import zalnovio.models.FacebookUser;
import zalnovio.models.GameInvitation;

import java.util.List;

public interface GameServer {
    boolean reconnectToServer();
    int getAccountTypeFromServer();
    void setAccountTypeForServer(int accountTypeForServer);
    void acceptReconnectUpdateState();
    boolean isGuestMode();
    void setGuestMode(boolean guestMode);
    /**
     * Each connect overload returns a GameClient. The Facebook overload also takes the guest-mode
     * flag that isGuestMode and setGuestMode expose.
     */
    GameClient connect(String ip);
    GameClient connect(String ip, int port);
    GameClient connect(FacebookUser fbUser, boolean guestMode);
    void disconnect();
    Game getGame();
    boolean isConnected();
    void ping();
    /**
     * Stakes and tournament amounts are passed as long values, the same type GameConfirmation
     * stores.
     */
    void playNow(GameClient client, long stake);
    void playTournament(long tournamentId, long entranceFee, long prize);
    void playWithAFriend(String fid, String requestId, long stake);
    /**
     * Confirming or declining takes a whole GameConfirmation, the type that
     * GameInvitationQueueItem queues with its receive time.
     */
    void confirmPlayWithAFriend(GameConfirmation gameConfirmation);
    void declinePlayWithAFriend(GameConfirmation gameConfirmation);
    void agreeToPlay(GameInvitation gameInvitation);
    void cancelWaiting();
    void move(GameClient client, Move move);
    void win(GameClient client, boolean isDouble, boolean isZalnovio);
    void loseQuit(String message);
    void loseTimeOver(GameClient client);
    void requestDouble(GameClient client);
    void acceptDouble(GameClient client);
    void finalClose(GameClient client);
    void requestRematch(GameClient client);
    void acceptRematch(GameClient client);
    void rejectRematch();
    /**
     * Takes four die values and reports the outcome as a boolean, as roll and rollback also do.
     */
    boolean done(GameClient client, int dice1, int dice2, int dice3, int dice4);
    void prime();
    boolean rollback(GameClient client);
    /**
     * Takes an explicit pair of die values, the same two-value shape that DiceGenerator.generate
     * returns.
     */
    void fakeRoll(int die1, int die2);
    void erasePendingRequest();
    boolean roll(GameClient client);
    PlayerInfo getPlayer();
    PlayerInfo getOpponent();
    void setActionsCount(int n);
    void requestUserInfo();

    void getLangs();
    void getTexts(int langId);
    void getAchivements();
    void loadAchievementProgression();
    void getItems();
    void getLevels();
    void getLeaderBoards();
    void getNews();
    void requestPurchaseVals();
    void buyItem(int itemId, int storeId);
    /**
     * Pairs with erasePendingRequest, which takes no arguments and returns nothing.
     */
    boolean hasPendingRequests();

    void sendGift(String fid);
    void acceptGift(String code);

    void sendFriends(List<String> fids);

    void requestAllIn(GameClient client);
    void acceptAllIn(GameClient client);

    void acceptBonus();
    void updateReadInGameMessages();

    void sendUserRatedApp();

    void collectDaysInARow();
    void updateSuperBonusDataBI(String status);

    void requestTournamentQueueParams();
    void requestLeaveTournament();
    void requestSingleOfferStatus(int offerId);

    void useItem(int item, int storeId);
}
