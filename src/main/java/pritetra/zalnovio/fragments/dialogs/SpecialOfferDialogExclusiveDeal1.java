/*
 * Builds a full-screen, translucent chip-offer popup whose header, chip amount, price, body and
 * button text come from the fragment's argument Bundle. onCreateDialog inflates the layout, styles
 * and fills each view, then attachListeners wires the close and buy buttons. Both buttons clear
 * the static Game.SHOULD_SHOW_SPECIAL_OFFER flag before dismissing. Buy also records the price
 * with Trackers and passes the "sku" argument to the host activity through
 * SpecialOfferDialogListener, so the host must be a Main that implements that nested interface.
 * Game events are ignored.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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

public class SpecialOfferDialogExclusiveDeal1 extends ZalnovioDialogFragmentAbstract {

    /**
     * Callback the host activity implements. The buy handler casts getActivity() to this exact
     * nested type, which is distinct from the same-named interfaces in the other offer dialogs.
     */
    public interface SpecialOfferDialogListener {
        public void onSpecialOfferBuyClicked(String sku);
    }

    private String headerText;
    private TextView tvHeader;
    /**
     * Prefix and suffix wrapped around the formatted chip count in onCreateDialog.
     */
    private String chipsBeforeText = "GET ";
    private String chipsAfterText = " CHIPS";
    private TextView chipsSpecialOffer;
    private String chipsText;
    /**
     * Fixed prefix; onCreateDialog appends the converted "price" argument to it.
     */
    private String chipsPriceText = "Only for ";
    private TextView chipsPriceSpecialOffer;
    private String bodyText;
    private TextView tvBody;
    private Button buttonSpecialOffer;
    /**
     * Default label that onCreateDialog overwrites with the "button" argument. The result is
     * applied only when it is non-null, so a missing argument leaves the layout's own label rather
     * than this default.
     */
    private String buyButtonText = "BUY NOW";

    /**
     * Game events are ignored; the content is fixed once the dialog is built.
     */
    @Override
    public void onGameEvent(Game game, int objectCode, Params args) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The translucent full-screen theme covers the whole screen with no title bar and lets
        // transparent areas show what lies behind.
        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_special_offer_ex_deal1, null);

        tvHeader = (TextView) dialogView.findViewById(R.id.dialog_special_offer_ex_deal_header);
        // getDimension already returns pixels, so the size is set in px units to avoid a second
        // scaling. For example, a dimension of 20px gives a 28px header.
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dialog_special_offer_ex_deal_chips_textSize) * 1.4f);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, tvHeader);
        int[] colors = {Color.parseColor("#fff26d"), Color.parseColor("#cf7b01")};

        new LinearGradient(0, 0, 0, tvHeader.getTextSize(), colors[0], colors[1],
                Shader.TileMode.CLAMP);
        // A missing "header" leaves whatever text the layout defines.
        headerText = getArguments().getString("header");
        if (headerText != null) {
            tvHeader.setText(headerText);
        }

        chipsSpecialOffer = (TextView) dialogView.findViewById(R.id.dialog_special_offer_chips);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, chipsSpecialOffer);
        // gradient text
        colors = new int[]{Color.parseColor("#fff26d"), Color.parseColor("#cf7b01")};
        colors = new int[]{Color.WHITE, Color.parseColor("#cf7b01")};

        // The gradient runs vertically from the top of the text down one text-size height, and
        // CLAMP keeps the end colour past that height. Setting it on the TextView's Paint makes
        // the glyphs themselves draw with the gradient.
        Shader shader = new LinearGradient(0, 0, 0, chipsSpecialOffer.getTextSize(), colors[0], colors[1],
                Shader.TileMode.CLAMP);
        Paint paint = chipsSpecialOffer.getPaint();
        paint.setShader(shader);
        // Bundle.getInt returns 0 when "chips" is absent, so the line still shows, with a zero
        // count.
        chipsText = chipsBeforeText + Utils.divideNumberWithComma(getArguments().getInt("chips")) + chipsAfterText;
        chipsSpecialOffer.setText(chipsText);

        chipsPriceSpecialOffer = (TextView) dialogView.findViewById(R.id.dialog_special_offer_ex_deal_chips_price);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, chipsPriceSpecialOffer);
        chipsPriceText = chipsPriceText + Utils.centsToDollars(getArguments().getInt("price"));
        chipsPriceSpecialOffer.setText(chipsPriceText);

        tvBody = (TextView) dialogView.findViewById(R.id.dialog_special_offer_ex_deal_tv_expire_body);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, tvBody);
        bodyText = "Smashing Deal Just for YOU";
        // Unlike header and button, the "body" value is applied without a null check.
        bodyText = getArguments().getString("body");
        tvBody.setText(bodyText);

        buttonSpecialOffer = (Button) dialogView.findViewById(R.id.dialog_special_offer_buy_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonSpecialOffer);
        buyButtonText = getArguments().getString("button");
        if (buyButtonText != null) {
            buttonSpecialOffer.setText(buyButtonText);
        }

        dialog.setContentView(dialogView);

        // Listeners are attached after the view becomes the dialog's content, and they find the
        // buttons in this same inflated view.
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
                SpecialOfferDialogExclusiveDeal1.this.dismiss();
            }
        });

        dialogView.findViewById(R.id.dialog_special_offer_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.SHOULD_SHOW_SPECIAL_OFFER = false;
                ((Main) getActivity()).playSound(R.raw.click_select);
                // The price is stored with Trackers before the listener runs, so it is already set
                // when the purchase callback for the sku starts.
                Trackers.setLastPrice(Utils.centsToDollars(getArguments().getInt("price")));
                ((SpecialOfferDialogListener) getActivity()).onSpecialOfferBuyClicked(getArguments().getString("sku"));
                // Dismissal comes last, after the activity and arguments have been read for the
                // callback.
                SpecialOfferDialogExclusiveDeal1.this.dismiss();
            }
        });

    }

}
