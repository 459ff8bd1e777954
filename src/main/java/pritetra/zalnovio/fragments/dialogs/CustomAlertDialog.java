/*
 * Shows the "message" argument in a full-screen layout with a close button that dismisses it. An
 * optional Runnable given to the constructor runs whenever the fragment detaches, including after
 * the dialog is dismissed.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pritetra.zalnovio.R;

public class CustomAlertDialog extends DialogFragment {
	private TextView message;
	private Button close;

	/**
	 * Held only in this field and not in the arguments, so an instance the system recreates
	 * through the no-argument constructor has no action.
	 */
	private Runnable mOnDetachAction = null;

	private View.OnClickListener mOnCloseCliked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public CustomAlertDialog() {
	}

	public CustomAlertDialog(Runnable onDetachAction) {
		mOnDetachAction = onDetachAction;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		View view;
		LayoutInflater inflater;


		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		inflater = LayoutInflater.from(getActivity());
		view = inflater.inflate(R.layout.dialog_opponent_declined, null);

		message = (TextView) view.findViewById(R.id.message);
		// The fragment must be given arguments containing "message".
		message.setText(getArguments().getString("message"));

		view.findViewById(R.id.close).setOnClickListener(mOnCloseCliked);

		dialog.setContentView(view);

		return dialog;
	}

	@Override
	public void onDetach() {
		// Runs before super.onDetach, while the fragment is still attached to its activity.
		if (mOnDetachAction != null) {
			mOnDetachAction.run();
		}
		super.onDetach();
	}


}
