/*
 * Shows a full-screen "exclusive deal" dialog with a fixed chip count and price, an expiry time
 * cut out of the "date" argument, and a buy button. Fonts are applied through
 * Utilites.setTextViewFont, and the chip line is painted with a white-to-orange vertical gradient.
 * Both the close and buy handlers set the static Game.SHOULD_SHOW_SPECIAL_OFFER to false before
 * dismissing. Buy records the price formatted from the "price" argument and passes "sku" to the
 * host, which must be a Main implementing this class's nested SpecialOfferDialogListener. The
 * price used for tracking therefore comes from the arguments, not from the text shown.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.utils.Trackers;
import pritetra.zalnovio.utils.Utilites;

public class SpecialOfferDialogExclusiveDeal extends ZalnovioDialogFragmentAbstract {
    private TextView chipsSpecialOffer;
    private String chipsBeforeText = "GET ";
    private String chipsAfterText = " CHIPS";
    /**
     * Built in onCreateDialog as chipsBeforeText + formatted count + chipsAfterText.
     */
    private String chipsText;

    private TextView chipsPriceSpecialOffer;
    /**
     * Used as a prefix; onCreateDialog appends the formatted price to this field.
     */
    private String chipsPriceText = "Only for ";

    private TextView tvExpireBody;
    private String expireBodyText;
    /**
     * Prefix placed before the time cut from "date".
     */
    private String expireBodyTextBegin = "Expire in: ";

    private LinearLayout llExDealSubtitleDigits;

    private Button buttonSpecialOffer;
    private String buyButtonText = "BUY NOW";

    @Override
    public void onGameEvent(Game game, int type, Params params) {
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_special_offer_ex_deal, null);

        chipsSpecialOffer = (TextView) view.findViewById(R.id.dialog_special_offer_chips);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, chipsSpecialOffer);

        int chipsTextStartColor = Color.parseColor("#fff26d");
        int chipsTextEndColor = Color.parseColor("#cf7b01");
        // The gradient spans one text-size height in pixels from y = 0, so it fits a single line
        // of the chip text; CLAMP keeps the end colour below that height.
        Shader textShader=new LinearGradient(0, 0, 0, chipsSpecialOffer.getTextSize(),
                Color.WHITE, chipsTextEndColor, Shader.TileMode.CLAMP);
        chipsSpecialOffer.getPaint().setShader(textShader);
        // The count shown is the literal 354000 passed through divideNumberWithComma; the "chips"
        // argument is not read here.
        chipsText = chipsBeforeText + Utils.divideNumberWithComma(354000) + chipsAfterText;
        chipsSpecialOffer.setText(chipsText);


        chipsPriceSpecialOffer = (TextView) view.findViewById(R.id.dialog_special_offer_ex_deal_chips_price);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, chipsPriceSpecialOffer);
        // The price shown is the literal 599 cents passed through centsToDollars, independent of
        // the "price" argument.
        chipsPriceText = chipsPriceText + Utils.centsToDollars(599);
        chipsPriceSpecialOffer.setText(chipsPriceText);

        tvExpireBody = (TextView) view.findViewById(R.id.dialog_special_offer_ex_deal_tv_expire_body);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, tvExpireBody);
        expireBodyText = getArguments().getString("date");
        // This keeps the eight characters at indexes 11 to 18. "date" must be non-null and at
        // least 19 characters long, or this line throws NullPointerException or
        // StringIndexOutOfBoundsException.
        expireBodyText = expireBodyText.substring(11, 19);

        expireBodyText = expireBodyTextBegin + expireBodyText;
        tvExpireBody.setText(expireBodyText);

        buttonSpecialOffer = (Button) view.findViewById(R.id.dialog_special_offer_buy_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonSpecialOffer);

        // buyButtonText is a field literal that this class never reassigns, so the button always
        // shows it.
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
                // Closing without buying also sets this shared static flag to false.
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
                // The tracked price is formatted from the "price" argument, which can differ from
                // the fixed 599 shown in the dialog.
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
