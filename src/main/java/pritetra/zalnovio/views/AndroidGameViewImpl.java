/*
 * Binds the game screen's widgets to the game model inherited from AbstractGameView: the roll,
 * done, undo and double buttons, the dice images, both player panels, the double cube label and
 * the stake text, plus the animations played over them. A player roll runs as a chain of
 * frame-drawable phases polled every 10 ms by checkIfAnimationDone: the cup enters, rattles until
 * the roll result is known, then throws. The throw phase starts a 30-step dice slide that ends by
 * showing the dice and re-evaluating the buttons. Opponent dice slide separately, and
 * checkIfAnimationDicesPlayerDone holds them back until the player's slide has ended, because both
 * slides share the same step counters and animation fields. Checker moves use a pool of eight
 * overlay ImageViews, a per-spot count of moves in flight and a list of running AnimatorSets,
 * which stopAllCheckersAnimations resets together; setView must run first, since it looks up every
 * widget and fills the pool.
 */
package pritetra.zalnovio.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.CheckerMovement;
import zalnovio.core.models.Color;
import zalnovio.core.models.MovementInfo;
import zalnovio.core.models.PlayerInfo;
import zalnovio.core.views.AbstractGameView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.fragments.GameFragment;

public class AndroidGameViewImpl extends AbstractGameView<View, View> {

	private ValueAnimator animator;
	/**
	 * Pool of the eight overlay checker images used for move animations. Each image's tag holds
	 * the destination spot it is flying to, or -1 when idle. getFreeAnimChecker rotates the list
	 * so the least recently handed out image comes next.
	 */
	private volatile LinkedList <ImageView > animCheckersStack = new LinkedList <>();
	private ImageView startDice1, startDice2;
	private TranslateAnimation dice1TranslateStep1 = null;
	private TranslateAnimation dice2TranslateStep1 = null;
	/**
	 * Number of slices a dice slide is cut into; both slide methods set it to 30, so each step
	 * covers one thirtieth of the distance.
	 */
	private int maxStepAmimation;
	/**
	 * One-based index of the next slide step. The player and opponent slides share it, and their
	 * step listeners read it.
	 */
	private int countRepeatAnimation;
	private int oneStepDuration;
	private AnimationSet dice1MovementStep;
	private AnimationSet dice2MovementStep;
	private AnimationDrawable progressAnimationEnter;
	private AnimationDrawable progressAnimationRatting;
	/**
	 * Counts rattle-phase polls that found the drawable on its last frame. The throw may begin
	 * only after five such polls, so the rattle shows for at least a few ticks even when the roll
	 * result is already known.
	 */
	private int realRepeatRatting;
	private AnimationDrawable progressAnimation;
	private int valueDice1;
	private int valueDice2;
	/**
	 * False right after a roll request is sent, true when no request was needed or when set from
	 * outside through setIsGotRollPlayerFromServer; the rattle phase keeps looping until it is
	 * true.
	 */
	private boolean isGotRollPlayerFromServer;
	private View playerDices;
	private View opponentDices;
	private boolean isStartAnimationEnter;
	/**
	 * False while the player's dice slide is pending or running; checkIfAnimationDicesPlayerDone
	 * waits for it before starting the opponent slide.
	 */
	private boolean isEndAnimationPlayerDices;
	/**
	 * Guards the throw phase so the dice slide starts once, even though its trigger frames can be
	 * seen on several polls.
	 */
	private boolean isStartAnimationDices;
	/**
	 * Tick count of the rattle phase; it is reset when the rattle starts and only written to the
	 * log.
	 */
	private int numCurrentFrame;
	/**
	 * Holds the listener of the running slide so the listener can attach itself to each following
	 * step, because an anonymous class cannot name the local variable it is being assigned to.
	 */
	private Animation.AnimationListener dice1MovementAnimationListener1;
	private Animation.AnimationListener dice2MovementAnimationListener1;
	private ImageView startOpponentDice1New;
	private ImageView startOpponentDice2New;
	private ImageView startOpponentDice1;
	private ImageView startOpponentDice2;
	private Button rollButton;
	private Button doneButton;
	private Button undoButton;
	private Button doubleButton;
	private Button reconnectButton;
	private ImageView bucket;
	private ImageView bucketRatting;
	private ImageView bucketThrowing;

	/**
	 * Plain integer screen coordinate pair that carries start and end positions for checker
	 * animations.
	 */
	class Point {
		public Point(int x, int y){
			this.x = x;
			this.y = y;
		}
		public Point() {
		}
		int x;
		int y;
	}

	final Logger logger = LoggerFactory.getLogger(AndroidGameViewImpl.class);

	private Context context;
	private GameContext gameContext;
	private boolean isSmallScreen;
	private TextView playerCubeValue;
	private TextView opponentCubeValue;
	private PlayerInfoView playerInfo;
	private PlayerInfoView opponentInfo;
	private Handler handler;
	private TextView tvStake;
	private Handler touchHandler;
	private GameClient client;

	/**
	 * Number of checker animations currently flying to each destination spot, indexed by
	 * CheckerMovement.getTo, which must stay within 0..29. A spot's overlay images are hidden and
	 * the spot redrawn only when its count drops below one. So when two moves land on the same
	 * spot in quick succession, the first overlay stays visible until the second one lands.
	 */
	private volatile int[] toSpotsAnimationsCount = new int[30];
	/**
	 * AnimatorSets started by animateMovementsList that have not ended yet, kept so
	 * stopAllCheckersAnimations can cancel them.
	 */
	private volatile List<AnimatorSet> activeAnimatorsList = new ArrayList<AnimatorSet>();

	/**
	 * True only while stopAllCheckersAnimations runs, and onAnimationEnd skips its per-spot
	 * bookkeeping while it is set. Listeners are also removed before each cancel, so the flag is a
	 * second guard against end callbacks during the bulk reset.
	 */
	private volatile boolean isStoppingAnimations = false;

	/**
	 * The gameContext field and the small-screen flag come from the application context, which
	 * must implement both AppContext and GameContext; the gameContext argument only goes to the
	 * superclass. Both handlers bind to the constructing thread's looper, so construct this on the
	 * UI thread.
	 */
	public AndroidGameViewImpl(Context context, GameContext gameContext) {
		super(gameContext);
		this.context = context;
		this.isSmallScreen = ((AppContext)context.getApplicationContext()).isSmallScreen();
		this.gameContext = ((GameContext) context.getApplicationContext());
		this.client = gameContext.getClient();
		handler = new Handler();
		touchHandler = new Handler();
	}

