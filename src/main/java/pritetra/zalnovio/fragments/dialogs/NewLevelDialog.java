package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

/**
 * Shows the level just reached ("level" int argument) and its chip reward ("reward" long). The
 * host activity must implement NewLevelDialogListener, which hears of every dismissal.
 */
public class NewLevelDialog extends ZalnovioDialogFragmentAbstract {

    private TextView level;
    private TextView reward;

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_newlevel, null);
        Bundle arguments = getArguments();

        level = (TextView) view.findViewById(R.id.level);
        level.setText(Integer.toString(arguments.getInt("level")));
        reward = (TextView) view.findViewById(R.id.chips_value);
        // A reward of 2500 shows as "+2,500".
        reward.setText("+" + Utils.pointsToStr(arguments.getLong("reward")));

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host shows the next queued level from this callback.
        if (getActivity() != null) {
            ((NewLevelDialogListener) getActivity()).onNewLevelDialogDismissed();
        }
    }

    public interface NewLevelDialogListener {
        public void onNewLevelDialogDismissed();
    }
}
