/*
 * Shows a message naming the invited user and a ten-second countdown, and closes when the
 * countdown runs out or when game event 29 or 1000 arrives. A daemon java.util.Timer started in
 * onCreate ticks on its own thread and posts each UI step through the base class handler. While
 * the state is saved, closing is put off: onSaveInstanceState sets dialogDestroyed and onResume
 * clears it and completes a close that was held back.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import pritetra.zalnovio.R;

public class WaitingForGameInvitationApprove extends ZalnovioDialogFragmentAbstract {

	private TextView timer;
	private String userName;
    /**
     * The timer is created once per instance, and cancelling it stops every later tick.
     */
    private Timer timerInstance = new Timer(true);
    private int timeLeft = 10;
    private boolean timeIsLeft = false;
    private boolean dialogDestroyed = false;

	@Override
	public Dialog onCreateDialog(Bundle state) {
		userName = getArguments().getString("user_name");

		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View rootView = inflater.inflate(R.layout.dialog_waiting_for_game_invitation_approve, null);

		((TextView) rootView.findViewById(R.id.message)).setText(String.format(getResources().getString(R.string.msg_waiting_for_game_invitation_approvement), userName));
		timer = ((TextView) rootView.findViewById(R.id.timer));

		dialog.setContentView(rootView);

		return dialog;
	}

    @Override
    public void onResume() {
        super.onResume();
        dialogDestroyed = false;
        // If a close was held back while the state was saved, it happens here.
        if(timeIsLeft == true) releaseResourcesAndCloseDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal cancels the timer so no further ticks post UI work.
        if(timerInstance != null) timerInstance.cancel();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        startTimer();
	}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onResume, releaseResourcesAndCloseDialog holds back its close.
        dialogDestroyed = true;
    }

    /**
     * The timer is cancelled in both branches; when the close is deferred, timeIsLeft makes
     * onResume call this again.
     */
    private void releaseResourcesAndCloseDialog() {
        timerInstance.cancel();
        if(!dialogDestroyed) dismissAllowingStateLoss();
        else timeIsLeft = true;
    }

    private void startTimer() {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // Trace: the first tick takes 10 to 9 and shows 9, the tenth shows 0, and the
                // eleventh makes it -1 and closes the dialog.
                if(--timeLeft < 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeIsLeft = true;
                            releaseResourcesAndCloseDialog();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            timer.setText(Utils.secondsToStr(timeLeft));
                        }
                    });
                }
            }
        };
        // First run after 1 ms, then one run every 1000 ms at a fixed rate.
        timerInstance.scheduleAtFixedRate(tt, 1, 1000);
    }

    @Override
	public void onGameEvent(Game game, int code, Params params) {
        if(code == 29 || code == 1000) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					releaseResourcesAndCloseDialog();
				}
			});
        }
	}

}