	/**
	 * INVISIBLE rather than GONE, so the screen keeps its layout space while hidden.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the pool in reverse, so anim_checker8 is the first image handed out; every image
	 * starts with tag -1, meaning it is not assigned to a spot.
	 */
	private void initAnimCheckers(){
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker1));
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker2));
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker3));
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker4));
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker5));
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker6));
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker7));
		animCheckersStack.addFirst((ImageView) view.findViewById(R.id.anim_checker8));
		for(ImageView imgView : animCheckersStack){
			imgView.setTag(-1);
		}
	}

	/**
	 * Zeroes every per-spot counter; called at setup and after a full stop.
	 */
	private void initToSpotsAnimationsCountArray(){
		for(int i =0; i<toSpotsAnimationsCount.length; i++){
			toSpotsAnimationsCount[i] = 0;
		}
	}

	/**
	 * Round-robin: takes the head and moves it to the tail, so an image comes back only after the
	 * other seven. With more than eight moves in flight, an image that is still animating gets
	 * reused.
	 */
	private ImageView getFreeAnimChecker(){
		ImageView checker = animCheckersStack.getFirst();
		animCheckersStack.removeFirst();
		animCheckersStack.addLast(checker);
		return checker;
	}

	/**
	 * Looks up and wires every widget and fills the checker pool; the other methods depend on the
	 * fields set here.
	 */
	@Override
	public void setView(View view){
		this.view = view;
		initAnimCheckers();
		initToSpotsAnimationsCountArray();
		playerCubeValue = (TextView)view.findViewById(R.id.player_cube_value);
		opponentCubeValue = (TextView)view.findViewById(R.id.opponent_cube_value);
		tvStake = (TextView)view.findViewById(R.id.tvRedChipValue);
		View playerView = view.findViewById(R.id.player);
		if(isSmallScreen){
			playerInfo = new PhonePlayerInfoView(playerView, false);
		} else {
			playerInfo = new PlayerInfoView(playerView, false);
		}
		View opponentView = view.findViewById(R.id.opponent);
		if(isSmallScreen){
			opponentInfo = new PhonePlayerInfoView(opponentView, true);
		} else {
			opponentInfo = new PlayerInfoView(opponentView, true);
		}
			// Both dice groups start hidden until a roll is shown.
			playerDices = view.findViewById(R.id.player_dices);
		playerDices.setVisibility(View.INVISIBLE);
		opponentDices = view.findViewById(R.id.opponent_dices);
		opponentDices.setVisibility(View.INVISIBLE);

		// Initial flags: no roll animation running and no player slide pending, so an opponent
		// slide would not wait.
		setIsStartAnimationEnter(false);
		isEndAnimationPlayerDices = true;

		// Roll hides roll, done and double at once and shows the shared blocker layout for 450 ms.
		// It then starts the cup animation with -1 dice values; the real values arrive later
		// through setValueDices.
		rollButton = (Button) view.findViewById(R.id.ivRollButton);
		rollButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("MYTEST", "clickOnRollButton!!!");
				doneButton.setVisibility(View.GONE);
				rollButton.setVisibility(View.GONE);
				doubleButton.setVisibility(View.GONE);
				GameFragment.blockerLayout.setVisibility(View.VISIBLE);
				touchHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GameFragment.blockerLayout.setVisibility(View.GONE);
						setIsStartAnimationEnter(true);
						animateDiceThrowEnter(-1, -1);
					}
				}, 450);
			}
		});

		// Done sends done to the client after hiding done and undo, then the shared blocker covers
		// the screen for 450 ms.
		doneButton = (Button) view.findViewById(R.id.ivDoneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Main)context).playSound(R.raw.pick_dice);
				doneButton.setVisibility(View.INVISIBLE);
				undoButton.setVisibility(View.INVISIBLE);
				gameContext.getClient().done();
				GameFragment.blockerLayout.setVisibility(View.VISIBLE);
				touchHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GameFragment.blockerLayout.setVisibility(View.GONE);
					}
				}, 450);
			}
		});

		undoButton = (Button) view.findViewById(R.id.ivUndoButton);
		// Undo reacts on touch down rather than on click and returns false, so the event is not
		// consumed. It blocks input for 75 ms, disables done, hides both buttons and asks for a
		// rollback only if the game still allows one.
		undoButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					((Main)context).playSound(R.raw.swoosh);
					GameFragment.blockerLayout.setVisibility(View.VISIBLE);
					touchHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							GameFragment.blockerLayout.setVisibility(View.GONE);
						}
					}, 75);
					AndroidGameViewImpl.this.doneButton.setEnabled(false);
					undoButton.setVisibility(View.GONE);
					doneButton.setVisibility(View.GONE);
					if(game.canRollback())
						gameContext.getClient().rollback();
				}
				return false;
			}
			});

		// Double acts only if doubling is still available at tap time. It then hides double and
		// roll, raises the new stake event and blocks input for 450 ms.
		doubleButton = (Button) view.findViewById(R.id.ivDoubleButton);
		doubleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Main)context).playSound(R.raw.click_select);
				if(isDoubleAvailable()) {
					doubleButton.setVisibility(View.GONE);
					rollButton.setVisibility(View.GONE);
					gameContext.getClient().firePlayerNewStakeEvent();
					GameFragment.blockerLayout.setVisibility(View.VISIBLE);
					touchHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							GameFragment.blockerLayout.setVisibility(View.GONE);
						}
					}, 450);
				}
			}
		});

		((Button) view.findViewById(R.id.reconnect)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				client.disconnect();
			}
		});

	view.findViewById(R.id.setCheckersPosition).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Each cup image is made visible only long enough to fetch its background as an
		// AnimationDrawable and is then hidden until its phase starts. The three drawables feed
		// the enter, rattle and throw phases of checkIfAnimationDone.
		bucket = (ImageView)view.findViewById(R.id.bucket);
		bucket.setBackgroundResource(R.drawable.bucket_anim_enter);
		bucket.setVisibility(View.VISIBLE);
		progressAnimationEnter = (AnimationDrawable) bucket.getBackground();
		bucket.setVisibility(View.INVISIBLE);

		bucketRatting = (ImageView)view.findViewById(R.id.bucketRatting);
		bucketRatting.setBackgroundResource(R.drawable.bucket_anim_ratting);
		bucketRatting.setVisibility(View.VISIBLE);
		progressAnimationRatting = (AnimationDrawable) bucketRatting.getBackground();
		bucketRatting.setVisibility(View.INVISIBLE);

		bucketThrowing = (ImageView)view.findViewById(R.id.bucketThrowing);
		bucketThrowing.setBackgroundResource(R.drawable.bucket_anim_throwing);
		bucketThrowing.setVisibility(View.VISIBLE);
		progressAnimation = (AnimationDrawable) bucketThrowing.getBackground();
		bucketThrowing.setVisibility(View.INVISIBLE);

		// The start dice are the images moved by the player slide; they start hidden.
		startDice1 = (ImageView) view.findViewById(R.id.start_dice1);
		startDice1.setVisibility(View.INVISIBLE);
		startDice2 = (ImageView) view.findViewById(R.id.start_dice2);
		startDice2.setVisibility(View.INVISIBLE);

		startOpponentDice1New = (ImageView)view.findViewById(R.id.start_opponent_dice1);
		startOpponentDice1New.setVisibility(View.INVISIBLE);
		startOpponentDice2New = (ImageView)view.findViewById(R.id.start_opponent_dice2);
		startOpponentDice2New.setVisibility(View.INVISIBLE);

		// The opponent slide moves these two images, which live inside the opponent dice group
		// itself.
		startOpponentDice1 = (ImageView)opponentDices.findViewById(R.id.dice_1);
		startOpponentDice2 = (ImageView)opponentDices.findViewById(R.id.dice_2);

	}

	/**
	 * Same visible or invisible switch for any widget; false gives INVISIBLE, so the layout keeps
	 * its space.
	 */
	private void setVisible(View view, boolean visible){
		if(visible){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Recomputes each button's visibility from the game state: roll, with a vibration when it
	 * appears, then done, double and undo. Undo and done are first disabled and re-enabled 75 ms
	 * later if still allowed, so a tap within 75 ms of an update is ignored. The pick_dice sound
	 * plays only when both roll and double are on offer.
	 */
	public void updateButtons(){
		logger.info("update buttons start");
            boolean isRollAvailable = isRollAvailable();
            setVisible(rollButton, isRollAvailable);
            if (isRollAvailable) {
                vibrate();
            }
            setVisible(doneButton, isDoneAvailable());
            setVisible(doubleButton, isDoubleAvailable());
            undoButton.setEnabled(false);
            doneButton.setEnabled(false);
            if ((isRollAvailable) && (isDoubleAvailable())) {
                ((Main) context).playSound(R.raw.pick_dice);
            }
            setVisible(undoButton, isUndoAvailable());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    undoButton.setEnabled(isUndoAvailable());

                }
            }, 75);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doneButton.setEnabled(isDoneAvailable());
                }
            }, 75);
		logger.info("update buttons end");
	}

	/**
	 * Vibrates for 500 ms only when the vibration_option flag in the app_settings preferences is
	 * on; the flag defaults to off.
	 */
	private void vibrate() {
		if(context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("vibration_option", false)){
			((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
	}

	/**
	 * Undo and done both stay hidden once the game has a winner.
	 */
	private boolean isUndoAvailable() {
		return game.canRollback() && !game.isWinner();
	}

	private boolean isDoubleAvailable() {
		return game.canDouble();
	}

	private boolean isDoneAvailable() {
		return game.canDone() && !game.isWinner();
	}

	/**
	 * Roll is offered only when the game allows a roll and either a double is also possible or
	 * this is the first roll. For example, canRoll true, canDouble false and not the first roll
	 * gives no roll button.
	 */
	public boolean isRollAvailable() {
		return game.canRoll() && (game.canDouble() || game.isFirstRoll());
	}

	/**
	 * A value of -1 on either die hides the player's dice, as the roll button passes before the
	 * result is known. Otherwise both faces are drawn in the player's colour. The opponent dice
	 * are always hidden here.
	 */
	private void showPlayerDices(int dice1, int dice2){
        Log.d("MYTEST", "showPlayerDices() - begin");
		if(dice1 == -1 || dice2 == -1){
			playerDices.setVisibility(View.INVISIBLE);
		} else {
			playerDices.setVisibility(View.VISIBLE);
			((ImageView)playerDices.findViewById(R.id.dice_2)).setVisibility(View.VISIBLE);
			((ImageView)playerDices.findViewById(R.id.dice_2)).setVisibility(View.VISIBLE);
			showDice((ImageView)playerDices.findViewById(R.id.dice_1), dice1, game.getPlayerColor());
			showDice((ImageView)playerDices.findViewById(R.id.dice_2), dice2, game.getPlayerColor());
		}
		opponentDices.setVisibility(View.INVISIBLE);
	}


	/**
	 * Shows each side's dice from the game model and hides a side whose dice array is null; only
	 * indexes 0 and 1 are read.
	 */
	public void showDices(){
		int[] pDices = game.getPlayerDices();
		if(pDices == null){
            Log.d("MYTEST", "showDices()  - PlayerDices == null");
			playerDices.setVisibility(View.INVISIBLE);
		} else {
            Log.d("MYTEST", "showDices()  - PlayerDices != null");
			playerDices.setVisibility(View.VISIBLE);
			((ImageView)playerDices.findViewById(R.id.dice_2)).setVisibility(View.VISIBLE);
			((ImageView)playerDices.findViewById(R.id.dice_2)).setVisibility(View.VISIBLE);

			showDice((ImageView)playerDices.findViewById(R.id.dice_1), pDices[0], game.getPlayerColor());
			showDice((ImageView)playerDices.findViewById(R.id.dice_2), pDices[1], game.getPlayerColor());
		}

		int[] oDices = game.getOpponentDices();
		if(oDices == null){
            Log.d("MYTEST", "showDices()  - OpponentDices == null");
			opponentDices.setVisibility(View.INVISIBLE);
		} else {
            Log.d("MYTEST", "showDices()  - OpponentDices != null");
			opponentDices.setVisibility(View.VISIBLE);
			showDice((ImageView)opponentDices.findViewById(R.id.dice_1), oDices[0], game.getOpponentColor());
			showDice((ImageView)opponentDices.findViewById(R.id.dice_2), oDices[1], game.getOpponentColor());
		}
	}

	public void hidePlayerDices(){
		playerDices.setVisibility(View.INVISIBLE);
	}

	/**
	 * Prefers the first frame image cube_black<n>_01 and falls back to cube_black<n>.
	 * getIdentifier returns 0 when no resource has the name, so value 4 tries cube_black4_01, then
	 * cube_black4, and may still return 0.
	 */
	private int getBlackDice(int value){
		String drawableName = String.format("cube_black%d_01", value);
		int drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		if(drawableID == 0){
			drawableName = String.format("cube_black%d", value);
			drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		}
		return drawableID;
	}

	/**
	 * Same two-step lookup as getBlackDice, using the white faces.
	 */
	private int getWhiteDice(int value){
		String drawableName = String.format("cube_white%d_01", value);
		int drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		if(drawableID == 0){
			drawableName = String.format("cube_white%d", value);
			drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		}
		return drawableID;
	}

	/**
	 * Any colour other than BLACK uses the white faces.
	 */
	private void showDice(ImageView imageView, int number, Color color){
		if(color == Color.BLACK){
			imageView.setImageResource(getBlackDice(number));
		} else {
			imageView.setImageResource(getWhiteDice(number));
		}
	}

	/**
	 * Picks the chip image for the current board id formatted to two digits, so board 7 gives
	 * black_chip_07. It falls back to black_chip_01 when that image does not exist.
	 */
	private int getBlackAvatarChip(){
		String drawableName = String.format("black_chip_%02d", ((AndroidBoardViewImpl)getBoard()).getBoardId());
		int drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
			if(drawableID == 0){
				drawableName = String.format("black_chip_%02d", 1);
				drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
			}
			return drawableID;
	}


	/**
	 * Same lookup as getBlackAvatarChip for the white chip images.
	 */
	private int getWhiteAvatarChip(){
		String drawableName = String.format("white_chip_%02d", ((AndroidBoardViewImpl)getBoard()).getBoardId());
			int drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
			if(drawableID == 0){
				drawableName = String.format("white_chip_%02d", 1);
				drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
			}
			return drawableID;
	}

	/**
	 * Frame sprite of a die in flight; number 3 at frame 5 gives cube_move_white3_frame5. It falls
	 * back to the still white face when the frame image is missing.
	 */
	private int getCubeWhiteMoveSprite(int number, int frame){
		String drawableName = String.format("cube_move_white%d_frame%d", number, frame);
		int drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		if(drawableID == 0){
			drawableName = String.format("cube_white%d", number);
			drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		}
		return drawableID;
	}

	/**
	 * Passes both chip images to each panel, then marks the side to move.
	 */
	public void updatePlayersInfo(boolean animation){
		playerInfo.set(game.getPlayerInfo(), animation, getWhiteAvatarChip(), getBlackAvatarChip());
		opponentInfo.set(game.getOpponentInfo(), animation, getWhiteAvatarChip(), getBlackAvatarChip());
		highlightActivePlayer();
	}

	/**
	 * Marks the active side and fills the idle side's timer bar to 100; with no active player,
	 * both sides are idle and full.
	 */
	private void highlightActivePlayer() {
		PlayerInfo activePlayer = game.getActivePlayer();
		if(activePlayer != null){
			if(activePlayer.getNumber() == game.getPlayerNumber()){
				playerInfo.setActive(true);
				opponentInfo.setActive(false);
				opponentInfo.setProgress(100);
			} else {
				playerInfo.setActive(false);
				playerInfo.setProgress(100);
				opponentInfo.setActive(true);
			}
		} else {
			playerInfo.setActive(false);
			opponentInfo.setActive(false);
			playerInfo.setProgress(100);
			opponentInfo.setProgress(100);
		}
	}

	/**
	 * playerNumber picks the panel, 0 for the local player and 1 for the opponent; each tick also
	 * refreshes that side's pip count from the board. maxTime is passed as the progress value, and
	 * any other number is ignored.
	 */
	public void updateTimer(int playerNumber, int currentTime, int maxTime) {
		switch (playerNumber) {
		case 0:
			playerInfo.setTime(currentTime);
			GameFragment.setPlayerPips(Integer.toString(game.getBoard().getPips(game.getPlayerNumber())));
			playerInfo.setProgress(maxTime);
			break;
		case 1:
			opponentInfo.setTime(currentTime);
			GameFragment.setOpponentPips(Integer.toString(game.getBoard().getPips(game.getOpponentInfo().getNumber())));
			opponentInfo.setProgress(maxTime);
			break;
		default:
			break;
		}
	}

        /**
         * Same 0 or 1 panel choice as updateTimer. The panel receives both the normal and the red
         * progress drawables along with the global flag.
         */
        public void setGlobalTimer(int number, boolean global) {
		switch(number) {
			case 0:
				playerInfo.setGlobal(global, this.context.getResources().getDrawable(R.drawable.seekbar_progress), this.context.getResources().getDrawable(R.drawable.seekbar_red_progress));
				break;
			case 1:
				opponentInfo.setGlobal(global, this.context.getResources().getDrawable(R.drawable.seekbar_progress), this.context.getResources().getDrawable(R.drawable.seekbar_red_progress));
				break;
			default:
				break;
		}

	}
	/**
	 * The cube label sits on the side of whoever may double next. A value of 0 is shown as 64 on
	 * the player's label, vertically centred with the resource left margin, using fresh copies of
	 * the layout params. Otherwise the existing params are changed in place, bottom-aligned for
	 * the player or top-aligned for the opponent. In every case the other label is cleared and
	 * hidden.
	 */
	public void showDoubleCube() {
		int value = game.getDoubleCubeValue();
		String valueStr = null;
		if(value == 0){
			valueStr = "64";
		} else{
			valueStr = String.format("%d", value);
		}

		RelativeLayout.LayoutParams paramsPlayerCubeValue = (RelativeLayout.LayoutParams) playerCubeValue.getLayoutParams();
		RelativeLayout.LayoutParams paramsOpponentCubeValue = (RelativeLayout.LayoutParams) opponentCubeValue.getLayoutParams();

		if(value == 0){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(playerCubeValue.getLayoutParams());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.double_cube_marging_left), 
					layoutParams.topMargin, 
					layoutParams.rightMargin,
					layoutParams.topMargin);
			playerCubeValue.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(opponentCubeValue.getLayoutParams());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.double_cube_marging_left), 
					layoutParams.topMargin, 
					layoutParams.rightMargin,
					layoutParams.topMargin);
			opponentCubeValue.setLayoutParams(layoutParams);

			playerCubeValue.setText(valueStr);
			playerCubeValue.setVisibility(View.VISIBLE);
			opponentCubeValue.setText("");
			opponentCubeValue.setVisibility(View.INVISIBLE);	

		} else {
			if(game.getPlayerWhoCanDouble() == game.getPlayerNumber()){
				paramsPlayerCubeValue.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsPlayerCubeValue.setMargins(paramsPlayerCubeValue.leftMargin, 
						paramsPlayerCubeValue.topMargin, 
						paramsPlayerCubeValue.rightMargin,
						context.getResources().getDimensionPixelSize(R.dimen.double_cube_margin_bottom));
				playerCubeValue.setLayoutParams(paramsPlayerCubeValue);
				playerCubeValue.setText(valueStr);
				playerCubeValue.setVisibility(View.VISIBLE);
				opponentCubeValue.setText("");
				opponentCubeValue.setVisibility(View.INVISIBLE);
			} else {
				paramsOpponentCubeValue.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsOpponentCubeValue.setMargins(paramsOpponentCubeValue.leftMargin, 
						context.getResources().getDimensionPixelSize(R.dimen.double_cube_margin_top), 
						paramsOpponentCubeValue.rightMargin,
						paramsOpponentCubeValue.bottomMargin);
				opponentCubeValue.setLayoutParams(paramsOpponentCubeValue);
				playerCubeValue.setText("");
				playerCubeValue.setVisibility(View.INVISIBLE);
				opponentCubeValue.setText(valueStr);
				opponentCubeValue.setVisibility(View.VISIBLE);
			}
		}
	}

	public PlayerInfoView getPlayerInfo() {
		return playerInfo;
	}

	public void setStake(long stake) {
		tvStake.setText(Long.toString(stake));
	}

	public PlayerInfoView getOpponentInfo() {
		return opponentInfo;
	}

	/**
	 * Tournament games show the round number in the same text view instead of a stake.
	 */
	public void updateStake() {
		if(game.isTournamentGame()){
			setRound();
		} else {
			setStake(game.getStake());
		}
	}

	/**
	 * Round 2 of 5 is shown as "Round", a line break, then "2/5".
	 */
	public void setRound() {
		int round = client.getActiveTournament().getPlayerRoundNumber(game.getPlayerInfo().getFacebookId());
		int maxRoundAmount = client.getActiveTournament().getMaxRoundAmount();
		tvStake.setText(String.format("Round\n%d/%d", round, maxRoundAmount));
	}

	
	/**
	 * Slides the two start dice from their screen positions to the player's dice group in 30
	 * chained steps, with offsets taken from global visible rectangles. A start at left 100 and a
	 * destination at left 400 give x1 = 300, or 10 px per step. Each finished step of die 1 builds
	 * the next pair of steps; die 2 has no listener and is restarted alongside die 1. After the
	 * last step, the real dice group is shown and isEndAnimationPlayerDices is set.
	 */
	private void animateDiceMovesByStep(final int dice1value, final int dice2value) {
		countRepeatAnimation = 1;
		maxStepAmimation = 30;
		oneStepDuration = 1/30;
		final int maxOneStepDuration = 1/30;

		playerDices.getX();
		playerDices.getY();
		showDice(startDice1, dice1value, game.getPlayerColor());
		showDice(startDice2, dice2value, game.getPlayerColor());
		View viewDice1 = (View)playerDices.findViewById(R.id.dice_1);
		View viewDice2 = (View)playerDices.findViewById(R.id.dice_2);

		Rect destDice1 = new Rect();
		Rect destDice2 = new Rect();
		Rect startDice1r = new Rect();
		Rect startDice2r = new Rect(); 

		viewDice1.getGlobalVisibleRect(destDice1);
		viewDice2.getGlobalVisibleRect(destDice2);

		startDice1.getGlobalVisibleRect(startDice1r);
		startDice2.getGlobalVisibleRect(startDice2r);

		float x1 = destDice1.left - startDice1r.left;
		float y1 = destDice1.top - startDice1r.top;
		float x2 = destDice2.left - startDice2r.left;
		float y2 = destDice2.top - startDice2r.top;

		// Per-step slice of each offset.
		float middleX1  = x1 / maxStepAmimation;
		float middleY1  = y1 / maxStepAmimation;
		float middleX2  = x2 / maxStepAmimation;
		float middleY2  = y2 / maxStepAmimation;
		// each finished step starts the next one until the dice reach their target
		Animation.AnimationListener dice1MovementAnimationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The first step is started before this listener ever runs, and steps continue
				// while the count is below 30, so 30 steps play in total.
				if (countRepeatAnimation < maxStepAmimation) {
					// The sprite frame index lags the step count by one, so frames 0, 1, 2 and
					// onward follow the steps.
					startDice1.setImageResource(getCubeWhiteMoveSprite(dice1value, countRepeatAnimation - 1));
					startDice2.setImageResource(getCubeWhiteMoveSprite(dice2value, countRepeatAnimation - 1));
					int repeatX = countRepeatAnimation;
					int drawBegin = maxStepAmimation - 3;
					oneStepDuration = maxOneStepDuration;
					// Each step runs from count×slice to (count+1)×slice, and the last step (count
					// 29) ends at the exact total offset, so float slices cannot leave the die
					// short. With 300 px, step 5 runs from 50 to 60 and step 29 from 290 to 300.
					float nextX1  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleX1 : x1;
					float nextY1  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleY1 : y1;
					dice1TranslateStep1 = new TranslateAnimation(0,
							countRepeatAnimation*middleX1, 
							0,
							nextX1, 0, countRepeatAnimation*middleY1, 
							0,
							nextY1);

					dice1TranslateStep1.setDuration(oneStepDuration);
					float nextX2  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleX2 : x2;
					float nextY2  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleY2 : y2;
					dice2TranslateStep1 = new TranslateAnimation(0,
							countRepeatAnimation*middleX2, 
							0,
							nextX2, 0, countRepeatAnimation*middleY2, 
							0,
							nextY2);

					dice2TranslateStep1.setDuration(oneStepDuration);

					dice1MovementStep = new AnimationSet(true);
						dice1MovementStep.addAnimation(dice1TranslateStep1);
						dice2MovementStep = new AnimationSet(true);
						dice2MovementStep.addAnimation(dice2TranslateStep1);

						// Reattached through the field, since the listener cannot name its own
						// local variable.
						dice1MovementStep.setAnimationListener(dice1MovementAnimationListener1);
				
						// Incremented before starting, so the next end callback sees the following
						// step.
						countRepeatAnimation++;
						startDice1.startAnimation(dice1MovementStep);
						startDice2.startAnimation(dice2MovementStep);
				} else {
					// Shows the real dice, hides the moving copies and releases a waiting opponent
					// slide.
					showPlayerDices(dice1value, dice2value);
					startDice1.setVisibility(View.INVISIBLE);
					startDice2.setVisibility(View.INVISIBLE);
		            Log.d("MYTEST", "animateDiceMovesByStep - End - showPlayerDices()");
		            isEndAnimationPlayerDices = true;
				}
			}
		};
		// First step, from 0 to one slice; it is started here and the listener builds the rest.
		dice1TranslateStep1 = new TranslateAnimation(0,
				0*middleX1, 
				0,
				middleX1, 0, 0*middleY1, 
				0,
				middleY1);

		dice2TranslateStep1 = new TranslateAnimation(0,
				0*middleX2, 
				0,
				middleX2, 0, 0*middleY2, 
				0,
				middleY2);

		dice1TranslateStep1.setDuration(oneStepDuration);
		dice2TranslateStep1.setDuration(oneStepDuration);
		dice1MovementStep = new AnimationSet(true);
		dice1MovementStep.addAnimation(dice1TranslateStep1);
		dice2MovementStep = new AnimationSet(true);
		dice2MovementStep.addAnimation(dice2TranslateStep1);
		dice1MovementStep.setAnimationListener(dice1MovementAnimationListener);
		// Stored so the listener can attach itself to every later step.
		dice1MovementAnimationListener1 = dice1MovementAnimationListener;

		startDice1.setVisibility(View.VISIBLE);
		startDice2.setVisibility(View.VISIBLE);
		startDice1.startAnimation(dice1MovementStep);
		startDice2.startAnimation(dice2MovementStep);
	}

	
	/**
	 * Runs the same 30-step chain for the opponent dice, measured the same way, but every step has
	 * duration zero, so the steps follow each other as fast as animation frames allow. It shares
	 * countRepeatAnimation and the step fields with the player slide, so the two must not run at
	 * once; checkIfAnimationDicesPlayerDone keeps that order. It ends by drawing both sides' dice
	 * from the model.
	 */
	public void animateOpponentDiceWithoutMovesByStep(final int dice1value, final int dice2value){
		countRepeatAnimation = 1;
		maxStepAmimation = 30;
		oneStepDuration = 0;
	
		opponentDices.setVisibility(View.VISIBLE);

		showDice(startOpponentDice1, dice1value, game.getOpponentColor());
		showDice(startOpponentDice2, dice2value, game.getOpponentColor());
		View viewDice1 = (View)opponentDices.findViewById(R.id.dice_1);
		View viewDice2 = (View)opponentDices.findViewById(R.id.dice_2);

		Rect destDice1 = new Rect();
		Rect destDice2 = new Rect();

		Rect startDice1 = new Rect();
		Rect startDice2 = new Rect(); 

		viewDice1.getGlobalVisibleRect(destDice1);
		viewDice2.getGlobalVisibleRect(destDice2);

		startOpponentDice1.getGlobalVisibleRect(startDice1);
		startOpponentDice2.getGlobalVisibleRect(startDice2);

		float x1 = destDice1.left - startDice1.left;
		float y1 = destDice1.top - startDice1.top;
		float x2 = destDice2.left - startDice2.left;
		float y2 = destDice2.top - startDice2.top;

		float middleX1  = x1 / maxStepAmimation;
		float middleY1  = y1 / maxStepAmimation;
		float middleX2  = x2 / maxStepAmimation;
		float middleY2  = y2 / maxStepAmimation;

		Animation.AnimationListener dice1MovementAnimationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(countRepeatAnimation < maxStepAmimation){
					startOpponentDice1.setImageResource(getCubeWhiteMoveSprite(dice1value, countRepeatAnimation - 1));
					startOpponentDice2.setImageResource(getCubeWhiteMoveSprite(dice2value, countRepeatAnimation - 1));
					int repeatX = countRepeatAnimation;
					int drawBegin = maxStepAmimation - 3;
					oneStepDuration = 0;	
					float nextX1  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleX1 : x1;
					float nextY1  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleY1 : y1;
					dice1TranslateStep1 = new TranslateAnimation(0,
							countRepeatAnimation*middleX1, 
							0,
							nextX1, 0, countRepeatAnimation*middleY1, 
							0,
							nextY1);

					dice1TranslateStep1.setDuration(oneStepDuration);
					float nextX2  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleX2 : x2;
					float nextY2  = countRepeatAnimation < (maxStepAmimation - 1) ? (countRepeatAnimation + 1)*middleY2 : y2;
					dice2TranslateStep1 = new TranslateAnimation(0,
							countRepeatAnimation*middleX2, 
							0,
							nextX2, 0, countRepeatAnimation*middleY2, 
							0,
							nextY2);

					dice2TranslateStep1.setDuration(oneStepDuration);

					
						dice1MovementStep = new AnimationSet(true);
					dice1MovementStep.addAnimation(dice1TranslateStep1);
						dice2MovementStep = new AnimationSet(true);
					dice2MovementStep.addAnimation(dice2TranslateStep1);
						dice1MovementStep.setAnimationListener(dice1MovementAnimationListener1);
						countRepeatAnimation++;
						// The opponent throw sound plays once, when the count reaches 15, halfway
						// through the 30 steps.
						if(countRepeatAnimation == 15){
							((Main)context).playSound(R.raw.dice_throw_opponent);
						}
						startOpponentDice1.startAnimation(dice1MovementStep);
						startOpponentDice2.startAnimation(dice2MovementStep);
				} else {
					showDices();
				}
			}
		};
		dice1TranslateStep1 = new TranslateAnimation(0,
				0*middleX1, 
				0,
				middleX1, 0, 0*middleY1, 
				0,
				middleY1);

		dice2TranslateStep1 = new TranslateAnimation(0,
				0*middleX2, 
				0,
				middleX2, 0, 0*middleY2, 
				0,
				middleY2);

		dice1TranslateStep1.setDuration(oneStepDuration);
		dice2TranslateStep1.setDuration(oneStepDuration);
		dice1MovementStep = new AnimationSet(true);
		dice1MovementStep.addAnimation(dice1TranslateStep1);
		dice2MovementStep = new AnimationSet(true);
		dice2MovementStep.addAnimation(dice2TranslateStep1);
		dice1MovementStep.setAnimationListener(dice1MovementAnimationListener);
		dice1MovementAnimationListener1 = dice1MovementAnimationListener;

		startOpponentDice1.setVisibility(View.VISIBLE);
		startOpponentDice2.setVisibility(View.VISIBLE);
		startOpponentDice1.startAnimation(dice1MovementStep);
		startOpponentDice2.startAnimation(dice2MovementStep);
	}
	


	/**
	 * Polls every 10 ms, reposting itself while isEndAnimationPlayerDices is false; once it is
	 * true, it waits another 100 ms and starts the opponent slide. Each poll makes a new Handler
	 * bound to the calling thread, so call this on the UI thread. Polling continues for as long as
	 * the flag stays false.
	 */
	public void checkIfAnimationDicesPlayerDone(final int dice1value, final int dice2value) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
            	Log.d("MYTEST", "checkIfAnimationDicesPlayerDone _________________, isEndAnimationPlayerDices = " + isEndAnimationPlayerDices);
                if (!isEndAnimationPlayerDices) {
		    		checkIfAnimationDicesPlayerDone(dice1value, dice2value);
                    }
                else {
                	int timeDelay = 100;
                    Handler h1 = new Handler();
                    h1.postDelayed(new Runnable() {
                        public void run() {
                    		Log.d("MYTEST","checkIfAnimationDicesPlayerDone() !! h1 hundler timeDelay = " + timeDelay);
                    		animateOpponentDiceWithoutMovesByStep(dice1value, dice2value);
                        }
                    }, timeDelay);
                    }
            }
        }, 10);
     }

	/**
	 * Watches one cup AnimationDrawable by checking its current frame every 10 ms;
	 * numPhaseAnimation selects the phase, 0 for enter, 1 for rattle, 2 for throw. Phases 0 and 2
	 * end on the last frame: phase 0 then hides the cup and starts the rattle, and phase 2 hides
	 * the throw cup and refreshes the buttons. Phase 1 keeps polling past its last frame until the
	 * roll result is in and five last-frame polls have been seen, then starts the throw.
	 */
	private void checkIfAnimationDone(final AnimationDrawable animationDrawable, final int dice1value, final int dice2value, final int numPhaseAnimation) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
            // In the throw phase, the dice slide starts when the drawable shows the frame at index
            // count-33 or count-32. Checking two adjacent frames widens the window a 10 ms poll
            // has to hit, and isStartAnimationDices keeps the slide to one start.
            if(numPhaseAnimation == 2){
            	if(animationDrawable.getCurrent() == animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 33) || animationDrawable.getCurrent() == animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 32)){
	            	if(!isStartAnimationDices){
	            		isStartAnimationDices = true;
	            		isEndAnimationPlayerDices = false;
	            		animateDiceMovesByStep(dice1value, dice2value);
	            	}
            	}            		
            }
                // Compares by identity against the last frame's Drawable; any other frame means
                // the phase is still running.
                if (animationDrawable.getCurrent() != animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1)) {
                	if(numPhaseAnimation == 1){
                		numCurrentFrame++;
		            }
                	checkIfAnimationDone(animationDrawable, dice1value, dice2value, numPhaseAnimation);
                	}
                else {
                	Log.d("MYTEST", "checkIfAnimationDone() : numPhaseAnimation = " + numPhaseAnimation);
            		if(numPhaseAnimation == 0){
            			animationDrawable.setVisible(false, false);
            			bucket.setVisibility(View.INVISIBLE);
            			animateDiceThrowRatting(dice1value, dice2value);
            		} else if(numPhaseAnimation == 1){
            			numCurrentFrame++;
            			realRepeatRatting++;

            			Log.d("MYTEST", "checkIfAnimationDone() : numPhaseAnimation = " + numPhaseAnimation + ", isGotRollPlayerFromServer = " + isGotRollPlayerFromServer + ",numCurrentFrame = " + numCurrentFrame);
            			// The throw uses the values stored by setValueDices, not the -1 values the
            			// roll button passes along.
            			if(isGotRollPlayerFromServer && realRepeatRatting >= 5){
            				animateDiceThrowThrowingBegin(getValueDice1(), getValueDice2());
            			} else {
            			checkIfAnimationDone(animationDrawable, dice1value, dice2value, numPhaseAnimation);
            			}
            		} else if(numPhaseAnimation == 2){
            			animationDrawable.setVisible(false, false);
            			bucketThrowing.setVisibility(View.INVISIBLE);
        				Log.d("MYTEST", "checkIfAnimationDone() : before updateButtons ");
            			updateButtons();
            		}
            }
            }
        }, 10);
     }
	
	/**
	 * The rattle phase reads the dice values from setValueDices at the moment this flag lets it
	 * end, so those values must be stored by then.
	 */
	public void setIsGotRollPlayerFromServer(boolean isGotRollPlayerFromServer) {
		this.isGotRollPlayerFromServer = isGotRollPlayerFromServer;
		Log.d("MYTEST", "setIsGotRollPlayerFromServer(): isGotRollPlayerFromServer = " + this.isGotRollPlayerFromServer);
	}
	
	/**
	 * Stores the roll result that the rattle phase hands to the throw.
	 */
	public void setValueDices(int dice1, int dice2) {
		this.valueDice1 = dice1;
		this.valueDice2 = dice2;
		Log.d("MYTEST", "setValueDices():valueDice1 = " + this.valueDice1 + ", valueDice2 = " + this.valueDice2);
	}
	
	private int getValueDice1() {
		return valueDice1;
	}
	
	private int getValueDice2() {
		return valueDice2;
	}
	
	private void setIsStartAnimationEnter(boolean isStartAnimationEnter) {
		this.isStartAnimationEnter = isStartAnimationEnter;
	}


	/**
	 * True from the roll button's delayed start until the throw phase begins.
	 */
	public boolean getIsStartAnimationEnter() {
		return isStartAnimationEnter;
	}
	
	/**
	 * Starts the cup enter phase. When a roll is available, it requests one from the client and
	 * marks the result as not yet received, so the rattle loops until
	 * setIsGotRollPlayerFromServer(true); otherwise the result counts as already known. It also
	 * clears isEndAnimationPlayerDices, so an opponent slide that starts polling now waits for
	 * this roll.
	 */
	public void animateDiceThrowEnter(int dice1value, int dice2value){
        Log.d("MYTEST", "animateDiceThrowEnter: begin");

			if(isRollAvailable()) {
				isGotRollPlayerFromServer = false;
				gameContext.getClient().roll();
			} else {
				isGotRollPlayerFromServer = true;
			}
			bucket.setVisibility(View.VISIBLE);
			isEndAnimationPlayerDices = false;
			progressAnimationEnter.start();
			checkIfAnimationDone(progressAnimationEnter, dice1value, dice2value, 0);
			}
	
	/**
	 * Resets the rattle counters, starts the looping shake sound and the rattle drawable, and
	 * hands the drawable to the poller as phase 1; the loop ends only through
	 * animateDiceThrowThrowingBegin.
	 */
	public void animateDiceThrowRatting(int dice1value, int dice2value){
		bucketRatting.setVisibility(View.VISIBLE);
		numCurrentFrame = 0;
		realRepeatRatting = 0;
		((Main)context).playSoundWithLoop(R.raw.cup_shaking);
        progressAnimationRatting.start();
        checkIfAnimationDone(progressAnimationRatting, dice1value, dice2value, 1);

	}

	/**
	 * Hides and stops the rattle drawable; the looping shake sound is stopped by the caller.
	 */
	public void animateDiceThrowRattingCancel(){
			progressAnimationRatting.setVisible(false, false);
			bucketRatting.setVisibility(View.INVISIBLE);
			progressAnimationRatting.stop();
	}

	/**
	 * Ends the rattle and its looping sound, shows the throwing cup with the throw sound and
	 * starts phase 2. Clearing isStartAnimationDices lets that phase start exactly one dice slide.
	 */
	public void animateDiceThrowThrowingBegin(int dice1value, int dice2value){
        Log.d("MYTEST", "animateDiceThrowThrowingBegin() : dice1 = " + dice1value + ", dice2 = " + dice2value);
		setIsStartAnimationEnter(false);
		animateDiceThrowRattingCancel();
		((Main)context).stopSoundWithLoop(R.raw.cup_shaking);
		bucketThrowing.setVisibility(View.VISIBLE);
		((Main)context).playSound(R.raw.dice_throw_user);
		progressAnimation.start();
		isStartAnimationDices = false;
        checkIfAnimationDone(progressAnimation, dice1value, dice2value, 2);
	}
	
	/**
	 * fromPoint indexes the in-flight counter, so a move that starts from a spot with arrivals
	 * still flying first clears every running checker animation. toPoint is not used.
	 */
	@Override
	public void stopAnimation(int fromPoint, int toPoint) {
		if(toSpotsAnimationsCount[fromPoint] > 0){
			stopAllCheckersAnimations();
		}
	}
	/**
	 * Cancels and forgets every running set, hides all eight overlay images and resets their tags,
	 * redraws the board and zeroes the per-spot counters. Listeners are removed before each
	 * cancel, so no end callback touches the counters being reset.
	 */
	@Override
	public void stopAllCheckersAnimations() {
		isStoppingAnimations = true;
		Iterator<AnimatorSet> it = activeAnimatorsList.iterator();
		while(it.hasNext()){
			AnimatorSet animSet = it.next();
			animSet.removeAllListeners();
			animSet.cancel();
			it.remove();
		}
		//make all checkers imageViews invisible
		for(ImageView imgView : animCheckersStack){
			imgView.setTag(-1);
			imgView.setVisibility(View.GONE);
		}
		boardView.update();
		initToSpotsAnimationsCountArray();
		isStoppingAnimations = false;
	}

	/**
	 * Hides every overlay image tagged with the spot; the tags stay until getFreeAnimChecker hands
	 * the image out again.
	 */
	private void setToSpotAnimCheckersInvisible(int toSpot){
		for(ImageView imgView : animCheckersStack){
			// Every tag is an Integer, set by initAnimCheckers, assignAnimationToAnimChecker or
			// stopAllCheckersAnimations.
			if((Integer)imgView.getTag() == toSpot){
				imgView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Finds start and end points for one movement. The first movement of a drag starts at the
	 * dragged view's own x and y; every other start, and every end, is the top-left of the board
	 * checker view's global visible rectangle. A null board view leaves the rectangle empty, so
	 * that point falls back to 0,0.
	 */
	private List<ObjectAnimator> calculateOneCheckerMoveAnimation(CheckerMovement move, MovementInfo movementInfo, int movementIndex){
		AndroidBoardViewImpl boardView = (AndroidBoardViewImpl) this.boardView;
		Point from = new Point();
		if(movementInfo.isDrag() && movementIndex == 0){
			View view = (View)movementInfo.getView();
			from.x = (int)view.getX(); 
			from.y = (int)view.getY();
		} else {
			View fromView = boardView.getFromCheckerView(move.getFrom(), move.getPlayer(), move.getFromChecker());
			Rect frameFrom = new Rect();
			if(fromView != null){
				fromView.getGlobalVisibleRect(frameFrom);
			}
			from.x = frameFrom.left;
			from.y = frameFrom.top;
		}
		View toView = boardView.getToCheckerView(move.getTo(),move.getPlayer(), move.getToChecker());
		Point to = new Point();
		Rect frameTo = new Rect();
		if(toView != null){
			toView.getGlobalVisibleRect(frameTo);
		}
		to.x = frameTo.left; 
		to.y = frameTo.top;
		return assignAnimationToAnimChecker(from, to, move);
	}

	/**
	 * Takes the next pool image, tags it with the destination spot, gives it the mover's checker
	 * image, and returns X and Y translation animators from start to finish. setFrameDelay is
	 * static, so the 5 ms frame delay applies to every animator in the process.
	 */
	private List<ObjectAnimator> assignAnimationToAnimChecker(Point start, Point finish, CheckerMovement move){
		List<ObjectAnimator> animationList = new ArrayList<ObjectAnimator>();
		int player = move.getPlayer();
		ImageView animChecker = getFreeAnimChecker();
		animChecker.setTag(move.getTo());
		if(player == this.game.getPlayerInfo().getNumber()){
			Drawable checkerDrawable = getPlayerCheckerDrawable();
			animChecker.setImageDrawable(checkerDrawable);
		} else {
			Drawable checkerDrawable = getOpponentCheckerDrawable();
			animChecker.setImageDrawable(checkerDrawable);
		}
		ObjectAnimator translateAnimX = ObjectAnimator.ofFloat(animChecker, "translationX", new float[] {start.x, finish.x});
		ObjectAnimator translateAnimY = ObjectAnimator.ofFloat(animChecker, "translationY", new float[] {start.y, finish.y});
		ObjectAnimator.setFrameDelay(5);
		animationList.add(translateAnimX);
		animationList.add(translateAnimY);
		return animationList;
	}

	/**
	 * Plays every movement of one MovementInfo together as a single 550 ms linear AnimatorSet,
	 * with two animators per movement. The set joins activeAnimatorsList before it starts, so
	 * stopAllCheckersAnimations can reach it.
	 */
	public void animateMovementsList(MovementInfo movementInfo) {
		final List<CheckerMovement> movements = movementInfo.movements;
		List<ObjectAnimator> animList = new ArrayList<ObjectAnimator>();
		for(int i = 0; i<movements.size(); i++){
			animList.addAll(calculateOneCheckerMoveAnimation(movements.get(i), movementInfo, i));
		}
		final AnimatorSet bouncer = new AnimatorSet();
		bouncer.setInterpolator(new LinearInterpolator());
		bouncer.setDuration(550);
		ObjectAnimator [] objAnimatorArr = new ObjectAnimator[animList.size()];
		for(int i = 0; i<animList.size(); i++){
			objAnimatorArr[i] = animList.get(i);
		}
		bouncer.playTogether(objAnimatorArr);

		final List<ObjectAnimator> movementsAnimations = animList;
		bouncer.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
				//always leads to onAnimationEnd
			}

			// On end, the set leaves the active list and each destination counter drops. A spot
			// whose counter falls below one loses its overlay images and is passed to
			// updateSelectedSpots for the mover. All of this is skipped while a full stop is in
			// progress.
			@Override
			public void onAnimationEnd(Animator animation) {
				if(!isStoppingAnimations){
					activeAnimatorsList.remove(bouncer);
					for(CheckerMovement movement : movements){
						toSpotsAnimationsCount[movement.getTo()]--;
						if(toSpotsAnimationsCount[movement.getTo()] < 1){
							setToSpotAnimCheckersInvisible(movement.getTo());
							boolean isPlayerMove = movement.getPlayer() == game.getPlayerNumber();
							((AndroidBoardViewImpl)boardView).updateSelectedSpots(isPlayerMove, movement.getTo());
						}
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			// On start, the destination counters rise first, so a stop for one of these spots sees
			// them. With several movements, the board updates the source spot of the movement
			// chosen by findHittingCheckerMovement and hides the top checker at its destination;
			// with one movement, only its source spot is updated. The overlay images then appear
			// and the buttons are refreshed.
			@Override
			public void onAnimationStart(Animator animation) {
				for(int i = 0; i<movements.size();i++){
					toSpotsAnimationsCount[movements.get(i).getTo()]++;
				}
				if(movements.size() > 1){
					CheckerMovement move = findHittingCheckerMovement(movements);
					boolean isPlayerMove = move.getPlayer() == game.getPlayerNumber();
					((AndroidBoardViewImpl)boardView).updateSelectedSpots(isPlayerMove, move.getFrom());
					((AndroidBoardViewImpl)boardView).hideMostTopCheckerInSpot(move.getTo(), isPlayerMove);
				} else {
					boolean isPlayerMove = movements.get(0).getPlayer()==game.getPlayerNumber();
					((AndroidBoardViewImpl)boardView).updateSelectedSpots(isPlayerMove, movements.get(0).getFrom());
				}
				for(ObjectAnimator anim : movementsAnimations){
					ImageView target = (ImageView)anim.getTarget();
					target.setVisibility(View.VISIBLE);
				}
				updateButtons();
			}
		});
		activeAnimatorsList.add(bouncer);
		bouncer.start();
	}

	/**
	 * Returns the last movement whose destination is not spot 25. If every movement ends at 25, it
	 * returns the last one starting from 25, and null when neither exists. For example, [5→2,
	 * 2→25] gives 5→2.
	 */
	private CheckerMovement findHittingCheckerMovement(List<CheckerMovement> movements) {
		CheckerMovement moveToInvisible = null;
		for(int i = 0; i<movements.size(); i++){
			if(movements.get(i).getTo() != 25){
				moveToInvisible = movements.get(i);
			}
		}
		if(moveToInvisible == null){
			for(int i = 0; i<movements.size(); i++){
				if(movements.get(i).getFrom() == 25){
					moveToInvisible = movements.get(i);
				}
			}
		}
		return moveToInvisible;
	}

	/**
	 * The image follows the player's colour; any colour other than WHITE uses the current board's
	 * black checker.
	 */
	private Drawable getPlayerCheckerDrawable(){
		AndroidBoardViewImpl boardView = (AndroidBoardViewImpl) this.boardView;
		if(this.game.getPlayerColor() == Color.WHITE){
			Drawable checkerDrawable = context.getResources().getDrawable(boardView.getCheckerWhite());
			return checkerDrawable;
		} else {
			Drawable checkerDrawable = context.getResources().getDrawable(boardView.getCheckerBlack());
			return checkerDrawable;
		}
	}

	/**
	 * Same choice as getPlayerCheckerDrawable, based on the opponent's colour.
	 */
	private Drawable getOpponentCheckerDrawable(){
		AndroidBoardViewImpl boardView = (AndroidBoardViewImpl) this.boardView;
		if(this.game.getOpponentColor() == Color.WHITE){
			Drawable checkerDrawable = context.getResources().getDrawable(boardView.getCheckerWhite());
			return checkerDrawable;
		} else {
			Drawable checkerDrawable = context.getResources().getDrawable(boardView.getCheckerBlack());
			return checkerDrawable;
		}
	}

	/**
	 * Animates a released drag back from the drop point to where the drag began on the board view.
	 */
	public void cancelDrag(int fromX, int fromY) {
		AndroidBoardViewImpl boardView = (AndroidBoardViewImpl) this.boardView;
		Point from = new Point(fromX,  fromY);
		Point to = new Point(boardView.getStartDragX(), boardView.getStartDragY());
		animateCancel(from, to);

	}

	/**
	 * The TranslateAnimation moves by the difference in absolute pixels from the drop point, where
	 * the image is placed, so it ends at the drag start; going from 200,300 to 120,300 moves by
	 * -80,0. On end, the image hides and the board redraw is posted to the handler instead of
	 * running inside the animation callback.
	 */
	private void animateCancel(Point from, Point to) {
		int x = to.x - from.x;
		int y = to.y - from.y;

		final ImageView animChecker = getFreeAnimChecker();
		TranslateAnimation moveAnim = new TranslateAnimation(0, 0,  0, x, 0, 0,  0, y);
		moveAnim.setDuration(550);
		animChecker.startAnimation(moveAnim);
		animChecker.setImageDrawable(getPlayerCheckerDrawable());
		animChecker.setX(from.x);
		animChecker.setY(from.y);
		moveAnim.setAnimationListener(
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						animChecker.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						final AndroidBoardViewImpl androidBoardView = (AndroidBoardViewImpl) boardView;
						animChecker.setVisibility(View.GONE);
						handler.post(new Runnable() {

							@Override
							public void run() {
								androidBoardView.update();
							}
						});
					}
				});
	}
}
