/*
 * Offers the choice of watching a video or buying chips, plus a close button. Each choice goes to
 * the host activity through onWatchVideoBuyChipsDialogListener before the dialog dismisses itself,
 * and the host must be Main, since the click handlers cast to it. Game events are ignored.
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

public class WatchVideoBuyChipsDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * Set in onAttach and cleared in onDetach, so the buttons can reach the host only while the
     * dialog is attached.
     */
    private onWatchVideoBuyChipsDialogListener listener;
    private Button watchVideoBtn;
    private Button buyChipsBtn;
    private Button close2;

    @Override
    public Dialog onCreateDialog(Bundle state) {
        // The cast to Main means any other host activity throws ClassCastException when the dialog
        // is built.
        AppContext appContext = (AppContext) ((Main) getActivity()).getApplicationContext();

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootView = inflater.inflate(R.layout.dialog_watch_buy, null);

        close2 = (Button)rootView.findViewById(R.id.close2);
        close2.setOnClickListener(mOnClose2Clicked);

        watchVideoBtn = (Button)rootView.findViewById(R.id.watch_video);
        watchVideoBtn.setOnClickListener(mOnWatchVideoBtnClicked);
        buyChipsBtn = (Button) rootView.findViewById(R.id.buy_chips);
        buyChipsBtn.setOnClickListener(mOnBuyBtnClicked);
        dialog.setContentView(rootView);

        return dialog;
    }

    private View.OnClickListener mOnWatchVideoBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the other two buttons, this one plays no click sound; the host is told before
            // the dialog closes.
            listener.onWatchVideoBuyChipsDialogWatch();
            dismiss();
        }
    };

    private View.OnClickListener mOnBuyBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Main) getActivity()).playSound(R.raw.click_simple);
            // The host gets the request first, then the dialog dismisses itself.
            listener.onWatchVideoBuyChipsDialogBuy();
            dismiss();
        }
    };

    private View.OnClickListener mOnClose2Clicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Main) getActivity()).playSound(R.raw.click_simple);
            dismiss();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener makes attach throw ClassCastException.
        if (activity instanceof onWatchVideoBuyChipsDialogListener) {
            listener = (onWatchVideoBuyChipsDialogListener) activity;
        } else {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * This dialog ignores every game event, whatever the code.
     */
    @Override
    public void onGameEvent(Game game, int code, Params params) {}



    /**
     * Implemented by the host activity: one method for each of the dialog's two choices.
     */
    public interface onWatchVideoBuyChipsDialogListener {

        public void onWatchVideoBuyChipsDialogWatch();
        public void onWatchVideoBuyChipsDialogBuy();
    }

}
