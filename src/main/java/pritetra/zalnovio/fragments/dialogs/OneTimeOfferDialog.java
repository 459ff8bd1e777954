package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.fragments.LobbyFragment;

/**
 * Shown once to a new user: the chips they start with, and a way into the chip shop. The host
 * must be Main and implement LobbyFragment.LobbyFragmentListener.
 */
public class OneTimeOfferDialog extends ZalnovioDialogFragmentAbstract {

    private TextView chips;

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_one_time_offer, null);

        chips = (TextView) view.findViewById(R.id.you_won_chips_count);
        chips.setText(Utils.pointsToStr(gameClient.getPlayerInfo().getPoints()));

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });

        view.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                // onAddChips asks the server for the chip packages, which then open the shop.
                ((LobbyFragment.LobbyFragmentListener) getActivity()).onAddChips();
                dismiss();
            }
        });

        dialog.setContentView(view);

        return dialog;
    }
}
