/*
 * Shows a running board game inside an Android fragment and keeps its board, dice, timers, pip
 * counts, doubling cube and overlays in step with numbered game events. onAttach binds the host
 * activity as help listener, game-client listener and event dispatcher, and registers this
 * fragment with the dispatcher. onCreateView then inflates the layout, links the game and board
 * views to each other and reads the game and client from the application context before calling
 * update(). onGameEvent mostly posts its view work to a Handler, and onDetach unregisters the
 * fragment and drops those pending posts. The pip views, the screen blocker and the timer-warning
 * flags are static, so all instances share whichever ones were set last.
 */
package pritetra.zalnovio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;
import zalnovio.core.models.CheckerMovement;
import zalnovio.core.models.Game;
import zalnovio.core.models.Move;
import zalnovio.core.models.MovementInfo;
import zalnovio.core.models.Params;

import com.intentsoftware.addapptr.FullscreenPlacement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.utils.MyViewFactory;
import pritetra.zalnovio.utils.Utilites;
import pritetra.zalnovio.views.AndroidBoardViewImpl;
import pritetra.zalnovio.views.AndroidGameViewImpl;

public class GameFragment extends Fragment implements GameListener {
    /**
     * One logger for the class; the screen-blocker and event-trace messages below go to
     * android.util.Log under fixed tags instead.
     */
    final Logger logger = LoggerFactory.getLogger(GameFragment.class);
    /**
     * Draws dice, buttons, player info, timers, stake and doubling cube; created in onCreateView
     * with the GameContext taken in onAttach, so onAttach must run first.
     */
    private AndroidGameViewImpl gameView;
    /**
     * Read from the application context in onCreateView; onStart checks it for null to tell
     * whether the view has been built yet.
     */
    private Game game;
    private AndroidBoardViewImpl boardView;
    private GameClient client;
    private GameContext gameContext;
    /**
     * The host activity as GameClient.Listener; set in onAttach and cleared in onDetach, so the
     * leave button relies on the fragment still being attached.
     */
    private GameClient.Listener listener;
    private GameEventsDispatcher dispatcher;

    /**
     * Static and public, so it holds the overlay from whichever instance last ran onCreateView.
     */
    public static RelativeLayout blockerLayout;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; event handlers use it to move view updates off the dispatcher's calling
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Static so the static setters below can reach them; they point at the text views from the
     * latest onCreateView.
     */
    private static TextView playerPips;
    private static TextView opponentPips;

    private LobbyFragment.LobbyFragmentListener helpListener;

    /**
     * Guards the low-time warning so the sound and toast fire once per countdown; reset in
     * onCreateView and on event 13.
     */
    private static boolean isPlaySoundRoundStart;
    /**
     * Becomes true once the countdown handled in event 15 has been seen between 25 and 60; the
     * warning at 10 or below needs it first.
     */
    private static boolean isSecondtTimer;

    /**
     * Needs onCreateView to have run first, since playerPips is only assigned there.
     */
    public static void setPlayerPips(String pips) {
        playerPips.setText(pips);
    }

    public static void setOpponentPips(String pips) {
        opponentPips.setText(pips);
    }

    /**
     * Returning true consumes every touch, so while the blocker is visible nothing beneath it gets
     * input.
     */
    private View.OnTouchListener blockerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            Log.d("GAME_FRAGMENT", "SCREEN BLOCKED");
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout string differs by resource qualifier, so logging it shows which screen-size
        // variant was picked.
        String currentOrientation = this.getResources().getString(R.string.layout);
        logger.info("Screensize = " + currentOrientation);

        logger.info("GameFragment::onCreateView()");

        // setFactory may only be set once per inflater, so a clone is used to keep the shared
        // inflater unchanged while routing view creation through MyViewFactory.
        inflater = inflater.cloneInContext(getActivity());
        inflater.setFactory(MyViewFactory.getInstance());

        View v = inflater.inflate(R.layout.fragment_game, container, false);
        gameView = new AndroidGameViewImpl(getActivity(), gameContext);

