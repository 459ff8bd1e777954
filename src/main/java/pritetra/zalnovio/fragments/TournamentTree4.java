/*
 * Shows a four-player knockout bracket in a dialog and reacts to game events from the client.
 * onGameEvent drives the flow: timer events start the game or update the countdown text through
 * the handler, the game-started event calls initGame, places the timer on phones and blinks
 * players, and event 1105 redraws the bracket through updatePositions. updatePositions fills round
 * 1, then round 2, then the winner. Each step reads player lists from tournament.getPlayersByRound
 * and stores a player-to-slot-view map in playerSlotViewByRound, keyed by round number. Round 3
 * holds the single winner, so the round-based switches handle values 1 to 3.
 */
package pritetra.zalnovio.fragments;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.core.models.Player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritetra.zalnovio.R;

public class TournamentTree4 extends TournamentTreeAbstract {
    /**
     * Static, so one value is shared by every instance and by TournamentTree8, which also sets it
     * to true on event 55; nothing shown here sets it back to false.
     */
    public static boolean isGoEventStartNewRaund;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_tournament_tree_4, container, false);
    }

    @Override
    public void onGameEvent(final Game game, int event, final Params params) {
        switch (event) {
            // Event 54, logged as the waiting-for-game timer having elapsed, starts the game
            // straight away on the calling thread instead of posting to the handler.
            case 54:
                Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME_ELAPSED");
                gameContext.getClient().startGame();
                break;
            case 53:
                Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME");
                // Posting at the front of the queue runs the countdown text update ahead of other
                // pending messages; params is final so the runnable can read "value" when it later
                // runs.
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("COUNTERXXX",Integer.toString(params.getInt("value")));
                        timer.setText(Integer.toString(params.getInt("value")));
                    }
                });
                break;

            case 55:
                Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME_STARTED");
                // Set before the runnable is posted, so the flag is already true while initGame
                // and the timer changes are still queued.
                isGoEventStartNewRaund = true;
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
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
            // Event 1105 carries an "id" param; only when it matches the local player's id,
            // ignoring case, does the view scroll and, in round 2, queue blinkPlayersNextRound,
            // while updatePositions runs for any id.
            case 1105:
                // The local id from getFacebookId must be non-null here, or equalsIgnoreCase
                // throws a NullPointerException.
                if (game.getPlayerInfo().getFacebookId().equalsIgnoreCase(params.getString("id"))) {
                    if(isPhone) {
                        scrollToMyPosition(game);
                    }
                    // Round 2 is the final of a four-player tree, so the next-round blink is only
                    // queued once the local player has reached it.
                    if( tournament.getPlayerRoundNumber(gameClient.getGame().getPlayerInfo().getFacebookId()) == 2 ) {
                        handlerWaitOpponent.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                blinkPlayersNextRound();
                            }
                        });
                    }
                }

                updatePositions();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //After UI init scroll to current round
        Handler handler = new Handler();
        // A local Handler bound to the looper of the thread calling onResume runs the scroll once,
        // 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view can be gone by the time the delay ends; scrollToMyPosition dereferences
                // getView(), so the null check keeps it from throwing.
                if (isPhone && getView() != null) {
                    //Scroll to need position
                    scrollToMyPosition(gameContext.getGame());
                }
            }
        }, 500);
    }

    /**
     * Picks a top margin from the local player's current round: round 1 uses the four-player
     * dimension, round 2 the two-player one, and round 3 or any other value leaves 0. setMargins
     * also resets the left, right and bottom margins to 0, and requestLayout applies the change.
     */
    private void moveTimerToNeedPosition(Game game) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timerLayout.getLayoutParams();
        int currentRound = tournament.getPlayerRoundNumber(game.getPlayerInfo().getFacebookId());
        int marginTop = 0;
        switch (currentRound) {
            case 1:
                marginTop = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_4players_marginT);
                break;
            case 2:
                marginTop = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_2players_marginT);
                break;
            case 3:
                break;
        }
        layoutParams.setMargins(0, marginTop, 0, 0);
        timerLayout.requestLayout();
    }
    /**
     * Scrolls the bracket vertically by the same per-round dimension used as the timer margin; for
     * example, a player in round 2 scrolls to the two-player dimension in pixels, and round 3
     * scrolls to the top.
     */
    private void scrollToMyPosition(Game game) {
        int currentRound = tournament.getPlayerRoundNumber(game.getPlayerInfo().getFacebookId());
        int scrollScale = 0;
        switch (currentRound) {
            case 1:
                scrollScale = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_4players_marginT);
                break;
            case 2:
                scrollScale = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_2players_marginT);
                break;
            case 3:
                break;
        }
        // On a non-phone layout the offset is forced to 0, so the ScrollView goes to the top.
        if (!isPhone) {
            scrollScale = 0;
        }
        ((ScrollView) getView().findViewById(R.id.scroll_wrapper)).smoothScrollTo(0, scrollScale);
    }

    @Override
    protected void updatePositions() {
        // Each step reads its own round and the next, so rounds 1, 2 and 3 must hold at least
        // four, two and one players, or get() throws IndexOutOfBoundsException.
        fillFirstRound();
        fillSecondRound();
        fillWinner();
    }

    @Override
    protected void fillWinner() {
        // Round 3 holds the winner of a four-player tree
        List<Player> players = tournament.getPlayersByRound(3);
        // An empty round-3 list throws IndexOutOfBoundsException here.
        Player player = players.get(0);
        if (player.getFacebookId() != null) {
            winnerAvatar.setProfileId(players.get(0).getFacebookId());
        }
        // Account type 1 hides the avatar and shows a platform portrait on the wrapper instead:
        // platform 2 gets the Android portrait and any other value gets the Apple one.
        if( player.getAccountType() == 1 ) {
            winnerAvatar.setVisibility(View.GONE);
            if( player.getPlatform() == 2 ) {
                getView().findViewById(R.id.avatar_wrapper).setBackgroundResource(R.drawable.portrait_android_8);
            }else {
                getView().findViewById(R.id.avatar_wrapper).setBackgroundResource(R.drawable.portrait_apple);
            }
        }
    }

    private void fillSecondRound() {

        List<Player> advanceFromFirst = tournament.getPlayersByRound(2);
        List<Player> advanceFromFinal = tournament.getPlayersByRound(3);

        // The two final slots get the two round-2 players, plus the player listed in round 3.
        fillPlayerData(
                getView().findViewById(R.id.player_1),
                getView().findViewById(R.id.player_2),
                advanceFromFirst.get(0),
                advanceFromFirst.get(1),
                advanceFromFinal.get(0)
        );

        // Each call builds a new map that replaces the round-2 entry; keys use Player's equals and
        // hashCode, so two equal players would collapse into one entry.
        Map<Player, View> playerSlotSecondRoundMap = new HashMap<>();

        playerSlotSecondRoundMap.put(advanceFromFirst.get(0), getView().findViewById(R.id.player_1));
        playerSlotSecondRoundMap.put(advanceFromFirst.get(1), getView().findViewById(R.id.player_2));

        playerSlotViewByRound.put(2, playerSlotSecondRoundMap);
    }

    private void fillFirstRound() {

        List<Player> participants = tournament.getPlayersByRound(1);
        List<Player> advanceFromFirst = tournament.getPlayersByRound(2);

        // Pairs are consecutive: participants 0 and 1 fill player_3 and player_4 and feed round-2
        // index 0, while participants 2 and 3 fill player_5 and player_6 and feed index 1.
        fillPlayerData(
                getView().findViewById(R.id.player_3),
                getView().findViewById(R.id.player_4),
                participants.get(0),
                participants.get(1),
                advanceFromFirst.get(0)
        );

        fillPlayerData(
                getView().findViewById(R.id.player_5),
                getView().findViewById(R.id.player_6),
                participants.get(2),
                participants.get(3),
                advanceFromFirst.get(1)
        );

        Map<Player, View> playerSlotFirstRoundMap = new HashMap<>();

        playerSlotFirstRoundMap.put(participants.get(0), getView().findViewById(R.id.player_3));
        playerSlotFirstRoundMap.put(participants.get(1), getView().findViewById(R.id.player_4));
        playerSlotFirstRoundMap.put(participants.get(2), getView().findViewById(R.id.player_5));
        playerSlotFirstRoundMap.put(participants.get(3), getView().findViewById(R.id.player_6));

        playerSlotViewByRound.put(1, playerSlotFirstRoundMap);
    }
}
