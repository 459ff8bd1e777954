/*
 * Builds a full-screen translucent dialog. Its double and all-in buttons append their stake from
 * the arguments to their label and send the matching request through gameClient, while cancel
 * tells gameClient the proposal was dropped. Every button closes the dialog after its call, back
 * is swallowed, and game-end events dismiss it through handler.
 */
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
 * After the player presses double: offer the opponent a double ("doubleStake") or an all-in
 * ("allInStake"), or cancel, which brings the hidden game buttons back. The game ending closes the
 * dialog.
 */
public class ProposeAllInDialog extends ZalnovioDialogFragmentAbstract {

    private Button doubleButton;
    private Button allInButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_propose_all_in, null);
        Bundle arguments = getArguments();

        doubleButton = (Button) view.findViewById(R.id.double_button);
        // A label text T with a doubleStake of 2500 becomes T, a line break, then 2,500, so the
        // stake sits on a second line.
        doubleButton.setText(doubleButton.getText() + "\n" + Utils.pointsToStr(arguments.getLong("doubleStake")));
        doubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_select);
                // gameClient, from the base class, carries the choice; the dialog itself keeps no
                // state about it.
                gameClient.requestDouble();
                dismiss();
            }
        });

        allInButton = (Button) view.findViewById(R.id.all_in_button);
        allInButton.setText(allInButton.getText() + "\n" + Utils.pointsToStr(arguments.getLong("allInStake")));
        allInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_select);
                gameClient.requestAllIn();
                dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                gameClient.onPlayerCanceledDoubleProposal();
                dismiss();
            }
        });

        dialog.setContentView(view);

        // Returning true consumes only back, for both its down and up events; other keys return
        // false and go on to the dialog's default handling.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back would leave the game buttons hidden, so only cancel closes without a choice.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }

    @Override
    public void onGameEvent(Game game, int code, Params params) {
        // Every other event code is ignored, so the dialog stays open through ordinary moves.
        switch (code) {
            // Game won or lost, for example when the opponent leaves meanwhile.
            case 9:
            case 10:
                // Posted through handler instead of dismissing on the thread that delivered the
                // game event.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The event may arrive after the host saved its state, where a plain
                        // dismiss would throw IllegalStateException.
                        dismissAllowingStateLoss();
                    }
                });
                break;
        }
    }
}
