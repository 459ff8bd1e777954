/*
 * Runs the matchmaking wait screen: it shows the local player, the opponent once known, a circling
 * magnifier during the search, and then a countdown. onCreateDialog reads "opponent_found" and
 * either asks the client to find a match or initialises the game with the known opponent.
 * onGameEvent then moves the screen on: code 28 fills in the opponent, 55 swaps the animation for
 * the counter, 53 updates the counter, 54 starts the game and notifies the host, and 52 closes and
 * sets the game state to 0. Static flags on Main track whether a search is running, and the host
 * activity must implement WaitingForGameDialogListener.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.core.models.PlayerInfo;
import zalnovio.utils.Utils;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.utils.MyViewFactory;
import pritetra.zalnovio.views.factories.WaitingForGameDialogAvatarViewFactory;

/**
 * Что бы создать экземпляр диалога, нужно передать следующие данные в Bundle:
 * opponent_found: если соперник был найден.
 *
 */
public class WaitingForGameDialog extends ZalnovioDialogFragmentAbstract {

    final Logger logger = LoggerFactory.getLogger(WaitingForGameDialog.class);

	/**
	 * Set in onAttach and cleared in onDetach, so callbacks guarded by a null check are skipped
	 * while the dialog is detached.
	 */
	private WaitingForGameDialogListener listener;

	private PlayerInfoView playerView;
	private PlayerInfoView opponentView;

	private TextView counter;
	private Button cancel;
	private ImageView magnifier;
	private ValueAnimator animator;

	/**
	 * Starts from the argument and becomes true in updateOpponentInfo; it decides what the back
	 * key does.
	 */
	private boolean opponentFound;

	private AppContext appContext;

	/**
	 * Static, so every instance shares it and each onAttach replaces it; the event handlers use it
	 * to reach the activity's UI thread.
	 */
	private static WeakReference<Activity> hostActivity;


	// ---------------------------------
	// Dialog life-cycle
	// ---------------------------------

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both casts require the application object to implement GameContext and AppContext.
		gameContext = (GameContext) getActivity().getApplicationContext();
		appContext = (AppContext) getActivity().getApplicationContext();

		opponentFound = getArguments().getBoolean("opponent_found");

		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The shared inflater is cloned before setFactory because an inflater accepts a factory
		// only once; the clone keeps the custom factory local to this dialog.
		inflater = inflater.cloneInContext(getActivity());
		inflater.setFactory(MyViewFactory.getInstance());

		View rootView = inflater.inflate(R.layout.dialog_waiting_for_game, null);

		magnifier = ((ImageView) rootView.findViewById(R.id.magnifier));
		playerView = new PlayerInfoView(rootView.findViewById(R.id.player));
		opponentView = new PlayerInfoView(rootView.findViewById(R.id.opponent));

		PlayerInfo playerInfo = gameContext.getGame().getPlayerInfo();
		// Account type and platform type 2 are written onto the local player's info, so setPlayer
		// picks its avatar through the platform branch unless the account type is 0.
		playerInfo.setAccountType(appContext.getAccountTypeFromContext());
		playerInfo.setPlatformType(2);
		playerView.setPlayer(playerInfo, false);

		if (opponentFound) updateOpponentInfo();

		counter = ((TextView) rootView.findViewById(R.id.counter));
		counter.setVisibility(View.INVISIBLE);
		cancel = ((Button) rootView.findViewById(R.id.cancel));
		cancel.setOnClickListener(mCancelClick);

