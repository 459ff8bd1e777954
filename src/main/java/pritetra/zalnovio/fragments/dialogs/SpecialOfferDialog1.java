/*
 * Builds a full-screen offer dialog in which the chip count from the "chips" argument is placed
 * into a string resource, and the price in cents from "price" becomes the label of the buy button
 * itself. After the views are filled and the listeners attached, a font loaded from the app assets
 * is applied to the title and to the chip text. Close and buy both play a sound through the Main
 * host and then dismiss. Buy also records the shown price and passes the "sku" argument to the
 * host through this class's SpecialOfferDialogListener.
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

public class SpecialOfferDialog1 extends ZalnovioDialogFragmentAbstract {
    private TextView title;
    private TextView chipsText;
    private TextView price;
    @Override
    public void onGameEvent(Game game, int type, Params params) {
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_special_offer_1, null);

        chipsText = (TextView) view.findViewById(R.id.dialog_special_offer_chips);
        // The formatted count is substituted into the format placeholder of
        // special_offer_dialog_text, so the wording around the number comes from resources.
        chipsText.setText(getResources().getString(R.string.special_offer_dialog_text, Utils.divideNumberWithComma(getArguments().getInt("chips"))));

        // price is the buy button view, so the price is the button's own label, and the buy
        // handler later reads it back from there.
        price = (TextView) view.findViewById(R.id.dialog_special_offer_buy_button);
        price.setText(Utils.centsToDollars(getArguments().getInt("price")));

        dialog.setContentView(view);
        attachListeners(view);

        // The font is loaded from assets each time a dialog is created; applying it after
        // setContentView works because the fields hold direct references to the inflated views.
        Typeface fontToSet = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/BebasNeue.otf");
        title = (TextView) view.findViewById(R.id.special_offer_text);
        title.setTypeface(fontToSet);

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
                // The label text, not the raw cent value, is what reaches the tracker.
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
