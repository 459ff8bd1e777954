/*
 * Holds the string keys that name messages exchanged with the game server, so code can refer to
 * constants instead of literals. The keys come in three spellings: dotted lower camel case such as
 * "playeractions.done", upper snake case such as "GET_ITEMS", and plain camel case such as
 * "userRatedApp". Only the string value identifies a message. A constant's name and its value can
 * therefore differ, and every value has to be kept exactly as written, including case.
 */
package zalnovio.core.impl;

public class ServerMessages {
    /**
     * Connection-level keys. Each one joins a category and an action with a dot, unlike the
     * upper-case data keys that follow.
     */
    public final static String PING                                         = "ping";
    public final static String SYSTEM_ACTION_LOGIN_OK                       = "systemAction.loginOk";
    public final static String SERVER_ACTION_MAINTENANCE                    = "serverAction.maintenance";

    /**
     * Several REQUEST_ keys share their suffix with a GET_ key below, as REQUEST_ITEMS does with
     * GET_ITEMS. They are still distinct strings, so one cannot stand in for the other.
     */
    public final static String REQUEST_STATES                               = "REQUEST_STATES";
    public final static String REQUEST_ACHIEVEMENTS                         = "REQUEST_ACHIEVEMENTS";
    public final static String REQUEST_ACHIEVEMENTS_PROGRESSION             = "REQUEST_ACHIEVEMENTS_PROGRESSION";
    public final static String REQUEST_ITEMS                                = "REQUEST_ITEMS";
    public final static String REQUEST_LEVELS                               = "REQUEST_LEVELS";
    public final static String REQUEST_USER_INFO                            = "REQUEST_USER_INFO";

    /**
     * Some GET_ keys, such as GET_LANGS, GET_TEXTS, GET_LEADERBOARDS and GET_NEWS, have SEND_
     * counterparts further down with the same suffix.
     */
    public final static String GET_ACHIEVEMENTS                             = "GET_ACHIEVEMENTS";
    public final static String GET_ACHIEVEMENTS_PROGRESSION                 = "GET_ACHIEVEMENTS_PROGRESSION";
    public final static String GET_LANGS                                    = "GET_LANGS";
    public final static String GET_ITEMS                                    = "GET_ITEMS";
    public final static String GET_LEVELS                                   = "GET_LEVELS";
    public final static String GET_TEXTS                                    = "GET_TEXTS";
    public final static String GET_USER_INFO                                = "GET_USER_INFO";
    public final static String GET_LEADERBOARDS                             = "GET_LEADERBOARDS";
    public final static String GET_NEWS                                     = "GET_NEWS";
    public final static String GET_PURCHASE_VALS                            = "GET_PURCHASE_VALS";
    public final static String GET_RECONNECT_UPDATE_STATE                   = "GET_RECONNECT_UPDATE_STATE";

    /**
     * Its value is camel case, unlike its upper-case neighbours, so a case-sensitive comparison
     * against "UPDATE_SINGLE_OFFER_STATUS" would not match it.
     */
    public final static String UPDATE_SINGLE_OFFER_STATUS                   = "updateSingleOfferStatus";

    /**
     * RECONNECT_OK and RECONNECT_DENIED are separate outcome keys. RECONNECT_UPDATE_STATE differs
     * from GET_RECONNECT_UPDATE_STATE only by the GET_ prefix.
     */
    public final static String SEND_LANGS                                   = "SEND_LANGS";
    public final static String SEND_TEXTS                                   = "SEND_TEXTS";
    public final static String SEND_LEADERBOARDS                            = "SEND_LEADERBOARDS";
    public final static String SEND_NEWS                                    = "SEND_NEWS";
    public final static String UPDATED_PURCHASE_VALS                        = "UPDATED_PURCHASE_VALS";
    public final static String RECONNECT_UPDATE_STATE                       = "RECONNECT_UPDATE_STATE";
    public final static String RECONNECT_OK                                 = "RECONNECT_OK";
    public final static String RECONNECT_DENIED                             = "RECONNECT_DENIED";

    /**
     * The value carries a _CONFIRM suffix that the constant name leaves out.
     */
    public final static String ITEM_PURCHASED                               = "ITEM_PURCHASED_CONFIRM";

    public final static String WON_ACHIEVEMENT                              = "WON_ACHIEVEMENT";
    /**
     * The three FRIEND_ values share no words with their constant names: level maps to
     * LEVEL_EXP_UPDATE, points to USER_BALANCE_UPDATE and status to APP_STATUS_UPDATE.
     */
    public final static String FRIEND_LEVEL_CHANGED                         = "LEVEL_EXP_UPDATE";
    public final static String FRIEND_POINTS_CHANGED                        = "USER_BALANCE_UPDATE";
    public final static String FRIEND_STATUS_CHANGED                        = "APP_STATUS_UPDATE";

