/*
 * Shows an eight-player knockout bracket in a dialog, with the same event flow as the four-player
 * tree and one more round. onGameEvent starts the game or updates the countdown on timer events,
 * and on the game-started event it calls initGame, places the timer on phones and blinks players.
 * Event 1105 redraws the bracket through updatePositions. updatePositions fills rounds 1, 2 and 3,
 * then the winner held in round 4. Each step reads player lists from tournament.getPlayersByRound
 * and records a player-to-slot-view map per round in playerSlotViewByRound. The game-started event
 * also sets the static flag declared on TournamentTree4, so both tree sizes share that state.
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

public class TournamentTree8 extends TournamentTreeAbstract {

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_tournament_tree_8, container, false);
    }

    @Override
    public void onGameEvent(final Game game, int event, final Params params) {
        switch (event) {
            case 54:
                Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME_ELAPSED");
                // Event 54 calls startGame directly on the calling thread; the other timer events
                // go through the handler.
                gameContext.getClient().startGame();
                break;
            case 53:
                Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME");
                // The countdown value is read from params inside the runnable, at the time it
                // runs, and the post goes to the front of the handler queue.
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("COUNTERXXX", Integer.toString(params.getInt("value")));
                        timer.setText(Integer.toString(params.getInt("value")));
                    }
                });
                break;

            case 55:
                Log.d("b1ametw", "GameEvents.TIMER_WAITING_FOR_GAME_STARTED");
                // The flag lives on TournamentTree4, so setting it here is seen by any code
                // reading it through that class.
                TournamentTree4.isGoEventStartNewRaund = true;
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        // initGame runs inside the posted runnable, before the timer is shown and
                        // the players blink.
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
            case 1105:
                // Only an "id" matching the local player's id, ignoring case, scrolls the view and
                // may queue the next-round blink; updatePositions runs for every 1105 event.
                if (game.getPlayerInfo().getFacebookId().equalsIgnoreCase(params.getString("id"))) {
                    if (isPhone ) {
                        scrollToMyPosition(game);
                    }
                    // The round is looked up for the player of gameClient.getGame(), while the id
                    // check above uses the game argument.
                    int currentRound = tournament.getPlayerRoundNumber(gameClient.getGame().getPlayerInfo().getFacebookId());
                    // Rounds 2 and 3 queue the next-round blink; round 1 and round 4, which holds
                    // the winner, do not.
                    if( currentRound == 2 || currentRound == 3) {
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
        // Runs once, 500 ms after onResume, on a Handler created here rather than the handler
        // field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be gone once the delay ends, and scrollToMyPosition needs getView()
                // to be non-null.
                if (isPhone && getView() != null) {
                    //Scroll to need position
                    scrollToMyPosition(gameContext.getGame());
                }
            }
        }, 500);
    }


    /**
     * Top margin by the local player's round: round 1 gets the eight-player dimension, round 2 the
     * four-player one, round 3 the two-player one, and round 4 or any other value gets 0. Other
     * margins are reset to 0, and requestLayout applies the change.
     */
    private void moveTimerToNeedPosition(Game game) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timerLayout.getLayoutParams();
        int currentRound = tournament.getPlayerRoundNumber(game.getPlayerInfo().getFacebookId());
        int marginTop = 0;
        switch (currentRound) {
            case 1:
                marginTop = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_8players_marginT);
                break;
            case 2:
                marginTop = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_4players_marginT);
                break;
            case 3:
                marginTop = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_2players_marginT);
                break;
            case 4:
                break;
        }
        layoutParams.setMargins(0, marginTop, 0, 0);
        timerLayout.requestLayout();
    }

    /**
     * Scrolls by the same per-round dimension as the timer margin; unlike TournamentTree4 there is
     * no isPhone check inside, but both callers here check isPhone first. For example, a player in
     * round 3 scrolls to the two-player dimension, and round 4 scrolls to the top.
     */
    private void scrollToMyPosition(Game game) {
        int currentRound = tournament.getPlayerRoundNumber(game.getPlayerInfo().getFacebookId());
        int scrollScale = 0;
        switch (currentRound) {
            case 1:
                scrollScale = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_8players_marginT);
                break;
            case 2:
                scrollScale = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_4players_marginT);
                break;
            case 3:
                scrollScale = getResources().getDimensionPixelSize(R.dimen.dialog_tournament_tree_timer_2players_marginT);
                break;
            case 4:
                break;
        }
        ((ScrollView) getView().findViewById(R.id.scroll_wrapper)).smoothScrollTo(0, scrollScale);
    }

    @Override
    protected void updatePositions() {
        // Each step reads its own round and the next, so rounds 1 to 4 must hold at least eight,
        // four, two and one players, or get() throws IndexOutOfBoundsException.
        fillFirstRound();
        fillSecondRound();
        fillThirdRound();
        fillWinner();
    }


    @Override
    protected void fillWinner() {
        // Round 4 holds the winner of an eight-player tree
        List<Player> players = tournament.getPlayersByRound(4);
        Player player = players.get(0);
        if (player.getFacebookId() != null) {
            winnerAvatar.setProfileId(players.get(0).getFacebookId());
        }
        // Account type 1 replaces the avatar with a platform portrait on the wrapper: platform 2
        // gets the Android portrait, and any other value gets the Apple one.
        if (player.getAccountType() == 1) {
            winnerAvatar.setVisibility(View.GONE);
            if (player.getPlatform() == 2) {
                getView().findViewById(R.id.avatar_wrapper).setBackgroundResource(R.drawable.portrait_android_8);
            } else {
                getView().findViewById(R.id.avatar_wrapper).setBackgroundResource(R.drawable.portrait_apple);
            }
        }
    }

    private void fillSecondRound() {

        List<Player> advanceFromFirstRound = tournament.getPlayersByRound(2);
        List<Player> advanceFromSecondRound = tournament.getPlayersByRound(3);


        // The round-2 pairs are consecutive: round-2 indices 0 and 1 fill player_3 and player_4
        // and feed round-3 index 0, and indices 2 and 3 fill player_5 and player_6 and feed
        // round-3 index 1.
        fillPlayerData(
                getView().findViewById(R.id.player_3),
                getView().findViewById(R.id.player_4),
                advanceFromFirstRound.get(0),
                advanceFromFirstRound.get(1),
                advanceFromSecondRound.get(0)
        );

        fillPlayerData(
                getView().findViewById(R.id.player_5),
                getView().findViewById(R.id.player_6),
                advanceFromFirstRound.get(2),
                advanceFromFirstRound.get(3),
                advanceFromSecondRound.get(1)
        );

        // A new map replaces the round-2 entry on each call; it is a HashMap, so the order of the
        // put calls below has no effect.
        Map<Player, View> playerSlotSecondRoundMap = new HashMap<>();

        playerSlotSecondRoundMap.put(advanceFromFirstRound.get(0), getView().findViewById(R.id.player_3));
        playerSlotSecondRoundMap.put(advanceFromFirstRound.get(2), getView().findViewById(R.id.player_5));
        playerSlotSecondRoundMap.put(advanceFromFirstRound.get(1), getView().findViewById(R.id.player_4));
        playerSlotSecondRoundMap.put(advanceFromFirstRound.get(3), getView().findViewById(R.id.player_6));

        playerSlotViewByRound.put(2, playerSlotSecondRoundMap);
    }

    private void fillThirdRound() {

        List<Player> advanceFromSecondRound = tournament.getPlayersByRound(3);
        List<Player> advanceFromFinalRound = tournament.getPlayersByRound(4);

        // The final uses slots player_1 and player_2 for the two round-3 players and passes the
        // round-4 player as the fifth argument.
        fillPlayerData(
                getView().findViewById(R.id.player_1),
                getView().findViewById(R.id.player_2),
                advanceFromSecondRound.get(0),
                advanceFromSecondRound.get(1),
                advanceFromFinalRound.get(0)
        );

        // Replaces the round-3 entry of playerSlotViewByRound; equal Player keys would collapse
        // into a single slot.
        Map<Player, View> playerSlotThirdRoundMap = new HashMap<>();

        playerSlotThirdRoundMap.put(advanceFromSecondRound.get(0), getView().findViewById(R.id.player_1));
        playerSlotThirdRoundMap.put(advanceFromSecondRound.get(1), getView().findViewById(R.id.player_2));

        playerSlotViewByRound.put(3, playerSlotThirdRoundMap);
    }

    private void fillFirstRound() {

        List<Player> participants = tournament.getPlayersByRound(1);
        List<Player> advanceFromFirstRound = tournament.getPlayersByRound(2);

        // The first round uses slots player_7 to player_14 with pairs (0,1), (2,3), (4,5) and
        // (6,7), which feed round-2 indices 0 to 3; for example, participant 5 sits in player_12,
        // and the winner of that match is read from round-2 index 2.
        fillPlayerData(
                getView().findViewById(R.id.player_7),
                getView().findViewById(R.id.player_8),
                participants.get(0),
                participants.get(1),
                advanceFromFirstRound.get(0)
        );

        fillPlayerData(
                getView().findViewById(R.id.player_9),
                getView().findViewById(R.id.player_10),
                participants.get(2),
                participants.get(3),
                advanceFromFirstRound.get(1)
        );

        fillPlayerData(
                getView().findViewById(R.id.player_11),
                getView().findViewById(R.id.player_12),
                participants.get(4),
                participants.get(5),
                advanceFromFirstRound.get(2)
        );

        fillPlayerData(
                getView().findViewById(R.id.player_13),
                getView().findViewById(R.id.player_14),
                participants.get(6),
                participants.get(7),
                advanceFromFirstRound.get(3)
        );

        // Same slot assignment as the fillPlayerData calls above, grouped differently; insertion
        // order does not matter in a HashMap.
        Map<Player, View> playerSlotFirstRoundMap = new HashMap<>();

        playerSlotFirstRoundMap.put(participants.get(0), getView().findViewById(R.id.player_7));
        playerSlotFirstRoundMap.put(participants.get(2), getView().findViewById(R.id.player_9));
        playerSlotFirstRoundMap.put(participants.get(4), getView().findViewById(R.id.player_11));
        playerSlotFirstRoundMap.put(participants.get(6), getView().findViewById(R.id.player_13));
        playerSlotFirstRoundMap.put(participants.get(1), getView().findViewById(R.id.player_8));
        playerSlotFirstRoundMap.put(participants.get(3), getView().findViewById(R.id.player_10));
        playerSlotFirstRoundMap.put(participants.get(5), getView().findViewById(R.id.player_12));
        playerSlotFirstRoundMap.put(participants.get(7), getView().findViewById(R.id.player_14));

        // Overwrites any earlier round-1 map, so the stored slot views always come from the latest
        // updatePositions call.
        playerSlotViewByRound.put(1, playerSlotFirstRoundMap);
    }
}
