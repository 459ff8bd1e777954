/*
 * Shows a full-screen offer dialog whose logo, title and description come from the client's
 * current special offer type, plus a countdown split across hours, minutes and seconds labels.
 * onCreateDialog sets the content view, then initialize looks up the views, wires buy and close,
 * and fills the text. Buy plays a click, dismisses and asks the hosting activity to add chips,
 * while close only plays the click and dismisses. onGameEvent handles event 105 through the
 * inherited handler. It closes the dialog when the remaining value is zero or less and otherwise
 * writes each time part into its own label.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.fragments.LobbyFragment;

public class SpecialOfferDiscountDialog extends ZalnovioDialogFragmentAbstract{

    /**
     * Kept as fields because countdown updates arrive after initialize has run.
     */
    private TextView hours;
    private TextView minutes;
    private TextView seconds;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater factory = LayoutInflater.from(getActivity());

        View dialogView = factory.inflate(R.layout.dialog_special_offer_discount, null);
        dialog.setContentView(dialogView);

        initialize(dialogView);

        return dialog;
    }

    private void initialize(final View dialogView) {
        TextView title = (TextView)dialogView.findViewById(R.id.title);
        TextView description = (TextView)dialogView.findViewById(R.id.description);
        Button buy = (Button)dialogView.findViewById(R.id.buy);
        // Cast to Button, so the close view in this layout must be a Button.
        Button close = (Button)dialogView.findViewById(R.id.close);
        ImageView logo = (ImageView)dialogView.findViewById(R.id.logo);

        hours = (TextView)dialogView.findViewById(R.id.hours);
        minutes = (TextView)dialogView.findViewById(R.id.minutes);
        seconds = (TextView)dialogView.findViewById(R.id.seconds);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);
                (SpecialOfferDiscountDialog.this).dismissAllowingStateLoss();
                ((LobbyFragment.LobbyFragmentListener)getActivity()).onAddChips();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);
                (SpecialOfferDiscountDialog.this).dismissAllowingStateLoss();
            }
        });

        // Only DISCOUNT and MORE_CHIPS set content; any other offer type leaves the layout's
        // default logo, title and description.
        switch (gameClient.getSpecialOfferType()){
            case DISCOUNT:
                logo.setImageResource(R.drawable.dialog_special_offer_50off);
                title.setText(getResources().getString(R.string.special_offer_discount_dialog_discount_title));
                description.setText(getResources().getString(R.string.special_offer_discount_dialog_discount_description));
                break;
            case MORE_CHIPS:
                logo.setImageResource(R.drawable.dialog_special_offer_plus50);
                title.setText(getResources().getString(R.string.special_offer_discount_dialog_more_chips_title));
                description.setText(getResources().getString(R.string.special_offer_discount_dialog_more_chips_description));
                break;
        }
    }

    @Override
    public void onGameEvent(Game game, int event, final Params params) {
        // Special offer countdown update
        if (event == 105) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A remaining value of zero or less ends the offer by dismissing the dialog
                    // instead of updating it.
                    if (params.getInt("currentValue") <= 0) {
                        (SpecialOfferDiscountDialog.this).dismissAllowingStateLoss();
                    } else {
                        // Each part is indexed directly, so the formatted time must hold at least
                        // two colons; a value such as "00:10:05" fills hours "00", minutes "10"
                        // and seconds "05".
                        String s = Utils.secsToTime(params.getInt("currentValue"));
                        String[] expireTimeArr = s.split(":");
                        hours.setText(expireTimeArr[0]);
                        minutes.setText(expireTimeArr[1]);
                        seconds.setText(expireTimeArr[2]);
                    }
                }
            });
        }
    }
}
