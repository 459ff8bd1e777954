/*
 * Shows a full-screen jackpot-sale offer. Its top message comes from the "message" argument and
 * its expiry line from "date", alongside a fixed "Get More for Less" line and a "GET CHIPS"
 * button. onCreateDialog fills the views, then attachListeners wires close and buy. Both buttons
 * clear the static Game.SHOULD_SHOW_SPECIAL_OFFER flag and dismiss. Buy also stores the converted
 * "price" argument with Trackers and passes the "sku" argument to the host activity through
 * SpecialOfferDialogListener. Game events are ignored.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.utils.Trackers;
import pritetra.zalnovio.utils.Utilites;

public class SpecialOfferDialogJackpotSale extends ZalnovioDialogFragmentAbstract {

    /**
     * Callback the host activity must implement. The buy handler casts to this exact nested type,
     * which differs from the same-named interfaces in the other offer dialogs.
     */
    public interface SpecialOfferDialogListener {
        public void onSpecialOfferBuyClicked(String sku);
    }

    private String jackpotSaleSpecialOfferBodyMessEnjoyText = "Enjoy this offer before it EXPIRES!";
    private TextView jackpotSaleSpecialOfferBodyMessEnjoy;
    private String jackpotSaleSpecialOfferBodyMessGetMoreText = "Get More for Less";
    private TextView jackpotSaleSpecialOfferBodyMessGetMore;
    private String bodyText;
    private TextView tvExpireBody;
    private Button buttonSpecialOffer;
    private String buyButtonText = "GET CHIPS";

    @Override
    public void onGameEvent(Game game, int objectCode, Params args) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_special_offer_jackpot_sale, null);

        jackpotSaleSpecialOfferBodyMessEnjoy = (TextView) dialogView.findViewById(R.id.dialog_special_offer_jackpot_sale_body_mess_enjoy);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, jackpotSaleSpecialOfferBodyMessEnjoy);
        // The top message comes from the "message" argument, not from a fixed string.
        jackpotSaleSpecialOfferBodyMessEnjoy.setText(getArguments().getString("message"));

        jackpotSaleSpecialOfferBodyMessGetMore = (TextView) dialogView.findViewById(R.id.dialog_special_offer_jackpot_sale_body_mess_get_more);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, jackpotSaleSpecialOfferBodyMessGetMore);
        // The "Get More for Less" line is a constant field, not an argument.
        jackpotSaleSpecialOfferBodyMessGetMore.setText(jackpotSaleSpecialOfferBodyMessGetMoreText);

        tvExpireBody = (TextView) dialogView.findViewById(R.id.dialog_special_offer_expire_body);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, tvExpireBody);
        // Shown as given; Bundle.getString yields null when "date" is missing.
        bodyText = getArguments().getString("date");
        tvExpireBody.setText(bodyText);

        buttonSpecialOffer = (Button) dialogView.findViewById(R.id.dialog_special_offer_buy_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonSpecialOffer);
        // buyButtonText is never reassigned here, so the button always shows "GET CHIPS".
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
                Log.d("b1ametw", "Click close special offer!");
                // The flag is cleared on both close and buy, so either exit leaves
                // Game.SHOULD_SHOW_SPECIAL_OFFER false.
                Game.SHOULD_SHOW_SPECIAL_OFFER = false;
                ((Main) getActivity()).playSound(R.raw.click_simple);
                SpecialOfferDialogJackpotSale.this.dismiss();
            }
        });

        dialogView.findViewById(R.id.dialog_special_offer_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.SHOULD_SHOW_SPECIAL_OFFER = false;
                ((Main) getActivity()).playSound(R.raw.click_select);
                // Bundle.getInt gives 0 when "price" is absent, and that 0 is what gets converted
                // and tracked. The price is stored before the listener runs, so it is already set
                // when the callback starts.
                Trackers.setLastPrice(Utils.centsToDollars(getArguments().getInt("price")));
                ((SpecialOfferDialogListener) getActivity()).onSpecialOfferBuyClicked(getArguments().getString("sku"));
                // Dismissal follows the callback, after the activity and arguments have been read.
                SpecialOfferDialogJackpotSale.this.dismiss();
            }
        });

    }

}
