/*
 * Shows a full-screen offer dialog that places the formatted chip count from the "chips" argument
 * on its own in one view, with a second text view keeping its text from the layout. The price in
 * cents from "price" becomes the buy button's label. A font from assets is applied to both chip
 * views after the listeners are attached. Close and buy each play a sound through the Main host
 * and dismiss. Buy first records the button label as the last price and passes the "sku" argument
 * to the host through this class's nested SpecialOfferDialogListener.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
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

public class SpecialOfferDialog3 extends ZalnovioDialogFragmentAbstract {
    private TextView chipsTextSum;
    private TextView chipsText;
    private TextView price;

    @Override
    public void onGameEvent(Game game, int type, Params params) {
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_special_offer_3, null);

        chipsTextSum = (TextView) view.findViewById(R.id.dialog_special_offer_chips);
        // Unlike the resource-formatted variants, the view shows only the bare formatted number.
        chipsTextSum.setText(Utils.divideNumberWithComma(getArguments().getInt("chips")));

        // Only the typeface of this view changes below; its text stays as the layout defines it.
        chipsText = (TextView) view.findViewById(R.id.dialog_special_offer_chips_text);


        // The buy button carries the price as its label, and the buy handler reads it back from
        // this view.
        price = (TextView) view.findViewById(R.id.dialog_special_offer_buy_button);
        price.setText(Utils.centsToDollars(getArguments().getInt("price")));

        dialog.setContentView(view);
        attachListeners(view);

        Typeface fontToSet = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/KAT Krate.otf");

        chipsTextSum.setTypeface(fontToSet);

        chipsText.setTypeface(fontToSet);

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
                // Since price is the button, the tracked value is exactly what the player saw on
                // the button.
                Trackers.setLastPrice(price.getText().toString());
                ((SpecialOfferDialogListener)getActivity()).onSpecialOfferBuyClicked(getArguments().getString("sku"));
                dismiss();
            }
        });
    }

    public interface SpecialOfferDialogListener{
        void onSpecialOfferBuyClicked(String sku);
    }
}
