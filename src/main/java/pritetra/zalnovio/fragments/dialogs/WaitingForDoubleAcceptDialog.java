/*
 * Shows a wait message naming the opponent and a countdown that the back key cannot close. The
 * base class feeds game events into onGameEvent: codes 22, 56 and 126 close the dialog, codes 14
 * and 16 refresh the countdown, and code 14 with "isGlobal" set also turns it red.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;

public class WaitingForDoubleAcceptDialog extends ZalnovioDialogFragmentAbstract {

	private TextView message;
	private TextView timer;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(), R.style.ChooseGameTypeDialog);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View rootView = inflater.inflate(R.layout.dialog_waiting_for_double, null);

		message = ((TextView) rootView.findViewById(R.id.message));
		// The name is read once, when the dialog is created, so the message keeps the opponent the
		// client held at that moment.
		message.setText(String.format(getResources().getString(R.string.msg_waiting_for_double), gameContext.getClient().getOpponentInfo().getName()));
		timer = ((TextView) rootView.findViewById(R.id.timer));

		dialog.setContentView(rootView);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Returning true consumes the back key so the user cannot leave this screen; other
				// keys keep default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) return true;
				return false;
			}
		});

		return dialog;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onGameEvent(Game game, int code, final Params params) {
		switch (code) {
			case 22:
			case 56:
			case 126:
				// dismiss is posted through the shared handler rather than called inside the event
				// callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
				break;

			case 14:
				// No branch resets the colour, so once it is red, later code-16 updates also show
				// red text.
				if(params.getBoolean("isGlobal")) {
					timer.setTextColor(Color.parseColor("#ff2b35"));
				}
				// fall through
			case 16:
				timer.setText(Utils.secondsToStr(params.getInt("value")));
				break;
		}

	}

}