		dialog.setContentView(rootView);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Only key-up is handled, so one press runs one action: leaving the game when an
				// opponent is known, otherwise the cancel button's path.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (opponentFound) {
						if (listener != null) listener.onLeaveGame();
					}
					else mCancelClick.onClick(cancel);

					return true;
				}
				return false;
			}
		});

		if (opponentFound) {
			// With an opponent already known there is no search, so the game is initialised at
			// once and the opponent panel is filled from the client.
			gameContext.getClient().initGame();
			gameContext.getClient().startWaitingForGameTimer(false);
			setOpponent(gameContext.getClient().getOpponentInfo());
		} else {
			Main.isWorkSeachOpponent = true;
            // The value runs linearly from 0 to 1 every 3000 ms and repeats until the animator is
            // ended or cancelled.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setInterpolator(null);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();

                    // Together these move the magnifier on a circle of radius 35 px, one lap per
                    // cycle: value 0 gives (0, 35), 0.25 gives (-35, 0), 0.5 gives (0, -35).
                    magnifier.setTranslationX((float) (35 * Math.sin(2 * Math.PI * (1 - value))));
                    magnifier.setTranslationY((float) (35 * Math.cos(2 * Math.PI * (1 - value))));
                }
            });
            animator.start();
		}

		//Если это первое создание диалога, а не создание, вызванное ротацией экрана
		if (savedInstanceState == null && !opponentFound) {
			// A dialog re-created from saved state does not send a second search request.
			gameContext.getClient().playNow();
		}

		return dialog;
	}

	private void setOpponent(PlayerInfo info) {
		opponentView.setPlayer(info, true);
	}

	/**
	 * Holds the widgets of one player panel; the player and the opponent each get their own
	 * instance.
	 */
	private class PlayerInfoView {

		private TextView name;
		private TextView points;
		private View avatar;
		private RelativeLayout avatarHolder;
		private TextView level;

		public PlayerInfoView(View v) {
			level = (TextView) v.findViewById(R.id.level);
			avatarHolder = (RelativeLayout) v.findViewById(R.id.avatar_holder);
			name = (TextView) v.findViewById(R.id.name);
			points = (TextView) v.findViewById(R.id.points);
		}

		public void setPlayer(PlayerInfo info, boolean useSmallSizeVersion) {

			// A null info leaves the panel as it was.
			if (info == null) {
				return;
			}

			level.setText(Integer.toString(info.getLevel()));
			// A new avatar view is built on every call; removeAllViews below keeps earlier avatars
			// from stacking in the holder.
			WaitingForGameDialogAvatarViewFactory vf = new WaitingForGameDialogAvatarViewFactory(getActivity().getApplicationContext(), appContext.isSmallScreen());
			avatar = vf.getAvatarView(info, useSmallSizeVersion);

			int accountType = info.getAccountType();
			int platformType = info.getPlatformType();

			// When both types are non-zero, platform 2 gets a fixed drawable in the small version
			// and otherwise the signed-in Google account's photo for account type 4; platform 1
			// gets another drawable; other platforms keep the factory's view. If either type is 0,
			// the picture comes from the Facebook id.
			if (accountType != 0 && platformType != 0){ // Задаём аватар в зависимости от платформы
				switch (platformType) {
					case 2:
						if (useSmallSizeVersion) {
							avatar.setBackgroundResource(R.drawable.portrait_android_8);
						} else {
							switch (accountType) {
								case 4:
									appContext.setProfilePicture(avatar, App.getInstance().mGoogleSignInAccount.getPhotoUrl());
									break;
								default:
									avatar.setBackgroundResource(R.drawable.portrait_android_8);
							}
						}
						break;
					case 1:
						avatar.setBackgroundResource(R.drawable.portrait_apple);
						break;
				}
			}else { // Устанавливаем аватар по идентификатору Facebook
				appContext.setProfilePicture(avatar, info.getFacebookId());
			}


			avatarHolder.removeAllViews();
			avatarHolder.addView(avatar);

			name.setText(info.getName());
			points.setText(Utils.pointsToStr(info.getPoints()));
		}

	}

	/**
	 * Both branches call cancelWaiting. With game state 3 and Main.isResumeToSeachOpponent unset,
	 * that is all; otherwise both Main flags are cleared and the client's onConnectionLost runs on
	 * the UI thread.
	 */
	private View.OnClickListener mCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

            int gameState = gameContext.getClient().getGame().getGameState();
            if(!Main.isResumeToSeachOpponent && gameState == 3) {
                gameContext.getClient().cancelWaiting();
            } else {
				Main.isResumeToSeachOpponent = false;
                Main.isWorkSeachOpponent = false;
                gameContext.getClient().cancelWaiting();

                hostActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameContext.getClient().onConnectionLost();
                    }
                });
			}
		}
	};

	@Override
	public void onGameEvent(Game game, int code, final Params params) {
		switch (code) {
			// After this, opponentFound is true, so the back key leaves the game instead of
			// cancelling the search.
			case 28: {
                Main.isWorkSeachOpponent = false;
				logger.info("First::OpponentFound");
				gameContext.getClient().startWaitingForGameTimer(false);
				hostActivity.get().runOnUiThread(new Runnable() {
					public void run() {
						updateOpponentInfo();
					}
				});
				break;
			}

			case 55:
                Main.isWorkSeachOpponent = false;
                Log.d("TIMER", "TIMER_WAITING_FOR_GAME_STARTED");
				// On the UI thread the search animation is ended, the game initialised, cancel and
				// magnifier hidden, and the counter shown with the starting "value".
				hostActivity.get().runOnUiThread(new Runnable() {
					public void run() {
						if (animator != null && animator.isRunning()) {
                            Log.d("TIMER", "animator.end()");
							animator.end();
						}

						gameContext.getClient().initGame();

						cancel.setVisibility(View.GONE);

						counter.setText(Integer.toString(params.getInt("value")));
						counter.setVisibility(View.VISIBLE);

						magnifier.setVisibility(View.GONE);

					}
				});
				break;

			case 53: {
                Main.isWorkSeachOpponent = false;
				// Posted at the front of the handler queue, so the counter tick runs before
				// messages already waiting there.
				handler.postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						Log.d("COUNTERXXX", Integer.toString(params.getInt("value")));
						counter.setText(Integer.toString(params.getInt("value")));
					}
				});
				break;
			}

			case 52:
                Main.isWorkSeachOpponent = false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The state-loss variant lets the dialog close even after the activity has
						// saved its state.
						dismissAllowingStateLoss();
						gameContext.getGame().setGameState(0);
					}
				});
				break;

			case 54:
                Main.isWorkSeachOpponent = false;
                hostActivity.get().runOnUiThread(new Runnable() {
					public void run() {
						gameContext.getClient().startGame();
						// The listener is taken from the host activity again if onDetach has
						// cleared it, so the game-start notice is still delivered.
						if (listener == null) listener = (WaitingForGameDialogListener) hostActivity.get();
						listener.onOpponentFound();
						// The overridden dismissAllowingStateLoss also calls
						// onWaitingForGameDialogDismissed, so the listener gets onOpponentFound
						// first and then the dismissal.
						dismissAllowingStateLoss();
					}
				});
				break;
		}
	}

	private void updateOpponentInfo() {
		// Reads the opponent from the game, not from the client, and marks the opponent as found.
		setOpponent(gameContext.getGame().getOpponentInfo());
		opponentFound = true;
	}

	// ---------------------------------
	// Host activity callback
	// ---------------------------------

	@Override
	public void onAttach(Activity activity) {
        Log.d("WAITING_FOR_GAME", "attach");
		super.onAttach(activity);
        // The activity is stored before the type check; a host that does not implement the
        // listener makes attach throw ClassCastException.
        hostActivity = new WeakReference<Activity>(activity);

		if (activity instanceof WaitingForGameDialogListener) {
			listener = (WaitingForGameDialogListener) activity;
		} else {
			throw new ClassCastException(activity.toString());
		}
	}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed entry goes in before the superclass saves, so the outgoing bundle always holds
        // at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
	public void onDetach() {
        Log.d("WAITING_FOR_GAME", "detach");
		// Cancelling stops the update listener from moving the magnifier after detach.
		if (animator != null) animator.cancel();
		listener = null;
		super.onDetach();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The listener is told after the dialog is dismissed, and only while the dialog is
		// attached.
		if (listener != null) listener.onWaitingForGameDialogDismissed();
	}

	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();
		if (listener != null) listener.onWaitingForGameDialogDismissed();
	}

	public interface WaitingForGameDialogListener {
		public void onOpponentFound();
		public void onWaitingForGameDialogDismissed();
		public void onLeaveGame();
	}

}
