/*
 * Shows the help layout in a fullscreen translucent dialog whose only control, a close button,
 * dismisses it.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import pritetra.zalnovio.R;

public class HelpDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View help = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_help, null);
        View closeBtn = help.findViewById(R.id.close);
        closeBtn.setOnClickListener(mOnClose);
        dialog.setContentView(help);
        return dialog;
    }

    /**
     * Kept in a field and attached to the close button when the dialog is created.
     */
    private View.OnClickListener mOnClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
