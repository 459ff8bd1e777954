/*
 * Asks the player to watch a video. Tapping the watch text plays a click sound, tells the host
 * through WatchVideoDialogListener and closes the dialog; the close button only plays the sound
 * and closes. The host must implement the listener, which onAttach checks, and must be Main for
 * the casts in the handlers; game events are ignored.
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

public class WatchVideoDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * Valid only between onAttach and onDetach.
     */
    private WatchVideoDialogListener listener;
    private TextView watch;
    private Button close2;

    @Override
    public Dialog onCreateDialog(Bundle state) {
        AppContext appContext = (AppContext) ((Main) getActivity()).getApplicationContext();
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootView = inflater.inflate(R.layout.dialog_watch_video, null);

        // A TextView serves as the watch button; any view accepts a click listener.
        watch = (TextView) rootView.findViewById(R.id.watch);
        watch.setOnClickListener(mOnWatchClicked);
        close2 = (Button) rootView.findViewById(R.id.close2);
        close2.setOnClickListener(mOnClose2Clicked);

        dialog.setContentView(rootView);

        return dialog;
    }

    private View.OnClickListener mOnWatchClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Main) getActivity()).playSound(R.raw.click_simple);
            // The host is told before dismiss, while the dialog is still attached.
            listener.onWatchVideoDialogWatchVideo();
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
        if (activity instanceof WatchVideoDialogListener) {
            listener = (WatchVideoDialogListener) activity;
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
    public void onGameEvent(Game game, int code, Params params) {

    }

    public interface WatchVideoDialogListener {
        public void onWatchVideoDialogWatchVideo();
    }

}
