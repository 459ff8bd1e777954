/*
 * Shows a full-screen flash-sale notice. Its headline comes from the "message" argument and its
 * expiry line from the "date" argument, alongside a fixed "FLASH SALES!" label and a "GET CHIPS"
 * button. onCreateDialog builds and fills the views, then attachListeners wires the two buttons.
 * Close plays a click sound through the Main activity and dismisses. The buy button only
 * dismisses: it plays no sound, makes no purchase callback and leaves
 * Game.SHOULD_SHOW_SPECIAL_OFFER untouched. Game events are ignored.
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

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.utils.Utilites;

public class SpecialOfferDialogFlashSale extends ZalnovioDialogFragmentAbstract {

    public interface SpecialOfferDialogListener {
        public void onSpecialOfferBuyClicked(String sku);
    }

    private String massiveInGameText = "Prepare yourself for massive in-game";
    private TextView massiveInGameSpecialOffer;
    private String flashSalesText = "FLASH SALES!";
    private TextView flashSalesSpecialOffer;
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
                R.layout.dialog_special_offer_flash_sale, null);

        massiveInGameSpecialOffer = (TextView) dialogView.findViewById(R.id.dialog_special_offer_flash_sale_tv_massive_in_game);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, massiveInGameSpecialOffer);
        // The headline comes from the "message" argument rather than from a fixed string.
        massiveInGameSpecialOffer.setText(getArguments().getString("message"));

        flashSalesSpecialOffer = (TextView) dialogView.findViewById(R.id.dialog_special_offer_flash_sale_tv_flash_sales);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, flashSalesSpecialOffer);
        // The "FLASH SALES!" label is a constant field, not an argument.
        flashSalesSpecialOffer.setText(flashSalesText);

        tvExpireBody = (TextView) dialogView.findViewById(R.id.dialog_special_offer_flash_sale_tv_expire_body);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, tvExpireBody);
        // The "date" string is shown exactly as given, with no formatting.
        bodyText = getArguments().getString("date");
        tvExpireBody.setText(bodyText);

        buttonSpecialOffer = (Button) dialogView.findViewById(R.id.dialog_special_offer_buy_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonSpecialOffer);
        // buyButtonText is never reassigned here, so the button always gets the "GET CHIPS" label.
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
                // The cast to Main requires the host activity to be that class.
                Log.d("b1ametw", "Click close in game messages!");
                ((Main) getActivity()).playSound(R.raw.click_simple);
                SpecialOfferDialogFlashSale.this.dismiss();
            }
        });

        dialogView.findViewById(R.id.dialog_special_offer_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button simply closes the dialog.
                SpecialOfferDialogFlashSale.this.dismiss();
            }
        });

    }

}
