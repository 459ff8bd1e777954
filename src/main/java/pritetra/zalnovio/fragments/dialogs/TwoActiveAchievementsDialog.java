/*
 * Shows a full-screen dialog with two buttons. Watch plays a click sound, notifies the host
 * activity's TwoActiveAchievementsDialogListener when there is one, and dismisses; close2 plays
 * the sound and dismisses. The listener is picked up in onAttach and dropped in onDetach, so
 * clicks reach only a host that is still attached.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.AppContext;

public class TwoActiveAchievementsDialog extends ZalnovioDialogFragmentAbstract {
    private TextView watch;
    private Button close2;
    private TwoActiveAchievementsDialogListener listener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppContext app = (AppContext) ((Main) getActivity()).getApplicationContext();

        Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View content = inflater.inflate(R.layout.dialog_two_achievements, null);


        watch = (TextView) content.findViewById(R.id.watch);
        // Both click listeners are field initializers, so they already exist when onCreateDialog
        // assigns them.
        watch.setOnClickListener(mOnWatchClicked);

        close2 = (Button) content.findViewById(R.id.close2);
        close2.setOnClickListener(mOnClose2Clicked);

        dialog.setContentView(content);

        return dialog;
    }


    /**
     * Handles watch button onClick event.
     */
    private View.OnClickListener mOnWatchClicked = new View.OnClickListener() {
        public void onClick(View v) {
            ((Main) getActivity()).playSound(R.raw.click_simple);
            // The listener is taken from the host activity on attach and is called only when set.
            if (listener != null) {
                listener.onTwoActiveAchievementsDialog();
            }
            dismiss();
        }
    };

    /**
     * Handles close2 button onClick event.
     */
    private View.OnClickListener mOnClose2Clicked = new View.OnClickListener() {
        public void onClick(View v) {
            ((Main) getActivity()).playSound(R.raw.click_simple);
            // Close2 never notifies the listener; it only dismisses.
            dismiss();
        }
    };

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener is still accepted; watch then only
        // dismisses.
        if (activity instanceof TwoActiveAchievementsDialogListener) {
            listener = (TwoActiveAchievementsDialogListener) activity;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Cleared so the dialog keeps no reference to a detached activity.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    public interface TwoActiveAchievementsDialogListener {
        void onTwoActiveAchievementsDialog();
    }
}
