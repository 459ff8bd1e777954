/*
 * Runs a countdown flash-sale popup. onCreateDialog builds the view with fixed texts and an
 * initial 00:21:59 time. After that, each event with code 105 passed to onGameEvent rewrites the
 * time line, and the dialog closes once that event's "currentValue" reaches zero or below. The
 * hours, minutes and seconds fields hold the last displayed time and are shared by both methods.
 * Both buttons play a click and dismiss with state loss allowed. Buy then calls onAddChips on the
 * host activity, cast to LobbyFragment.LobbyFragmentListener.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.fragments.LobbyFragment;
import pritetra.zalnovio.utils.Utilites;

public class SpecialOfferDialogFlashSale1 extends ZalnovioDialogFragmentAbstract {

    private String massiveInGameText = "Prepare yourself for massive in-game";
    private TextView massiveInGameSpecialOffer;
    private String flashSalesText = "FLASH SALES!";
    private TextView flashSalesSpecialOffer;
    /**
     * These hold the last displayed time parts. They are set to the initial values in
     * onCreateDialog and replaced on each countdown update.
     */
    private String hoursValue;
    private String minutesValue;
    private String secondsValue;
    private String bodyText;
    private TextView tvExpireBody;
    private Button buttonSpecialOffer;
    private String buyButtonText = "GET CHIPS";

    @Override
    public void onGameEvent(Game game, int objectCode, final Params params) {
        // countdown update: close when time is up, otherwise show the remaining time
        if (objectCode == 105) {
            // Views are touched only inside the Runnable posted to the inherited handler, never
            // directly in onGameEvent. params is declared final so the Runnable can read it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A count of zero or less closes the dialog instead of showing a time.
                    // dismissAllowingStateLoss avoids the IllegalStateException that dismiss would
                    // throw if the posted task runs after the host's state has been saved.
                    if (params.getInt("currentValue") <= 0) {
                        dismissAllowingStateLoss();
                    } else {
                        // Indexes 0 to 2 require secsToTime to yield at least three
                        // colon-separated parts. These parts are rejoined with colons into the
                        // expire line.
                        String[] timeValues = Utils.secsToTime(params.getInt("currentValue")).split(":");
                        hoursValue = timeValues[0];
                        minutesValue = timeValues[1];
                        secondsValue = timeValues[2];

                        bodyText = hoursValue + ":" + minutesValue + ":" + secondsValue;
                        // This relies on onCreateDialog having run first, since that is where
                        // tvExpireBody is assigned.
                        tvExpireBody.setText(bodyText);
                    }
                }

            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_special_offer_flash_sale1, null);

        massiveInGameSpecialOffer = (TextView) dialogView.findViewById(R.id.dialog_special_offer_flash_sale_tv_massive_in_game);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, massiveInGameSpecialOffer);
        massiveInGameSpecialOffer.setText(massiveInGameText);

        flashSalesSpecialOffer = (TextView) dialogView.findViewById(R.id.dialog_special_offer_flash_sale_tv_flash_sales);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, flashSalesSpecialOffer);
        flashSalesSpecialOffer.setText(flashSalesText);

        tvExpireBody = (TextView) dialogView.findViewById(R.id.dialog_special_offer_flash_sale_tv_expire_body);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, tvExpireBody);
        // Initial time shown until the first countdown event replaces it.
        hoursValue = "00";
        minutesValue = "21";
        secondsValue = "59";
        bodyText = hoursValue + ":" + minutesValue + ":" + secondsValue;
        tvExpireBody.setText(bodyText);

        buttonSpecialOffer = (Button) dialogView.findViewById(R.id.dialog_special_offer_buy_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonSpecialOffer);
        if (buyButtonText != null) {
            buttonSpecialOffer.setText(buyButtonText);
        }

        dialog.setContentView(dialogView);

        attachListeners(dialogView);

        return dialog;

    }

    private void attachListeners(View dialogView) {
        dialogView.findViewById(R.id.dialog_special_offer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                // Dismissing with state loss allowed lets the tap work even after the host's state
                // has been saved.
                SpecialOfferDialogFlashSale1.this.dismissAllowingStateLoss();
            }
        });

        dialogView.findViewById(R.id.dialog_special_offer_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                // The dialog is dismissed before onAddChips is called. For both casts, the host
                // activity must be a Main that implements LobbyFragment.LobbyFragmentListener.
                SpecialOfferDialogFlashSale1.this.dismissAllowingStateLoss();
                ((LobbyFragment.LobbyFragmentListener)getActivity()).onAddChips();
            }
        });

    }

}
