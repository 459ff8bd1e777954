/*
 * Shows a full-screen offer dialog with the chip count from the "chips" argument placed into a
 * string resource, and the price in cents from "price" used as the buy button's label. After
 * filling and wiring the views, it loads a font from assets for the chip text and the button, and
 * paints the chip text with a vertical colour gradient. Close plays a sound and dismisses. Buy
 * plays a sound, records the button label as the last price, passes the "sku" argument to the host
 * through this class's SpecialOfferDialogListener, and dismisses. The host must be a Main that
 * implements that nested interface.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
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

public class SpecialOfferDialog2 extends ZalnovioDialogFragmentAbstract {
    private TextView title;
    private TextView chipsText;
    private TextView price;
    private TextView buttonText;
    @Override
    public void onGameEvent(Game game, int type, Params params) {
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_special_offer_2, null);

        chipsText = (TextView) view.findViewById(R.id.dialog_special_offer_chips);
        chipsText.setText(getResources().getString(R.string.special_offer_dialog_text, Utils.divideNumberWithComma(getArguments().getInt("chips"))));

        // Like buttonText below, this refers to the buy button, so the price becomes the button's
        // text.
        price = (TextView) view.findViewById(R.id.dialog_special_offer_buy_button);
        price.setText(Utils.centsToDollars(getArguments().getInt("price")));

        dialog.setContentView(view);
        attachListeners(view);

        Typeface fontToSet = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Duke Fill.otf");

        chipsText.setTypeface(fontToSet);

        // This is the same view as price, so the font also applies to the price label.
        buttonText = (TextView) view.findViewById(R.id.dialog_special_offer_buy_button);
        buttonText.setTypeface(fontToSet);


        //text offer gradient
        Shader textShader=new LinearGradient(0, 0, 0, 100,
                new int[]{Color.parseColor("#b38020"),Color.parseColor("#ffff9f")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        // The gradient runs from y = 0 to y = 100 pixels in the text's own coordinates, and CLAMP
        // holds the end colour beyond that, so text taller than 100 pixels is a flat colour at the
        // bottom. Setting a shader on the paint overrides the plain text colour on every draw of
        // chipsText.
        chipsText.getPaint().setShader(textShader);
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
                // The tracked price is the button label formatted in onCreateDialog.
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