    public final static String INITIATE_BONUS                               = "INITIATE_BONUS";

    /**
     * Every PLAYER_ value starts with "playeractions.", so the prefix carries the side and the
     * text after the dot carries the action.
     */
    public final static String PLAYER_ELIMINATE_CHECKER                     = "playeractions.eliminateChecker";
    public final static String PLAYER_RETURN_CHECKER                        = "playeractions.returnChecker";
    public final static String PLAYER_ROLLBACK                              = "playeractions.rollBack";
    public final static String PLAYER_PRIMED                                = "playeractions.primed";
    public final static String PLAYER_DONE                                  = "playeractions.done";
    public final static String PLAYER_MOVE_CHECKER                          = "playeractions.moveChecker";
    public final static String PLAYER_ROLL_DICES                            = "playeractions.rollDices";
    public final static String PLAYER_WIN                                   = "playeractions.win";
    public final static String PLAYER_LOSE                                  = "playeractions.lose";
    /**
     * The doubling values spell out "DoublingCube", while the constant names say only DOUBLE.
     */
    public final static String PLAYER_REQUEST_DOUBLE                        = "playeractions.requestDoublingCube";
    public final static String PLAYER_ACCEPT_DOUBLE                         = "playeractions.acceptDoublingCube";
    public final static String PLAYER_FINAL_CLOSE                           = "playeractions.finalClose";
    public final static String PLAYER_REQUEST_REMATCH                       = "playeractions.requestRematch";
    public final static String PLAYER_ACCEPT_REMATCH                        = "playeractions.acceptRematch";
    
    /**
     * The fourteen OPPONENT_ keys mirror the fourteen PLAYER_ keys in the same order, with
     * "opponentactions." in place of "playeractions." and the action text unchanged.
     */
    public final static String OPPONENT_ELIMINATE_CHECKER                   = "opponentactions.eliminateChecker";
    public final static String OPPONENT_RETURN_CHECKER                      = "opponentactions.returnChecker";
    public final static String OPPONENT_ROLLBACK                            = "opponentactions.rollBack";
    public final static String OPPONENT_PRIMED                              = "opponentactions.primed";
    public final static String OPPONENT_DONE                                = "opponentactions.done";
    public final static String OPPONENT_MOVE_CHECKER                        = "opponentactions.moveChecker";
    public final static String OPPONENT_ROLL_DICES                          = "opponentactions.rollDices";
    public final static String OPPONENT_WIN                                 = "opponentactions.win";
    public final static String OPPONENT_LOSE                                = "opponentactions.lose";
    public final static String OPPONENT_REQUEST_DOUBLE                      = "opponentactions.requestDoublingCube";
    public final static String OPPONENT_ACCEPT_DOUBLE                       = "opponentactions.acceptDoublingCube";
    public final static String OPPONENT_FINAL_CLOSE                         = "opponentactions.finalClose";
    public final static String OPPONENT_REQUEST_REMATCH                     = "opponentactions.requestRematch";
    public final static String OPPONENT_ACCEPT_REMATCH                      = "opponentactions.acceptRematch";

    /**
     * For ACCEPT_GIFT the key is the value as spelled, "userGiftRecieved", not a spelling derived
     * from the constant name.
     */
    public final static String USER_RATED_APP                               = "userRatedApp";
    public final static String SEND_GIFT                                    = "userGiftSent";
    public final static String ACCEPT_GIFT                                  = "userGiftRecieved";
    public final static String END_GAME_STATS                               = "endGameStats";
    /**
     * This value and the one on the next line are the same string. A message carrying it matches
     * both constants and cannot be told apart by key alone.
     */
    public final static String OPPONENT_REMATCH_OPPONENT_LEFT               = "REMATCH_OPPONENT_LEFT";
    public final static String REMATCH_OPPONENT_LEFT                        = "REMATCH_OPPONENT_LEFT";
    public final static String FRIENDS_DATA_UPDATE                          = "FRIENDS_DATA_UPDATE";

    /**
     * The value is camel case although the constant name is upper snake case, like the other
     * camel-case keys here.
     */
    public final static String UPDATE_SUPER_BONUS_BI                        = "updateSuperBonusBI";
    public final static String HIDE_DOUBLING_CUBE                           = "HIDE_DOUBLING_CUBE";
    /**
     * As with ACCEPT_GIFT, the value is spelled differently from the constant name, and only the
     * value's spelling identifies the message.
     */
    public final static String TIMED_BONUS_ACCEPTED                         = "TIMED_BONUS_ACCEPETED";

