/*
 * Holds int codes as constants and has no behaviour: event codes, plus a separate STATE_*
 * numbering from 0 to 6. Every event code differs from every other event code, but INIT and
 * STATE_LOBBY are both 0, so a state value must never be compared against an event code.
 */
package zalnovio.core.models;

public class GameEvents {
	/**
	 * The codes follow no running order, so a new code has to be checked against every existing
	 * value to stay unique.
	 */
	public static final int INIT = 0;
	public static final int START = 29;
	public static final int FINISHED = 12;
	public static final int LOSE = 10;
	public static final int WIN = 9;
	
	/**
	 * Timer codes come in player/opponent pairs one apart: ticks 15/16, stops 17/18, elapsed 19/20
	 * and starts 13/14.
	 */
	public static final int STOP_PLAYER_TIMER = 17;
	public static final int STOP_OPPONENT_TIMER = 18;
	public static final int	OPPONENT_TIMER_TICK = 16;
	public static final int	PLAYER_TIMER_TICK = 15;
	public static final int OPPONENT_TIMER_ELAPSED = 20;
	public static final int PLAYER_TIMER_ELAPSED = 19;
	
	public static final int START_OPPONENT_TIMER = 14;
	public static final int START_PLAYER_TIMER = 13;
	public static final int START_TIMER = 11;
	
	
	/**
	 * Doubling codes take 21 to 24, one for each request or acceptance by either side.
	 */
	public static final int OPPONENT_REQUEST_DOUBLE = 21;
	public static final int OPPONENT_ACCEPT_DOUBLE = 22;
	public static final int PLAYER_ACCEPT_DOUBLE = 23;
	public static final int PLAYER_REQUEST_DOUBLE = 24;
	
	public static final int OPPONENT_FINAL_CLOSE = 34;
	public static final int FINAL_CLOSE = 57;
	public static final int OPPONENT_FOUND = 28;
	
	/**
	 * A separate numbering for the current state rather than an event; of these values, only
	 * STATE_LOBBY collides with an event code, namely INIT.
	 */
	public static final int STATE_LOBBY = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_SEARCHING_FOR_OPPONENT = 3;
	public static final int STATE_SELECTING_STAKE = 4;
	public static final int STATE_TOURNAMENT_TREE = 5;
	public static final int STATE_WAITING_FOR_TOURNAMENT = 6;
	
	
	public static final int START_OPPONENT_SEARCH = 27;
	public static final int CONFIRM_PLAY_WITH_A_FRIEND = 40;
	
	public static final int OPPONENT_REQUEST_REMATCH = 32;
	public static final int OPPONENT_ACCEPT_REMATCH = 31;
	public static final int OPPONENT_REJECT_REMATCH = 33;
	public static final int REMATCH_OPPONENT_LEFT = 35;
	
	public static final int CONNECTION_LOST = 42;
	
	public static final int CANCEL_WAITING = 52;
	public static final int PLAYER_PROPOSE_NEW_STAKE = 125;
	/**
	 * The all-in codes are 160, 161 and 162 for the opponent's request, the player's acceptance
	 * and the player's request, while the opponent's acceptance is 126.
	 */
	public static final int OPPONENT_REQUEST_ALL_IN = 160;
	public static final int PLAYER_REQUEST_ALL_IN = 162;
	public static final int PLAYER_REQUEST_DOUBLE_PRESSED = 58;
	public static final int OPPONENT_ACCEPT_ALL_IN = 126;
	public static final int PLAYER_CANCELED_DOUBLE_PROPOSAL = 164;
	public static final int PLAYER_ACCEPT_ALL_IN = 161;
	
	public static final int BONUS_RECEIVED = 30;
	public static final int STAKE_CHANGED = 37;
	public static final int NEW_LEVEL = 47;
	public static final int REMATCH_STARTED = 50;
	public static final int INBOX_CHANGED = 49;
	
