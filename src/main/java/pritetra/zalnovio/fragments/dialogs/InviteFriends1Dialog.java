/*
 * Shows a full-screen menu of invite channels and forwards each tap to the host activity through
 * onInviteFriends1DialogListener, while the close button dismisses the dialog. The listener is
 * taken from the activity in onAttach and cleared in onDetach, so the button handlers depend on
 * the fragment being attached. Handlers that play a click sound cast getActivity() to Main.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.AppContext;

public class InviteFriends1Dialog extends ZalnovioDialogFragmentAbstract {

	/**
	 * The host activity must implement this; onAttach fails otherwise.
	 */
	public interface onInviteFriends1DialogListener {
		public void onInviteFriends1DialogFacebook();
		public void onInviteFriends1DialogMail();
		public void onInviteFriends1DialogWhatsApp();
		public void onInviteFriends1DialogSms();
		public void onInviteFriends1DialogMoreOptions();
	}

	private onInviteFriends1DialogListener listener;

	private Button fb;
	private Button mail;
	private Button whats_app;
	private Button sms;
	private Button more_options;
	private Button close2;

	/**
	 * The Facebook and mail handlers forward the tap without a click sound, unlike the other four.
	 */
	private View.OnClickListener mOnFbClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listener.onInviteFriends1DialogFacebook();
		}
	};
	private View.OnClickListener mOnMailClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listener.onInviteFriends1DialogMail();
		}
	};
	private View.OnClickListener mOnWhatsAppClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((Main)getActivity()).playSound(R.raw.click_simple);
			listener.onInviteFriends1DialogWhatsApp();
		}
	};
	private View.OnClickListener mOnSmsClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((Main)getActivity()).playSound(R.raw.click_simple);
			listener.onInviteFriends1DialogSms();
		}
	};
	private View.OnClickListener mOnMoreOptionsClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((Main)getActivity()).playSound(R.raw.click_simple);
			listener.onInviteFriends1DialogMoreOptions();
		}
	};
	private View.OnClickListener mOnClose2Clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((Main)getActivity()).playSound(R.raw.click_simple);
			dismiss();
		}
	}; 

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AppContext appContext = (AppContext) ((Main) getActivity()).getApplicationContext();

		Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_friends1, null);
		close2 = (Button) dialogLayout.findViewById(R.id.close2);
		close2.setOnClickListener(mOnClose2Clicked);
		fb = (Button) dialogLayout.findViewById(R.id.fb);
		fb.setOnClickListener(mOnFbClicked);
		mail = (Button) dialogLayout.findViewById(R.id.mail);
		mail.setOnClickListener(mOnMailClicked);
		whats_app = (Button) dialogLayout.findViewById(R.id.whats_up);
		whats_app.setOnClickListener(mOnWhatsAppClicked);
		sms = (Button) dialogLayout.findViewById(R.id.sms);
		sms.setOnClickListener(mOnSmsClicked);
		more_options = (Button) dialogLayout.findViewById(R.id.more_options);
		more_options.setOnClickListener(mOnMoreOptionsClicked);


		dialog.setContentView(dialogLayout);

		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A failed cast is rethrown as a new ClassCastException whose message is the
			// activity's toString().
			listener = (onInviteFriends1DialogListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the host activity after detach; the next onAttach sets it again.
		listener = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * This menu takes no action on game events.
	 */
	@Override
	public void onGameEvent(Game game, int event, Params params) {
	}

}