        View rlMain = v.findViewById(R.id.rlMain);

        // Initializing the pips
        playerPips = (TextView) rlMain.findViewById(R.id.player_pips);
        opponentPips = (TextView) rlMain.findViewById(R.id.opponent_pips);

        // Starts hidden; event 42 shows it only on the player's own move, and several events hide
        // it again.
        blockerLayout = (RelativeLayout) rlMain.findViewById(R.id.block_screen);
        blockerLayout.setOnTouchListener(blockerOnTouchListener);
        setScreenBlockerVisibility(false);

        logger.info("update main =" + rlMain);
        // Board and game view hold references to each other: the board draws into the drag layer
        // and the game view owns the main layout.
        boardView = new AndroidBoardViewImpl(getActivity());
        boardView.setView(v.findViewById(R.id.drag_layer));
        gameView.setBoard(boardView);
        boardView.setGameView(gameView);
        gameView.setView((RelativeLayout) rlMain);

        View ivLeaveButton = v.findViewById(R.id.ivLeaveBtn);
        // The looping cup-shaking sound is stopped before leaving, so it does not keep playing
        // after the game screen goes away.
        ivLeaveButton.setOnClickListener(new View.OnClickListener() {
        	@Override 
        	public void onClick(View v) {
                ((Main) getActivity()).stopSoundWithLoop(R.raw.cup_shaking);
                listener.onLeaveGame();
        	}
        });

