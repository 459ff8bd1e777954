/*
 * Shows a full-screen offer dialog with a chip amount and a price taken from the fragment
 * arguments "chips" and "price" (price in cents), and passes the "sku" argument to the host
 * activity when the player buys. onCreateDialog fills the two labels and then calls
 * attachListeners to wire the close and buy buttons. The buy handler reads the price label back,
 * so the label is filled before any click can happen. The host must be a Main that also implements
 * this class's own nested SpecialOfferDialogListener, or the casts in the handlers throw
 * ClassCastException.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.utils.Trackers;

public class SpecialOfferDialog extends ZalnovioDialogFragmentAbstract {
    private TextView chipsAmount;
    private TextView price;

    @Override
    public void onGameEvent(Game game, int type, Params params) {
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent full-screen theme removes the title bar and lets the screen behind show
        // through the layout's transparent parts.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_special_offer, null);

        chipsAmount = (TextView) view.findViewById(R.id.dialog_special_offer_chips);
        // getArguments() must not be null here; a missing "chips" key reads as 0.
        chipsAmount.setText(Utils.divideNumberWithComma(getArguments().getInt("chips")));

        price = (TextView) view.findViewById(R.id.dialog_special_offer_price);
        price.setText(Utils.centsToDollars(getArguments().getInt("price")));

        dialog.setContentView(view);
        attachListeners(view);
        return dialog;
    }

    private void attachListeners(View view) {
        view.findViewById(R.id.dialog_special_offer_close).setOnClickListener(new  View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Log.d("b1ametw", "Click close special offer!");
                ((Main)getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_special_offer_buy_button).setOnClickListener(new  View.OnClickListener () {
            @Override
            public void onClick(View view) {
                ((Main)getActivity()).playSound(R.raw.click_select);
                // The tracker is given the already formatted label text, and it is recorded before
                // the purchase callback runs.
                Trackers.setLastPrice(price.getText().toString());
                ((SpecialOfferDialogListener)getActivity()).onSpecialOfferBuyClicked(getArguments().getString("sku"));
                dismiss();
            }
        });
    }

    /**
     * Each offer dialog class declares its own copy of this interface, so the host must implement
     * this exact nested type.
     */
    public interface SpecialOfferDialogListener{
        void onSpecialOfferBuyClicked(String sku);
    }

}