    /**
     * BUY_ITEM maps to the plural "BUY_ITEMS", while USE_ITEM keeps the singular.
     */
    public final static String BUY_ITEM                                     = "BUY_ITEMS";
    public final static String USE_ITEM                                     = "USE_ITEM";
    public final static String ALTER_CASH                                   = "ALTER_CASH";
    public final static String ALTER_EXP                                    = "ALTER_EXP";
    public final static String USER_FACEBOOK_INFO                           = "USER_FACEBOOK_INFO";
    public final static String USER_FRIENDS                                 = "USER_FRIENDS";

    public final static String REFRESH_GIFTS_LIST                           = "REFRESH_GIFTS_LIST";

    /**
     * These keys share the "gameactions." prefix with APPROVE_CANCEL_WAITING at the end of the
     * class.
     */
    public final static String PLAY_NOW                                     = "gameactions.playNow";
    public final static String CANCEL_WAITING                               = "gameactions.cancelWaiting";
    public final static String PLAY_WITH_A_FRIEND                           = "gameactions.playWithFriend";

    /**
     * Upper-case friend-play keys. They are distinct from PLAY_WITH_A_FRIEND, whose value uses the
     * dotted "gameactions." form.
     */
    public final static String PLAY_WITH_FRIEND_S2C                         = "PLAY_WITH_FRIEND_S2C";
    public final static String PLAY_WITH_FRIEND_CONFIRMATION                = "PLAY_WITH_FRIEND_CONFIRMATION";

    /**
     * Among the TOURNAMENT_ keys are a queue-size request and answer pair, plus a leave request
     * with separate confirmed and denied keys.
     */
    public final static String TOURNAMENT_WIN_UPDATE_MESSAGE                = "TOURNAMENT_WIN_UPDATE_MESSAGE";
    public final static String TOURNAMENT_QUEUE_SIZE_REQUEST                = "TOURNAMENT_QUEUE_SIZE_REQUEST";
    public final static String TOURNAMENT_QUEUE_SIZE_ANSWER                 = "TOURNAMENT_QUEUE_SIZE_ANSWER";
    public final static String TOURNAMENT_STARTING_NOW                      = "TOURNAMENT_STARTING_NOW";
    public final static String TOURNAMENT_GOTO_TOURNAMENT_SCREEN            = "TOURNAMENT_GOTO_TOURNAMENT_SCREEN";
    public final static String TOURNAMENT_LIST_UPDATE                       = "TOURNAMENT_LIST_UPDATE";
    public final static String TOURNAMENT_PLAYER_JOINED                     = "TOURNAMENT_PLAYER_JOINED";
    public final static String TOURNAMENT_PLAYER_LEFT                       = "TOURNAMENT_PLAYER_LEFT";
    public final static String TOURNAMENT_PLAYER_LEAVE_REQUEST              = "TOURNAMENT_PLAYER_LEAVE_REQUEST";
    public final static String TOURNAMENT_PLAYER_LEAVE_CONFIRMED            = "TOURNAMENT_PLAYER_LEAVE_CONFIRMED";
    public final static String TOURNAMENT_PLAYER_LEAVE_DENIED               = "TOURNAMENT_PLAYER_LEAVE_DENIED";

    /**
     * The values differ from the names: UPDATE_READ_IN_GAME_MESSAGES is "setReadMessages" and
     * LOSE_QUITE is "loseQuit".
     */
    public final static String UPDATE_READ_IN_GAME_MESSAGES                 = "setReadMessages";
    public final static String LOSE_REJECT_DOUBLING                         = "loseDoublingDeclined";
    public final static String LOSE_QUITE                                   = "loseQuit";
    public final static String PLAY_INVITE_INIT                             = "PLAY_INVITE_INIT";

    /**
     * Differs from UPDATE_SINGLE_OFFER_STATUS both in its verb and in the lower-case "s" of
     * "status", so the two are not interchangeable.
     */
    public final static String REQUEST_SINGLE_OFFER_STATUS                  = "requestSingleOfferstatus";

    /**
     * The value is lower camel case ending in "InArow", which the constant name renders as
     * IN_AROW.
     */
    public final static String COLLECT_DAYS_IN_AROW                         = "collectDaysInArow";
    /**
     * Unlike the other "gameactions." values, this one capitalises the first letter of its action.
     */
    public final static String APPROVE_CANCEL_WAITING                       = "gameactions.ApproveCancelWaiting";

}
