/*
 * Shows a full-screen translucent wait screen that the back key cannot close, and logs its
 * lifecycle under the tag WAIT_DIALOG. It extends DialogFragment directly, so unlike the other
 * dialogs here it receives no game events.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import pritetra.zalnovio.R;

public class WaitDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("WAIT_DIALOG", "onCreateDialog()");

        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(inflater.inflate(R.layout.dialog_wait, null));

        // Returning true for KEYCODE_BACK consumes the key so the dialog is not cancelled; every
        // other key returns false and is handled normally.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    public void onResume(){
        Log.d("WAIT_DIALOG", "onResume()");
        super.onResume();
        // Installs the same back-key filter again on the dialog built in onCreateDialog, replacing
        // the earlier listener each time the fragment resumes.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("WAIT_DIALOG", "onSaveInstanceState()");
        // Only logs; saving state is left to the base class.
        super.onSaveInstanceState(outState);
    }
}
