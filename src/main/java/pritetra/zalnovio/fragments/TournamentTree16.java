/*
 * Renders a sixteen-player bracket in an inflated layout and redraws it as game events arrive.
 * Each round's slot views are filled from the tournament's list for that round. The next round's
 * list supplies the result of each pair: entry i of round r+1 decides entries 2i and 2i+1 of round
 * r. Every fill method stores a Player-to-View map for its round in playerSlotViewByRound. Timer
 * text, timer placement, blinking and client start calls are driven from onGameEvent, mostly
 * through posts to handlers. On phones, round one shows each pair in one combined wrapper, and the
 * scroll view and timer are offset by a dimension chosen from the local player's current round.
 */
package pritetra.zalnovio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.core.models.Player;

import com.facebook.login.widget.ProfilePictureView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritetra.zalnovio.R;

/**
 * Supplies the sixteen-player layout and the fill logic for five round levels: four rounds of
 * matches plus the single winner at round 5.
 */
public class TournamentTree16 extends TournamentTreeAbstract {

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
	// attachToRoot is false, so the inflated view is returned without being added to container
	// here.
	return inflater.inflate(R.layout.dialog_tournament_tree_16, container, false);
    }

    @Override
    protected void updatePositions() {
	// Rounds are drawn from the widest to the final, then the winner. Each call replaces that
	// round's entry in playerSlotViewByRound, so redrawing never accumulates stale maps.
	fillFirstRound();
	fillSecondRound();
	fillThirdRound();
	fillFourthRound();
	fillWinner();
    }

    @Override
    public void onGameEvent(final Game game, int eventType, final Params params) {
	// eventType is matched against bare numbers; the log tags in the cases give the names that go
	// with 53, 54 and 55.
	switch (eventType) {
	case 53: {
	    Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME");
	    // postAtFrontOfQueue puts the countdown update ahead of anything already waiting on
	    // handler, and the new value comes from the "value" entry of params.
	    handler.postAtFrontOfQueue(new Runnable() {
		@Override
		public void run() {
		    Log.d("COUNTERXXX", Integer.toString(params.getInt("value")));
		    timer.setText(Integer.toString(params.getInt("value")));
		}
	    });


	    break;
	}
	case 1105: {
	    // The ids are compared ignoring case. Scrolling and blinking happen only for the local
	    // player, but the whole bracket is redrawn for any id.
	    if (game.getPlayerInfo().getFacebookId().equalsIgnoreCase(params.getString("id"))) {
		if (isPhone) {
		    scrollToMyPosition(game);
		}
		// The round is looked up through gameClient's game rather than the game passed in with the
		// event.
		int round = tournament.getPlayerRoundNumber(gameClient.getGame().getPlayerInfo().getFacebookId());

		// Blinking the next-round opponents starts only once the local player has reached round 2,
		// 3 or 4. A round-1 player does not get it.
		if (round == 2 || round == 3 || round == 4) {
		    handlerWaitOpponent.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
			    blinkPlayersNextRound();
			}
		    });
		}
	    }
	    // This redraw runs directly on the thread delivering the event, not through a handler
	    // post.
	    updatePositions();
	    break;
	}
	case 54: {
	    Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME_ELAPSED");
	    // Unlike the other cases, the start request is made directly on the calling thread.
	    gameContext.getClient().startGame();
	    break;
	}
	case 55: {
	    Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME_STARTED");
	    // This sets a static flag on another bracket class before the UI work is posted.
	    TournamentTree4.isGoEventStartNewRaund = true;
	    handler.postAtFrontOfQueue(new Runnable() {
		@Override
		public void run() {
		    // initGame runs first inside the posted block, then the timer is placed (phones only)
		    // and shown, and the players blink.
		    gameContext.getClient().initGame();
		    if (isPhone) {
			moveTimerToNeedPosition(game);
		    }
		    timerLayout.setVisibility(View.VISIBLE);
		    timer.setVisibility(View.VISIBLE);
		    blinkPlayers();
		}
	    });
	    break;
	}
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	// The scroll is deferred by 500 ms. The getView() check skips it if the fragment's view has
	// gone away during the delay, since scrollToMyPosition calls getView() without checking.
	new Handler().postDelayed(new Runnable() {
	    @Override
	    public void run() {
		if (isPhone && getView() != null) {
		    scrollToMyPosition(gameContext.getGame());
		}
	    }
	}, 500);
    }

    private void moveTimerToNeedPosition(Game game) {
	// The existing LayoutParams object is changed in place, and requestLayout makes the new margin
	// take effect. The cast assumes timerLayout sits in a RelativeLayout.
	RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) timerLayout.getLayoutParams();

	// Rounds 1 to 4 map to dimensions named for 16, 8, 4 and 2 players. For example, round 3
	// selects the 4players top margin, and any other value (such as 5) leaves the margin at 0.
	int itemPosition = tournament.getPlayerRoundNumber(game.getPlayerInfo().getFacebookId());
	int marginTop = 0;

	switch (itemPosition) {
	case 1: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_16players_marginT);
	    break;
	}
	case 2: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_8players_marginT);
	    break;
	}
	case 3: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_4players_marginT);
	    break;
	}
	case 4: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_2players_marginT);
	    break;
	}
	default: {
	    marginTop = 0;
	}
	}
	// Only the top margin is set; the left, right and bottom margins are forced to 0.
	llp.setMargins(0, marginTop, 0, 0);
	timerLayout.requestLayout();
    }

    /**
     * Uses the same round-to-dimension mapping as moveTimerToNeedPosition, but as a vertical
     * scroll target: round 2 scrolls to the 8players margin, and an unmatched round scrolls back
     * to the top (0). The view must exist when this is called.
     */
    private void scrollToMyPosition(Game game) {
	ScrollView scrollWrapper = (ScrollView) getView().findViewById(R.id.scroll_wrapper);

	int itemPosition = tournament.getPlayerRoundNumber(game.getPlayerInfo().getFacebookId());
	int marginTop = 0;

	switch (itemPosition) {
	case 1: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_16players_marginT);
	    break;
	}
	case 2: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_8players_marginT);
	    break;
	}
	case 3: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_4players_marginT);
	    break;
	}
	case 4: {
	    marginTop = getResources().getDimensionPixelSize(
		    R.dimen.dialog_tournament_tree_timer_2players_marginT);
	    break;
	}
	default: {
	    marginTop = 0;
	}
	}
	scrollWrapper.smoothScrollTo(0, marginTop);
    }

    @Override
    protected void fillWinner() {
	// Round 5 holds the champion slot, and get(0) needs that list to have at least one entry.
	List<Player> playersByRound = tournament.getPlayersByRound(5);
	Player player = playersByRound.get(0);
	// The avatar id is set only when a Facebook id is present, so a null id leaves whatever the
	// picture view already had.
	if (player.getFacebookId() != null) {
	    winnerAvatar.setProfileId(playersByRound.get(0).getFacebookId());
	}

	// For account type 1, the picture is hidden and the wrapper background shows a portrait:
	// platform 2 gets the android drawable and any other platform gets the apple one.
	if (player.getAccountType() == 1) {
	    winnerAvatar.setVisibility(View.GONE);
	    getView().findViewById(R.id.avatar_wrapper).setBackgroundResource(
		    player.getPlatform() == 2 ? R.drawable.portrait_android_8
			    : R.drawable.portrait_apple);
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    /**
     * Phone and tablet layouts use different slot structures for round one, so the branch chooses
     * between a pair of views per match and one combined view per match.
     */
    public void fillFirstRound() {
	if (isPhone) {
	    fillFirstRoundPhone();
	} else {
	    fillFirstRoundTablet();
	}
    }

    /**
     * Pair i (players 2i and 2i+1) goes into views player_(15+2i) and player_(16+2i), judged by
     * round-2 entry i. For example, i=3 puts players 6 and 7 into player_21 and player_22 with
     * players2Round.get(3). This needs 16 entries in round 1 and 8 in round 2.
     */
    private void fillFirstRoundTablet() {

	List<Player> playersByRound = tournament.getPlayersByRound(1);
	List<Player> players2Round = tournament.getPlayersByRound(2);
	fillPlayerData(getView().findViewById(R.id.player_15), getView().findViewById(R.id.player_16),
		playersByRound.get(0), playersByRound.get(1), players2Round.get(0));
	fillPlayerData(getView().findViewById(R.id.player_17), getView().findViewById(R.id.player_18),
		playersByRound.get(2), playersByRound.get(3), players2Round.get(1));
	fillPlayerData(getView().findViewById(R.id.player_19), getView().findViewById(R.id.player_20),
		playersByRound.get(4), playersByRound.get(5), players2Round.get(2));
	fillPlayerData(getView().findViewById(R.id.player_21), getView().findViewById(R.id.player_22),
		playersByRound.get(6), playersByRound.get(7), players2Round.get(3));

	fillPlayerData(getView().findViewById(R.id.player_23), getView().findViewById(R.id.player_24),
		playersByRound.get(8), playersByRound.get(9), players2Round.get(4));
	fillPlayerData(getView().findViewById(R.id.player_25), getView().findViewById(R.id.player_26),
		playersByRound.get(10), playersByRound.get(11), players2Round.get(5));
	fillPlayerData(getView().findViewById(R.id.player_27), getView().findViewById(R.id.player_28),
		playersByRound.get(12), playersByRound.get(13), players2Round.get(6));
	fillPlayerData(getView().findViewById(R.id.player_29), getView().findViewById(R.id.player_30),
		playersByRound.get(14), playersByRound.get(15), players2Round.get(7));

	// Each first-round player maps to its own view. Keys are Player objects, so two keys equal
	// under Player's equality would keep only the later view.
	Map<Player, View> playersMap = new HashMap<Player, View>();
	playersMap.put(playersByRound.get(0), getView().findViewById(R.id.player_15));
	playersMap.put(playersByRound.get(2), getView().findViewById(R.id.player_17));
	playersMap.put(playersByRound.get(4), getView().findViewById(R.id.player_19));
	playersMap.put(playersByRound.get(6), getView().findViewById(R.id.player_21));
	playersMap.put(playersByRound.get(8), getView().findViewById(R.id.player_23));
	playersMap.put(playersByRound.get(10), getView().findViewById(R.id.player_25));
	playersMap.put(playersByRound.get(12), getView().findViewById(R.id.player_27));
	playersMap.put(playersByRound.get(14), getView().findViewById(R.id.player_29));
	playersMap.put(playersByRound.get(1), getView().findViewById(R.id.player_16));
	playersMap.put(playersByRound.get(3), getView().findViewById(R.id.player_18));
	playersMap.put(playersByRound.get(5), getView().findViewById(R.id.player_20));
	playersMap.put(playersByRound.get(7), getView().findViewById(R.id.player_22));
	playersMap.put(playersByRound.get(9), getView().findViewById(R.id.player_24));
	playersMap.put(playersByRound.get(11), getView().findViewById(R.id.player_26));
	playersMap.put(playersByRound.get(13), getView().findViewById(R.id.player_28));
	playersMap.put(playersByRound.get(15), getView().findViewById(R.id.player_30));
	playerSlotViewByRound.put(1, playersMap);
    }

    /**
     * On phones, pair i is drawn into the single wrapper player_(15+i). For example, pair 5
     * (players 10 and 11) goes to player_20 with round-2 entry 5.
     */
    private void fillFirstRoundPhone() {
	List<Player> playersByRound = tournament.getPlayersByRound(1);
	List<Player> players2Round = tournament.getPlayersByRound(2);
	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_15), playersByRound.get(0),
		playersByRound.get(1), players2Round.get(0));
	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_16), playersByRound.get(2),
		playersByRound.get(3), players2Round.get(1));
	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_17), playersByRound.get(4),
		playersByRound.get(5), players2Round.get(2));
	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_18), playersByRound.get(6),
		playersByRound.get(7), players2Round.get(3));

	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_19), playersByRound.get(8),
		playersByRound.get(9), players2Round.get(4));
	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_20), playersByRound.get(10),
		playersByRound.get(11), players2Round.get(5));
	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_21), playersByRound.get(12),
		playersByRound.get(13), players2Round.get(6));
	fillFirstRoundPlayerDataPhone(getView().findViewById(R.id.player_22), playersByRound.get(14),
		playersByRound.get(15), players2Round.get(7));

	// Both players of a pair map to the same wrapper view, unlike the tablet map where each player
	// has a separate view.
	Map<Player, View> playersMap = new HashMap<Player, View>();
	playersMap.put(playersByRound.get(0), getView().findViewById(R.id.player_15));
	playersMap.put(playersByRound.get(1), getView().findViewById(R.id.player_15));

	playersMap.put(playersByRound.get(2), getView().findViewById(R.id.player_16));
	playersMap.put(playersByRound.get(3), getView().findViewById(R.id.player_16));

	playersMap.put(playersByRound.get(4), getView().findViewById(R.id.player_17));
	playersMap.put(playersByRound.get(5), getView().findViewById(R.id.player_17));

	playersMap.put(playersByRound.get(6), getView().findViewById(R.id.player_18));
	playersMap.put(playersByRound.get(7), getView().findViewById(R.id.player_18));

	playersMap.put(playersByRound.get(8), getView().findViewById(R.id.player_19));
	playersMap.put(playersByRound.get(9), getView().findViewById(R.id.player_19));

	playersMap.put(playersByRound.get(10), getView().findViewById(R.id.player_20));
	playersMap.put(playersByRound.get(11), getView().findViewById(R.id.player_20));

	playersMap.put(playersByRound.get(12), getView().findViewById(R.id.player_21));
	playersMap.put(playersByRound.get(13), getView().findViewById(R.id.player_21));

	playersMap.put(playersByRound.get(14), getView().findViewById(R.id.player_22));
	playersMap.put(playersByRound.get(15), getView().findViewById(R.id.player_22));

	playerSlotViewByRound.put(1, playersMap);
    }

    public void fillSecondRound() {
	// Round 2 pair i goes to player_(7+2i) and player_(8+2i), with round-3 entry i as its result.
	// This needs 8 entries in round 2 and 4 in round 3, and the same views are used on phone and
	// tablet.
	List<Player> playersByRound = tournament.getPlayersByRound(2);
	List<Player> players3Round = tournament.getPlayersByRound(3);
	fillPlayerData(getView().findViewById(R.id.player_7), getView().findViewById(R.id.player_8),
		playersByRound.get(0), playersByRound.get(1), players3Round.get(0));
	fillPlayerData(getView().findViewById(R.id.player_9), getView().findViewById(R.id.player_10),
		playersByRound.get(2), playersByRound.get(3), players3Round.get(1));
	fillPlayerData(getView().findViewById(R.id.player_11), getView().findViewById(R.id.player_12),
		playersByRound.get(4), playersByRound.get(5), players3Round.get(2));
	fillPlayerData(getView().findViewById(R.id.player_13), getView().findViewById(R.id.player_14),
		playersByRound.get(6), playersByRound.get(7), players3Round.get(3));

	Map<Player, View> playersMap = new HashMap<Player, View>();
	playersMap.put(playersByRound.get(0), getView().findViewById(R.id.player_7));
	playersMap.put(playersByRound.get(2), getView().findViewById(R.id.player_9));
	playersMap.put(playersByRound.get(4), getView().findViewById(R.id.player_11));
	playersMap.put(playersByRound.get(6), getView().findViewById(R.id.player_13));
	playersMap.put(playersByRound.get(1), getView().findViewById(R.id.player_8));
	playersMap.put(playersByRound.get(3), getView().findViewById(R.id.player_10));
	playersMap.put(playersByRound.get(5), getView().findViewById(R.id.player_12));
	playersMap.put(playersByRound.get(7), getView().findViewById(R.id.player_14));
	playerSlotViewByRound.put(2, playersMap);
    }

    private void fillThirdRound() {
	// The semifinal pairs use views player_3 to player_6. The two round-4 entries decide the pairs
	// (0,1) and (2,3).
	List<Player> playersByRound = tournament.getPlayersByRound(3);
	List<Player> players4Round = tournament.getPlayersByRound(4);
	fillPlayerData(getView().findViewById(R.id.player_3), getView().findViewById(R.id.player_4),
		playersByRound.get(0), playersByRound.get(1), players4Round.get(0));
	fillPlayerData(getView().findViewById(R.id.player_5), getView().findViewById(R.id.player_6),
		playersByRound.get(2), playersByRound.get(3), players4Round.get(1));

	Map<Player, View> playersMap = new HashMap<Player, View>();
	playersMap.put(playersByRound.get(0), getView().findViewById(R.id.player_3));
	playersMap.put(playersByRound.get(2), getView().findViewById(R.id.player_5));
	playersMap.put(playersByRound.get(1), getView().findViewById(R.id.player_4));
	playersMap.put(playersByRound.get(3), getView().findViewById(R.id.player_6));
	playerSlotViewByRound.put(3, playersMap);
    }

    private void fillFourthRound() {
	// The final pair uses player_1 and player_2, and the round-5 champion decides it. This is the
	// same entry fillWinner reads.
	List<Player> playersByRound = tournament.getPlayersByRound(4);
	List<Player> winnerRound = tournament.getPlayersByRound(5);
	fillPlayerData(getView().findViewById(R.id.player_1), getView().findViewById(R.id.player_2),
		playersByRound.get(0), playersByRound.get(1), winnerRound.get(0));

	Map<Player, View> playersMap = new HashMap<Player, View>();
	playersMap.put(playersByRound.get(0), getView().findViewById(R.id.player_1));
	playersMap.put(playersByRound.get(1), getView().findViewById(R.id.player_2));
	playerSlotViewByRound.put(4, playersMap);
    }

    /**
     * Fills one combined phone wrapper: the top half shows topPlayer and the bottom half shows
     * botPlayer. A fake player leaves its half untouched. A fake winner marks the pair as
     * undecided: both sand-watch icons show and neither check mark does. Otherwise the winner's
     * half gets a highlight background and the loser is dimmed.
     */
    private void fillFirstRoundPlayerDataPhone(View wrapper, Player topPlayer, Player botPlayer, Player winner) {
	if (!topPlayer.isFake()) {
	    ProfilePictureView avatar = (ProfilePictureView) wrapper.findViewById(R.id.avatar_1);
	    if (topPlayer.getAccountType() == 1) {
		avatar.setVisibility(View.GONE);
		wrapper.findViewById(R.id.avatar_wrapper).setBackgroundResource(
			topPlayer.getPlatform() == 2 ? R.drawable.portrait_android_8
				: R.drawable.portrait_apple);
	    }
	    // setProfileId is skipped when the picture view already shows this id (ignoring case), so
	    // redraws do not reset an unchanged picture.
	    if (!topPlayer.getFacebookId().equalsIgnoreCase(avatar.getProfileId())) {
		avatar.setProfileId(topPlayer.getFacebookId());
	    }

	    TextView name = (TextView) wrapper.findViewById(R.id.name_1);
	    name.setText(topPlayer.getName());

	    TextView level = (TextView) wrapper.findViewById(R.id.level_1);
	    level.setText(String.valueOf(topPlayer.getLevel()));

	    wrapper.findViewById(R.id.sand_watches_1).setVisibility(winner.isFake() ? View.VISIBLE : View.INVISIBLE);
	    // Winner matching uses reference identity (==), so the round-2 list must contain the same
	    // Player instances as the round-1 list for the check mark to appear.
	    wrapper.findViewById(R.id.v_1).setVisibility(topPlayer == winner ? View.VISIBLE : View.INVISIBLE);

	    if (!winner.isFake()) {
		if (topPlayer == winner) {
		    wrapper.findViewById(R.id.wrapper_1).setBackgroundResource(
			    R.drawable.tournament_16players_player_backround6_top);
		} else {
		    // The losing half is dimmed to half opacity on its avatar, name and level.
		    avatar.setAlpha(0.5f);
		    name.setAlpha(0.5f);
		    level.setAlpha(0.5f);
		}
	    }
	}

	if (!botPlayer.isFake()) {
	    ProfilePictureView avatar2 = (ProfilePictureView) wrapper.findViewById(R.id.avatar_2);
	    if (botPlayer.getAccountType() == 1) {
		avatar2.setVisibility(View.GONE);
		wrapper.findViewById(R.id.avatar_wrapper2).setBackgroundResource(
			botPlayer.getPlatform() == 2 ? R.drawable.portrait_android_8
				: R.drawable.portrait_apple);
	    }
	    if (!botPlayer.getFacebookId().equalsIgnoreCase(avatar2.getProfileId())) {
		avatar2.setProfileId(botPlayer.getFacebookId());
	    }

	    TextView name2 = (TextView) wrapper.findViewById(R.id.name_2);
	    name2.setText(botPlayer.getName());

	    TextView level2 = (TextView) wrapper.findViewById(R.id.level_2);
	    level2.setText(String.valueOf(botPlayer.getLevel()));

	    wrapper.findViewById(R.id.sand_watches_2).setVisibility(winner.isFake() ? View.VISIBLE : View.INVISIBLE);
	    // Same rule as the top half, with the bottom's check mark shown only when botPlayer is the
	    // winner instance.
	    wrapper.findViewById(R.id.v_2).setVisibility(botPlayer == winner ? View.VISIBLE : View.INVISIBLE);

	    if (!winner.isFake()) {
		if (botPlayer == winner) {
		    wrapper.findViewById(R.id.wrapper_2).setBackgroundResource(
			    R.drawable.tournament_16players_player_backround6_bottom);
		} else {
		    avatar2.setAlpha(0.5f);
		    name2.setAlpha(0.5f);
		    level2.setAlpha(0.5f);
		}
	    }
	}

	// While the pair is undecided, the half holding the local player gets the highlight
	// background. The top player is checked first, so the bottom half is considered only when the
	// top id does not match.
	if (winner.isFake()) {
	    if (topPlayer.getFacebookId().equalsIgnoreCase(gameClient.getGame().getPlayerInfo().getFacebookId())) {
		wrapper.findViewById(R.id.wrapper_1).setBackgroundResource(
			R.drawable.tournament_4players_player_backround3);
	    } else if (botPlayer.getFacebookId() != null && botPlayer.getFacebookId().equalsIgnoreCase(
		    gameClient.getGame().getPlayerInfo().getFacebookId())) {
		wrapper.findViewById(R.id.wrapper_2).setBackgroundResource(
			R.drawable.tournament_4players_player_backround3);
	    }
	}

    }

}
