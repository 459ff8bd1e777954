/*
 * Inflates the rate popup, shows the bonus from the arguments and wires two buttons. Rate sends
 * sendUserRatedApp through gameContext's server and then asks Main to open the store; not now
 * closes without telling anyone.
 */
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

/**
 * Asks the player to rate the app for the chip bonus in the "chips" argument. Rate opens the
 * store page and tells the server, which grants the bonus; not now only closes.
 */
public class RateAppDialog extends ZalnovioDialogFragmentAbstract {

    private TextView text;

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_my_app_popup, null);

        text = (TextView) view.findViewById(R.id.rate_app_dialog_text);
        // The bonus is read as an int, unlike the long stakes of the other dialogs; 2500 shows as
        // "+2,500".
        text.setText("+" + Utils.pointsToStr(getArguments().getInt("chips")));

        view.findViewById(R.id.rate_app_rate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                // The server is told first, before the store opens and the dialog closes, so the
                // report does not depend on what the user does in the store.
                gameContext.getServer().sendUserRatedApp();
                ((Main) getActivity()).goToPlayMarket();
                dismiss();
            }
        });

        view.findViewById(R.id.rate_app_not_now_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });

        dialog.setContentView(view);

        return dialog;
    }
}