        View ivHelpButton = v.findViewById(R.id.ivHelpBtn);
        ivHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpListener.onHelp();
            }
        });

        // Same application context that onAttach stored as gameContext; game and client must be
        // set here because update() below uses both.
        GameContext appContext = (GameContext)getActivity().getApplicationContext();
        game = appContext.getGame();
        client = appContext.getClient();

        // Starts auto-reload of the fullscreen ad only when the client asks for interstitials, the
        // game is not a tournament game and no ad is loaded yet; update() repeats the same check
        // on each refresh.
        if (client.isShouldShowAdMobInterstitial() && !game.isTournamentGame()) {
            FullscreenPlacement fullscreenPlacement = App.getInstance().getFullscreenPlacementId();
            if (fullscreenPlacement != null) {
                if (!fullscreenPlacement.hasAd()) { // Check if the ad is available to be shown
                    // Start auto-reloading the fullscreenPlacement placement
                    fullscreenPlacement.startAutoReload();
                }
            }
        }

        // Draws the current state once and then refreshes the pip counts from the board.
        update();
        updatePips();

        initializeFakeRollButton(v);

        // Clears the timer-warning flags for the new screen because they are static and may be
        // left over from a previous game.
        isPlaySoundRoundStart = false;
        isSecondtTimer = false;

        return v;
    }

    private void initializeFakeRollButton(View v) {
    }

	/**
	 * Full redraw: hands the board view the game from gameContext, then refreshes board, dice,
	 * buttons, player info, stake and cube in that order; client and game must already be set.
	 */
	public void update() {
        if (client.isShouldShowAdMobInterstitial() && !game.isTournamentGame()) {
            FullscreenPlacement fullscreenPlacement = App.getInstance().getFullscreenPlacementId();
            if (fullscreenPlacement != null) {
                if (!fullscreenPlacement.hasAd()) { // Check if the ad is available to be shown
                    // Start auto-reloading the fullscreenPlacement placement
                    fullscreenPlacement.startAutoReload();
                }
            }
        }

        boardView.setGame(gameContext.getGame());
        boardView.update();
        gameView.showDices();
        gameView.updateButtons();
        gameView.updatePlayersInfo(true);
        gameView.updateStake();
        gameView.showDoubleCube();
    }

    @Override
    public void onStart() {
        super.onStart();
        // game is only set in onCreateView, so this skips the redraw if the view was never built.
        if (game != null) {
            update();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden blocker takes no space and gets no touches.
     */
    private void setScreenBlockerVisibility(boolean blockerVisible) {
        Log.d("b1ametw", "Setting screen blocker visibility: " + blockerVisible);
        if (blockerVisible) {
            blockerLayout.setVisibility(View.VISIBLE);
        } else {
            blockerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGameEvent(Game game, int event, final Params params) {
        switch (event) {
            // Refreshes the buttons and, if the opponent's dice are known, passes both values to
            // the game view's dice-animation check.
            case 1418:
            	handler.post(new Runnable() {
                    public void run() {
                        Log.d("MYTEST", "GameEvents.OPPONENT_ROLL: 1");
                        gameView.updateButtons();
                        int[] dices;
                        dices = game.getOpponentDices();
                        if (dices != null) {
                            Log.d("MYTEST", "GameEvents.OPPONENT_ROLL: 2");
                            gameView.checkIfAnimationDicesPlayerDone(dices[0], dices[1]);
                        }
                    }
                });
                break;
            // No break here, so this code queues two runnables: first a pip update, then the whole
            // 1417 body, which updates pips again at its end.
            case 1413:
                handler.post(new Runnable() {
                    public void run() {
                        updatePips();
                    }
                });
                // continues into the opponent-done handling below
            case 1417:
                handler.post(new Runnable() {
                    public void run() {
                        gameView.updatePlayersInfo(false);
                        Log.d("MYTEST", "GameEvents.OPPONENT_DONE: 1");
                        // A fully primed game cannot be played normally, so the client rolls
                        // straight away instead of showing dice and buttons.
                        if (!game.isFullyPrimed()) {
                            Log.d("MYTEST", "GameEvents.OPPONENT_DONE: 2");
                            gameView.showDices();
                            gameView.updateButtons();
                        } else {
                            client.roll();
                        }
                        Log.d("MYTEST", "GameEvents.OPPONENT_DONE: 3");
                        updatePips();
                    }
                });
                break;
            // Animates the player's dice only when the game is not fully primed, a throw animation
            // is requested, dice exist, no enter animation is already running and the game allows
            // a move; the dice values are stored on the view before that last check.
            case 1414:
                handler.post(new Runnable() {
                    public void run() {
                        boolean fullPrimed = params.getBoolean("isFullyPrimed");
                        if (!fullPrimed) {
                            Log.d("MYTEST", "GameEvents.ROLL: 1");
                            boolean isThrowRequired = params.getBoolean("throwAnimationRequired");

                            if (isThrowRequired) {
                                int dices[] = game.getPlayerDices();
                                if (dices != null) {
                                    Log.d("MYTEST", "GameEvents.ROLL: 2");
                                    gameView.setValueDices(dices[0], dices[1]);
                                    gameView.setIsGotRollPlayerFromServer(true);
                                    if (!gameView.getIsStartAnimationEnter()) {
                                        if (gameContext.getClient().getGame().canMove()) {
                                            gameView.animateDiceThrowEnter(dices[0], dices[1]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            // Shows the all-in acceptance message and lifts the blocker set by event 42.
            case 126:
                handler.post(new Runnable() {
                    public void run() {
                        showGameMessage(getResources().getString(R.string.game_all_in_accepted));
                        setScreenBlockerVisibility(false);
                    }
                });
                break;
            // The message depends on the last doubling the client requested: ALLIN shows the
            // all-in rejected text, any other value the double accepted text.
            case 22:
                handler.post(new Runnable() {
                    public void run() {
                        updateGameViewAfterDone();
                        if(client.getLastRequestedDoubling() == GameClient.Doubling.ALLIN){
                            showGameMessage(getResources().getString(R.string.game_all_in_rejected));
                        }else {
                            showGameMessage(getResources().getString(R.string.game_double_accepted));
                        }
                    }
                });
                break;
            case 23:
                handler.post(new Runnable() {
                    public void run() {
                        updateGameViewAfterDone();
                    }
                });
                break;
            // Stops any running animation on each predicted from/to pair before the move is
            // applied and its movement list animated, so old and new animations of the same
            // checkers do not overlap.
            case 1416:
                handler.post(new Runnable() {
                    public void run() {
                        // Predicting the movements of the checkers, and stopping them
                        for (CheckerMovement checkerMovement : game.predictOpponentCheckerMovement((Move)params.getObject("move"))) {
                            gameView.stopAnimation(checkerMovement.getFrom(), checkerMovement.getTo());
                        }

                        MovementInfo movementInfo = game.onOpponentMove((Move)params.getObject("move"));
                        gameView.animateMovementsList(movementInfo);
                    }
                });
                break;
            // Puts checkers straight onto the board from the server's position array plus bear-off
            // and hit-bar counts for each colour, with no animation.
            case 99:
                handler.post(new Runnable() {
                    public void run() {
                        boardView.setNewCheckersPositions(
                                (int[])params.getObject("checkersPositions"),
                                params.getInt("whiteCheckersBearOff"),
                                params.getInt("blackCheckersBearOff"),
                                params.getInt("whiteCheckersOnHitBar"),
                                params.getInt("blackCheckersOnHitBar")
                        );
                    }
                });
                break;

            // Both rollback events stop the animations of the move about to be undone, then
            // animate the movement list that the rollback returns; 1419 undoes an opponent move,
            // 1415 a local one.
            case 1419:
                handler.post(new Runnable() {
                    public void run() {
                        predictRollBackMoveAndStopAnimation();
                        gameView.animateMovementsList(game.onOpponentRollback());
                    }
                });
                break;

            case 1415:
                handler.post(new Runnable() {
                    public void run() {
                        predictRollBackMoveAndStopAnimation();
                        gameView.animateMovementsList(game.rollBack());
                    }
                });
                break;

            // Runs on the dispatcher's thread without posting, and reads the movement list
            // straight from params.
            case 1412:
                MovementInfo movementInfo = (MovementInfo) params.getObject("movement_info");
                logger.info("DEBUG MOVE MOVEMENTS" + movementInfo.movements);
                gameView.animateMovementsList(movementInfo);
                break;

            // Reports the elapsed timer to the app's trackers with the id returned by
            // getUserId_2().
            case 19:
                String eTime = Main.getMainActivity().getUserId_2();
                App.getInstance().getAppTrackers().trackPlayerTimerElapsed(eTime);
                Log.d("MYTEST", "GameEvents.PLAYER_TIMER_ELAPSED");
                break;

            // Sets global-timer mode for slot 0, draws its countdown, and clears both warning
            // flags so the low-time warning can fire again this turn.
            case 13:
                final int gameDuration13 = params.getInt("value");
                final int flag13 = params.getInt("progress");
                final boolean isGl = params.getBoolean("isGlobal");

                isPlaySoundRoundStart = false;
                isSecondtTimer = false;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gameView.setGlobalTimer(0, isGl);
                        gameView.updateTimer(0, gameDuration13, flag13);
                        gameView.updatePlayersInfo(false);
                    }
                });
                break;
            case 14:
                final int gameDuration14 = params.getInt("value");
                final int flag14 = params.getInt("progress");
                final boolean isGl1 = params.getBoolean("isGlobal");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gameView.setGlobalTimer(1, isGl1);
                        gameView.updateTimer(1, gameDuration14, flag14);
                        gameView.updatePlayersInfo(false);
                    }
                });
                break;
            // Worked case: values 40, then 30, then 9 set isSecondtTimer at 40 and at 9 play the
            // sound and show the toast once; a countdown that starts below 25 never arms the flag,
            // so no warning fires.
            case 15:
                final int gameDurationForOpp = params.getInt("value");
                final int flagOpp = params.getInt("progress");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gameView.updateTimer(0, gameDurationForOpp, flagOpp);
                        gameView.updatePlayersInfo(false);

                        if (gameDurationForOpp <= 60 && gameDurationForOpp >= 25) {
                            if (!isSecondtTimer) {
                                isSecondtTimer = true;
                            }
                        }
                        if (gameDurationForOpp <= 10 && isSecondtTimer) {
                            if (!isPlaySoundRoundStart) {
                                isPlaySoundRoundStart = true;
                                ((Main) getActivity()).playSound(R.raw.roundstart);
                                showGameMessage("You are running out of time");
                            }
                        }
                    }
                });
                break;
            case 16:
                final int timeLeftPlayer = params.getInt("value");
                final int flagPlayer = params.getInt("progress");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gameView.updateTimer(1, timeLeftPlayer, flagPlayer);
                        gameView.updatePlayersInfo(false);
                    }
                });
                break;

            // 113 and 114 restart timer slots 0 and 1 with the player's or the opponent's global
            // timer plus the game's global timer.
            case 113:
                handler.post(new Runnable() {
                    public void run() {
                        client.startTimer(0, game.getPlayerGlobalTimer(), game.getGlobalTimer(), true);
                    }
                });
                break;

            case 114:
                handler.post(new Runnable() {
                    public void run() {
                        client.startTimer(1, game.getOpponentGlobalTimer(), game.getGlobalTimer(), true);
                    }
                });
                break;
            case 24:
                handler.post(new Runnable() {
                    public void run() {
                        showWait(false);
                    }
                });
                break;
            // Hides the wait overlay, then runs the full redraw and pip refresh.
            case 50:
                handler.post(new Runnable() {
                    public void run() {
                        showWait(false);
                        update();
                        updatePips();
                    }
                });
                break;
            case 58:
                handler.post(new Runnable() {
                    public void run() {
                        showWait(true);
                    }
                });
                break;
            // Order matters: checkers and the action counter are restored first, then who may
            // double and whose turn it is, and only then the turn-start or roll replay, so those
            // calls see the restored state.
            case 70:
                // Restores the full game state received from the server
                handler.post(new Runnable() {
                    public void run() {
                        boolean isStartOfTurn = params.getBoolean("isStartOfTurn");
                        boolean isFirstTurn = params.getBoolean("isFirstTurn");
                        int blackCheckersBearOff = params.getInt("blackCheckersBearOff");
                        int serverIndex = params.getInt("serverIndex");
                        int whiteCheckersOnHitBar = params.getInt("whiteCheckersOnHitBar");
                        boolean isMyDoubleCube = params.getBoolean("isMyDoubleCube");
                        int whiteCheckersBearOff = params.getInt("whiteCheckersBearOff");
                        boolean isShowDoublePopUp = params.getBoolean("isShowDoublePopUp");
                        boolean isMyTurn = params.getBoolean("isMyTurn");
                        int doubleCubeValue = params.getInt("doubleCubeValue");
                        int blackCheckersOnHitBar = params.getInt("blackCheckersOnHitBar");
                        int die1Value = params.getInt("die1Value");
                        int die2Value = params.getInt("die2Value");
                        int gameTurnTimer = params.getInt("gameTurnTimer");
                        int[] gameBoard = (int[]) params.getObject("gameBoard");

                        boardView.setNewCheckersPositions(gameBoard, whiteCheckersBearOff, blackCheckersBearOff,
                                whiteCheckersOnHitBar, blackCheckersOnHitBar);
                        client.setActionCount(serverIndex);
                        game.setPlayerWhoCanDouble(isMyDoubleCube ? game.getPlayerNumber()
                                : game.getOpponentInfo().getNumber());
                        game.setActivePlayer(isMyTurn ? game.getPlayerInfo() : game.getOpponentInfo());

                        // At the start of the player's own turn the game is advanced as if the
                        // opponent just finished; mid-turn, non-zero die values mean a roll
                        // already happened, so it is replayed without the throw animation after
                        // hiding the player's dice.
                        if (isStartOfTurn && isMyTurn) {
                            game.onOpponentDone();
                        } else if (isMyTurn && die1Value != 0 && die2Value != 0) {
                            gameView.hidePlayerDices();
                            client.onRoll(die1Value, die2Value, false);
                        }
                        // Brings back a pending double request from the opponent so its prompt
                        // appears again.
                        if (isShowDoublePopUp) {
                            client.onOpponentRequestDouble();
                        }
                        update();
                        setScreenBlockerVisibility(false);
                        updatePips();
                    }
                });
                break;
            case 37:
                handler.post(new Runnable() {
                    public void run() {
                        gameView.updateStake();
                    }
                });
                break;
            // Runs on the dispatcher's thread without posting.
            case 164:
                gameView.updateButtons();
                break;
            case 10000:
                handler.post(new Runnable() {
                    public void run() {
                        setScreenBlockerVisibility(false);
                    }
                });
                break;
            // Blocks the screen only when it is the player's move; any of 126, 22, 23, 70 or 10000
            // hides it again.
            case 42:
                handler.post(new Runnable() {
                    public void run() {
                        if (game.isMyMove()) {
                            setScreenBlockerVisibility(true);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A null prediction only logs; nothing is stopped and the caller still animates the rollback.
     */
    private void predictRollBackMoveAndStopAnimation() {
        MovementInfo moveToUndo = game.predictRollbackMove();
        if (moveToUndo != null) {
            for (CheckerMovement checkerMovement : moveToUndo.movements) {
                gameView.stopAnimation(checkerMovement.getFrom(), checkerMovement.getTo());
            }
        } else {
            Log.d("b1ametw", "Failed to predict rollback!");
        }
    }

    /**
     * Update the pips on the screen
     */
    private void updatePips() {
        // Each side's pip count comes from the board by player number and is shown as a decimal
        // string.
        setOpponentPips(Integer.toString(game.getBoard().getPips(game.getOpponentInfo().getNumber())));
        setPlayerPips(Integer.toString(game.getBoard().getPips(game.getPlayerNumber())));
    }

    /**
     * Shared by events 22 and 23: redraws the cube and player info and lifts the blocker.
     */
    private void updateGameViewAfterDone() {
        gameView.showDoubleCube();
        gameView.updatePlayersInfo(false);
        setScreenBlockerVisibility(false);
    }

    /**
     * Handle showing messages in the game
     * @param gameMessage    Message that will be shown in the game
     */
    private void showGameMessage(String gameMessage) {
        // A long toast pinned to the top, pushed down 50 dp, converted to pixels for the current
        // screen.
        Toast toast = Toast.makeText(getActivity(), gameMessage, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, Utilites.dpToPx(getActivity(), 50));
        toast.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each required interface is checked before its cast, so a host activity without it fails
        // at once with a ClassCastException naming the activity.
        if (!(activity instanceof LobbyFragment.LobbyFragmentListener)) {
            throw new ClassCastException(activity.toString());
        }
        helpListener = (LobbyFragment.LobbyFragmentListener)activity;

        if (!(activity instanceof GameClient.Listener)) {
            throw new ClassCastException(activity.toString());
        }

        listener = ((GameClient.Listener)activity);

        // Reads the board id chosen for this game, records it as the last played board, and has
        // the host play that board's sound.
        gameContext = (GameContext)getActivity().getApplicationContext();
        GameClient gameClient = gameContext.getClient();
        int boardId = gameClient.getBoardIDForTheGame();
        gameClient.setLastPlayedBoard(boardId);
        listener.playBoardSound(boardId);

        if (!(activity instanceof GameEventsDispatcher)) {
            throw new ClassCastException(activity.toString());
        }
        dispatcher = (GameEventsDispatcher)activity;
        // Registered last, after all fields it relies on are set, so events arriving after this
        // point can be handled.
        dispatcher.addGameListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters and removes every pending Runnable from the handler, so queued event work
        // never touches views after detach.
        dispatcher.removeGameListener(this);
        handler.removeCallbacksAndMessages(null);
        listener = null;
        helpListener = null;
    }

	 /**
	  * Looks up the wait overlay each time; does nothing if the fragment has no view yet or the
	  * layout lacks it.
	  */
	 public void showWait(boolean show){
        View fragment = getView();
        if (fragment != null) {
            View v = fragment.findViewById(R.id.wait_screen);
            if (v != null) {
                if (show) {
                    v.setVisibility(View.VISIBLE);
                }else {
                    v.setVisibility(View.GONE);
                }
            }
        }
	 }
}
