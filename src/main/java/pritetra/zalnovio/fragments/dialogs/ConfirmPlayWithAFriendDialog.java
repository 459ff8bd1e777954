/*
 * Shows an invitation to play a friend for a stake, with a countdown, and forwards approve or
 * decline to the hosting activity's listener as a GameConfirmation built from the arguments. A
 * java.util.Timer started in onCreate ticks every second and posts to the main-thread handler,
 * which decrements timeLeft and declines automatically when it drops below zero. The flags tie
 * this to the lifecycle: after onSaveInstanceState dismissal is skipped, and onResume later sends
 * the pending decline or retries the dismissal.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalnovio.core.impl.GameConfirmation;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import pritetra.zalnovio.R;

public class ConfirmPlayWithAFriendDialog extends ZalnovioDialogFragmentAbstract {

	private TextView message;
	private TextView stake;
	private TextView timer;
	private Button approve;
	private Button decline;
	/**
	 * Hides the base class's handler; ticks are posted here so timeLeft and the views change only
	 * on this handler's thread.
	 */
	private Handler handler = new Handler();
	/**
	 * A daemon timer thread, so it cannot keep the process alive on its own.
	 */
	private Timer timerInstance = new Timer(true);
	private long timeLeft = 10;
	/**
	 * Set when the countdown expires. After that, every resume sends the decline if it was not sent
	 * yet, or retries the dismissal that was skipped while state was saved.
	 */
	private boolean timeIsLeft = false;
	/**
	 * Set once the decline callback has run, so onResume does not send it a second time.
	 */
	private boolean declineSent = false;
	/**
	 * True between onSaveInstanceState and the next onResume; while set,
	 * releaseResourcesAndCloseDialog cancels the timer but does not dismiss.
	 */
	private boolean dialogDestroyed = false;

	private ConfirmPlayWithAFriendDialogListener listener;
	private GameConfirmation confirmation;
	private GameEventsDispatcher dispatcher;

	@Override
	public void onResume() {
		super.onResume();

		dialogDestroyed = false;

		if (timeIsLeft) {
			if (declineSent) {
				releaseResourcesAndCloseDialog();
			} else {
				declineGameInvitation(confirmation);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Stops further ticks once the dialog is gone; calling cancel again elsewhere has no
		// effect.
		if (timerInstance != null) {
			timerInstance.cancel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startTimer();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		dialogDestroyed = true;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		View view;
		LayoutInflater inflater;

		gameContext = (GameContext) getActivity().getApplicationContext();

		Bundle arguments = getArguments();
		String name = arguments.getString("name");
		long stake = arguments.getLong("stake");
		String requestId = arguments.getString("requestId");
		String facebookId = arguments.getString("facebookId");
		// Overwrites the field's default with the argument, falling back to 10 seconds.
		timeLeft = arguments.getLong("timeLeft", 10);
		confirmation = new GameConfirmation(requestId, facebookId, stake);

		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		inflater = LayoutInflater.from(getActivity());
		view = inflater.inflate(R.layout.dialog_request_for_play_with_opponent, null);

		message = (TextView) view.findViewById(R.id.message);
		message.setText(getResources().getString(R.string.msg_confirm_play_with_a_friend, name));
		this.stake = (TextView) view.findViewById(R.id.stake);
		this.stake.setText(Utils.longToString(stake));
		timer = (TextView) view.findViewById(R.id.timer);
		decline = (Button) view.findViewById(R.id.decline);
		decline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				declineGameInvitation(confirmation);
			}
		});
		approve = (Button) view.findViewById(R.id.approve);
		approve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onApprovePlayWithAFriend(confirmation);
				// The listener is notified before the timer is cancelled and the dialog closed.
				releaseResourcesAndCloseDialog();
			}
		});

		dialog.setContentView(view);

		return dialog;
	}

	/**
	 * declineSent is set before closing so a resume that follows does not repeat the callback.
	 */
	private void declineGameInvitation(GameConfirmation confirmation) {
		listener.onDeclinePlayWithAFriend(confirmation);
		declineSent = true;
		releaseResourcesAndCloseDialog();
	}

	private void releaseResourcesAndCloseDialog() {
		timerInstance.cancel();
		if (!dialogDestroyed) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof ConfirmPlayWithAFriendDialogListener)) {
			throw new ClassCastException(activity.toString());
		}
		listener = (ConfirmPlayWithAFriendDialogListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	private void startTimer() {
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Ticks already queued after expiry do nothing.
						if (timeIsLeft) {
							return;
						}
						// Starting from 10, ticks show 9 down to 0, and the eleventh takes
						// timeLeft to -1 and triggers the decline, about ten seconds after the
						// first tick.
						if (--timeLeft < 0) {
							timeIsLeft = true;
							// Runs on the main thread. Without a listener, the decline waits for the next resume.
							if (listener != null) {
								declineGameInvitation(confirmation);
							} else {
								timerInstance.cancel();
							}
						} else {
							timer.setText(Utils.secondsToStr(timeLeft));
						}
					}
				});
			}
		};

		// The first tick fires after 1 ms and then once every 1000 ms at a fixed rate.
		timerInstance.scheduleAtFixedRate(task, 1l, 1000l);
	}

	@Override
	public void onGameEvent(Game game, int eventId, Params params) {

	}

	public interface ConfirmPlayWithAFriendDialogListener {
		void onApprovePlayWithAFriend(GameConfirmation confirmation);
		void onDeclinePlayWithAFriend(GameConfirmation confirmation);
	}
}