	public static final int TIMER_WAITING_FOR_GAME = 53;
	public static final int TIMER_WAITING_FOR_GAME_ELAPSED = 54;
	public static final int TIMER_WAITING_FOR_GAME_STARTED = 55;
	public static final int CANCEL_ALL_OPPONENT_MOVE_ANIMATIONS = 104;
	public static final int CANCEL_OPPONENT_MOVE_ANIMATION = 103;
	public static final int START_OPPONENT_GLOBAL_TIMER = 114;
	public static final int START_PLAYER_GLOBAL_TIMER = 113;
	public static final int CLOSE_WAITING_FOR_GAME_DIALOG = 64;
	public static final int SERVER_MAINTENANCE = 66;
	/**
	 * Tournament codes share the block from 1100 to 1107, except TOURNAMENT_GAME_STARTED, which is
	 * 280.
	 */
	public static final int TOURNAMENT_LIST_UPDATE = 1100;
	public static final int LEADER_BOARDS_RECEIVED = 65;
	public static final int TOURNAMENT_GOTO_TOURNAMENT_SCREEN = 1106;
	
	/**
	 * The largest code, far outside every other range.
	 */
	public static final int UNLOCK_BOARD = 10000;
	
	public static final int WON_ACHIEVEMENT = 48;
	
	public static final int PURCHASE_VALS_RECEIVED = 101;
	
	public static final int PLAYER_ROLLBACK_CONFIRMED = 67;
	
	public static final int RECONNECT_STARTED = 68;
	public static final int RECONNECT_FINISHED = 69;
	public static final int RECONNECT_UPDATE_STATE = 70;
	public static final int RECONNECT_DENIED = 71;
	
	public static final int TOURNAMENT_LEAVE_CONFIRMED = 1101;
	public static final int TOURNAMENT_PLAYER_JOINED = 1102;
	public static final int TOURNAMENT_PLAYER_LEFT = 1103;
	public static final int TOURNAMENT_STARTING_NOW = 1104;
	public static final int TOURNAMENT_WIN_UPDATE_MESSAGE = 1105;
	public static final int TOURNAMENT_UPDATED_QUEUE = 1107;
	public static final int TOURNAMENT_GAME_STARTED = 280;
	
	public static final int FRIEND_LIST_CHANGED = 38;
	public static final int	ALTER_CASH = 36;
	public static final int	ALTER_EXP = 46;
	public static final int BONUS_TIMER = 44;
	public static final int BONUS_TIMER_ELAPSED = 45;
	
	/**
	 * In-game action codes fill 1412 to 1419: the player's MOVE, DONE, ROLL and ROLLBACK are 1412
	 * to 1415, and each opponent counterpart is exactly 4 higher.
	 */
	public static final int OPPONENT_MOVE = 1416;
	public static final int MOVE = 1412;
	public static final int REJECT_REMATCH = 51;
	
	public static final int BOARD_PURCHASED = 43;
	
	public static final int INVITE_OFFLINE_USER = 59;
	public static final int INVITE_ONLINE_USER = 60;
	public static final int INVITE_USER_IN_GAME = 61;
	
	public static final int OPPONENT_ROLLBACK = 1419;
	public static final int ROLLBACK = 1415;
	public static final int DONE = 1413;
	public static final int OPPONENT_DONE = 1417;
	public static final int OPPONENT_ROLL = 1418;
	public static final int ROLL = 1414;
	
	public static final int END_GAME_STATS = 56;
	
	/**
	 * Invitation replies use 1000 to 1002 and 1007, while GAME_INVITE itself is 39.
	 */
	public static final int GAME_INVITE = 39;
	public static final int GAME_INVITE_OK = 1001;
	public static final int GAME_REQUEST_DECLINED = 1000;
	public static final int USER_IS_OFFLINE = 1002;
	public static final int GAME_START_CONFIRMED = 1007;
	public static final int PLAY_WITH_A_FRIEND_STARTED = 41;
	
	public static final int INITIATE_SUPER_BONUS_REROLL = 1201;
	public static final int UPDATE_SINGLE_OFFER_STATUS = 1200;
	
	public static final int HIDE_DOUBLING_CUBE = 163;
	public static final int SET_NEW_CHECKERS_POSITION = 99;	
	public static final int SPECIAL_OFFER_TIMER = 105;
	

}
