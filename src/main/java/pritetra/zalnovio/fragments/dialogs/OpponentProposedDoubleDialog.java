package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

/**
 * The opponent offers a double ("withAllIn" false) or an all-in ("withAllIn" true). Accept shows
 * the new stake ("doubleStake" or "allIn"), decline the current stake ("oldStake") that declining
 * loses. The game ending closes the dialog.
 */
public class OpponentProposedDoubleDialog extends ZalnovioDialogFragmentAbstract {

    private Button accept;
    private Button decline;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_opponent_proposed_double, null);
        Bundle arguments = getArguments();
        final boolean withAllIn = arguments.getBoolean("withAllIn");
        long newStake = withAllIn ? arguments.getLong("allIn") : arguments.getLong("doubleStake");

        accept = (Button) view.findViewById(R.id.accept);
        accept.setText(accept.getText() + "\n" + Utils.pointsToStr(newStake));
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_select);
                if (withAllIn) {
                    gameClient.acceptAllIn();
                } else {
                    gameClient.acceptDouble();
                }
                dismiss();
            }
        });

        decline = (Button) view.findViewById(R.id.decline);
        decline.setText(decline.getText() + "\n-" + Utils.pointsToStr(arguments.getLong("oldStake")));
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                // Declining is reported to the server as a lost game.
                gameClient.rejectDouble();
                dismiss();
            }
        });

        dialog.setContentView(view);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The opponent waits for an answer, so back cannot close this dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }

    @Override
    public void onGameEvent(Game game, int code, Params params) {
        switch (code) {
            // Game won or lost, for example when the opponent leaves meanwhile.
            case 9:
            case 10:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                });
                break;
        }
    }
}
