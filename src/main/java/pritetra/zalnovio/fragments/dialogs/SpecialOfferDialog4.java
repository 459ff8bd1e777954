/*
 * Shows a full-screen offer dialog whose header, body, combined chips-and-price line and button
 * label all come from fragment arguments. "header" and "button" fall back to the layout's text
 * when they are absent, while "body" is always applied. Both the close and buy handlers set the
 * static Game.SHOULD_SHOW_SPECIAL_OFFER to false before dismissing, which changes state shared
 * with the rest of the game. Buy formats the tracked price again from the "price" argument and
 * passes "sku" to the host, which must be a Main implementing this class's nested
 * SpecialOfferDialogListener.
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

public class SpecialOfferDialog4 extends ZalnovioDialogFragmentAbstract {
    private TextView chipsAndPriceSpecialOffer;
    /**
     * Starts as the middle part of the combined line; onCreateDialog replaces it with the full
     * text.
     */
    private String chipsAndPriceText = " chips for ";
    private TextView headerSpecialOffer;
    private TextView bodySpecialOffer;
    private Button buttonSpecialOffer;

    private String headerText;
    private String bodyText;

    /**
     * This value is overwritten by the "button" argument before it is used, so it never reaches
     * the button itself.
     */
    private String buyButtonText = "BUY IT NOW!";


    @Override
    public void onGameEvent(Game game, int type, Params params) {
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_special_offer_4, null);

        headerSpecialOffer = (TextView) view.findViewById(R.id.dialog_special_offer_header);
        headerText = getArguments().getString("header");
        // A missing "header" leaves the layout's header text in place.
        if(headerText != null)
            headerSpecialOffer.setText(headerText);

        bodySpecialOffer = (TextView) view.findViewById(R.id.dialog_special_offer_body);
        bodyText = getArguments().getString("body");
        // There is no null check here, so a missing "body" argument leaves this view with no text
        // rather than the layout text.
        bodySpecialOffer.setText(bodyText);


        chipsAndPriceSpecialOffer = (TextView) view.findViewById(R.id.dialog_special_offer_chips_price);
        // For chips 5000 and price 199, the text is divideNumberWithComma(5000), then " chips for
        // ", then centsToDollars(199).
        chipsAndPriceText = Utils.divideNumberWithComma(getArguments().getInt("chips")) + chipsAndPriceText + Utils.centsToDollars(getArguments().getInt("price"));
        chipsAndPriceSpecialOffer.setText(chipsAndPriceText);


        buttonSpecialOffer = (Button) view.findViewById(R.id.dialog_special_offer_buy_button);
        buyButtonText = getArguments().getString("button");
        // When "button" is absent this value is null, and the button keeps its layout label.
        if(buyButtonText != null)
            buttonSpecialOffer.setText(buyButtonText);


        dialog.setContentView(view);
        attachListeners(view);
        return dialog;
    }

    private void attachListeners(View view) {
        view.findViewById(R.id.dialog_special_offer_close).setOnClickListener(new  View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Log.d("b1ametw", "Click close special offer!");
                // The flag is a static on Game, so closing without buying also makes it false for
                // the rest of the process unless other code sets it again.
                Game.SHOULD_SHOW_SPECIAL_OFFER = false;
                ((Main)getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_special_offer_buy_button).setOnClickListener(new  View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Game.SHOULD_SHOW_SPECIAL_OFFER = false;
                ((Main)getActivity()).playSound(R.raw.click_select);
                // No view holds the price alone here, so the tracked price is formatted again from
                // the "price" argument.
                Trackers.setLastPrice(Utils.centsToDollars(getArguments().getInt("price")));
                ((SpecialOfferDialogListener)getActivity()).onSpecialOfferBuyClicked(getArguments().getString("sku"));
                dismiss();
            }
        });
    }

    public interface SpecialOfferDialogListener{
        void onSpecialOfferBuyClicked(String sku);
    }
}
