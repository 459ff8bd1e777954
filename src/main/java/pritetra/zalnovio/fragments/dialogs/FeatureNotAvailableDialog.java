/*
 * Builds a standard alert titled "Alert" with a message from a string resource. It offers an OK
 * button that only dismisses and a Facebook-login button that asks the hosting activity to start
 * the login and then dismisses.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import pritetra.zalnovio.R;

public class FeatureNotAvailableDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setTitle("Alert")
			.setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}
			})
			.setNegativeButton(getResources().getString(R.string.login_with_facebook_button_text), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((FeatureNotAvailableDialogListener)getActivity()).onUserRequestedLoginWithFacebook();
					dismiss();
				}
			})
			.setMessage(getResources().getString(R.string.login_with_facebook_message_text))
			.create();
	}
	
	public interface FeatureNotAvailableDialogListener {
		void onUserRequestedLoginWithFacebook();
	}
}
