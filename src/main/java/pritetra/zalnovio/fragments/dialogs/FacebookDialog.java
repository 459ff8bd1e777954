/*
 * Shows a fixed-size popup with HTML-formatted text, a close control and an OK button, all built
 * in onCreateDialog from a layout resource. Closing only dismisses, while OK first tells the
 * hosting activity through FacebookDialogListener and then dismisses, so that activity must
 * implement the interface.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.utils.DynamicAlphaTouchListener;

public class FacebookDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * Callback the hosting activity must implement; the OK button casts getActivity() to it, so a
     * host without it fails with ClassCastException when OK is tapped.
     */
    public interface FacebookDialogListener {
        void onFacebookDialogOkClicked();
    }

    /**
     * Game events are ignored, so the dialog's content does not change after creation.
     */
    @Override
    public void onGameEvent(Game game, int eventCode, Params params) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // make background to be transparent

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.facebook_dialog, null);

        // getDimension returns pixels as a float for the current density, and the cast truncates,
        // so 200.7 becomes 200.
        int facebookDialogWidth = (int) getResources().getDimension(R.dimen.facebook_dialog_width);
        int facebookDialogHeight = (int) getResources().getDimension(R.dimen.facebook_dialog_height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(facebookDialogWidth, facebookDialogHeight);
        // The layout params give the content exactly these pixel sizes instead of the sizes in the
        // layout file.
        dialog.setContentView(view, params);
        attachListeners(view);

        TextView text = (TextView)view.findViewById(R.id.facebook_popup_text);
        // Html.fromHtml turns the markup in the string resource into styled text before it is
        // shown.
        text.setText(Html.fromHtml(getResources().getString(R.string.facebook_dialog_text)));

        return dialog;
    }

    private void attachListeners(View view) {
        view.findViewById(R.id.facebook_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        Button okButton = (Button) view.findViewById(R.id.facebook_popup_ok_button);
        okButton.setOnTouchListener(new DynamicAlphaTouchListener());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FacebookDialogListener) getActivity()).onFacebookDialogOkClicked();
                dismiss();
            }
        });
    }
}
