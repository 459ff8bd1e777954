/*
 * Shows a full-screen translucent offer dialog with two fixed promotional lines, a countdown label
 * and a buy button, and keeps the countdown current from game events. onCreateDialog inflates the
 * layout, sets fonts and fills each view, then attachListeners wires the close and buy buttons, so
 * both buttons must exist in the layout. onGameEvent reacts only to event 105 and posts its work
 * through the inherited handler. A remaining value of zero or less dismisses the dialog, and any
 * other value rewrites the countdown. Both click handlers cast the hosting activity, so it must be
 * a Main, and for buy also a LobbyFragment.LobbyFragmentListener.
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

public class SpecialOfferDialogJackpotSale1 extends ZalnovioDialogFragmentAbstract {
	
	private Button buttonSpecialOffer;
	private String buyButtonText = "GET CHIPS";
	
	private TextView tvExpireBody;
	private TextView jackpotSaleSpecialOfferBodyMessEnjoy;
	private TextView jackpotSaleSpecialOfferBodyMessGetMore;
	private String jackpotSaleSpecialOfferBodyMessEnjoyText = "Enjoy this offer before it EXPIRES!";
	private String jackpotSaleSpecialOfferBodyMessGetMoreText = "Get More for Less";
	
	/**
	 * The last countdown parts and their joined text; each event 105 overwrites all four before
	 * the label is set.
	 */
	private String hoursValue, minutesValue, secondsValue, bodyText;
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater factory = LayoutInflater.from(getActivity());

        View dialogView = factory.inflate(R.layout.dialog_special_offer_jackpot_sale1, null);
        
        jackpotSaleSpecialOfferBodyMessEnjoy = (TextView)dialogView.findViewById(R.id.dialog_special_offer_jackpot_sale_body_mess_enjoy);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, jackpotSaleSpecialOfferBodyMessEnjoy);
        jackpotSaleSpecialOfferBodyMessEnjoy.setText(jackpotSaleSpecialOfferBodyMessEnjoyText);
        
        jackpotSaleSpecialOfferBodyMessGetMore = (TextView)dialogView.findViewById(R.id.dialog_special_offer_jackpot_sale_body_mess_get_more);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, jackpotSaleSpecialOfferBodyMessGetMore);
        jackpotSaleSpecialOfferBodyMessGetMore.setText(jackpotSaleSpecialOfferBodyMessGetMoreText);
        
        tvExpireBody = (TextView)dialogView.findViewById(R.id.dialog_special_offer_expire_body);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_REGULAR_0, tvExpireBody);
        // Placeholder countdown shown until the first event 105 arrives; it is joined below into
        // "00:21:59".
        hoursValue = "00";
        minutesValue = "21";
        secondsValue = "59";
        
        bodyText = hoursValue + ":" + minutesValue + ":" + secondsValue;
        tvExpireBody.setText(bodyText);

        buttonSpecialOffer = (Button)dialogView.findViewById(R.id.dialog_special_offer_buy_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonSpecialOffer);
		// A null label leaves whatever text the layout defines for the button.
		if (buyButtonText != null) {
			buttonSpecialOffer.setText(buyButtonText);
		}
        
        dialog.setContentView(dialogView);
        attachListeners(dialogView);

        return dialog;
    }
	
	private void attachListeners(View view) {
        View closeButton = view.findViewById(R.id.dialog_special_offer_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);
                (SpecialOfferDialogJackpotSale1.this).dismissAllowingStateLoss();
            }
        });
        // Same view as buttonSpecialOffer, looked up again by id; its handler requests chips only
        // after the dialog has been dismissed.
        Button getMoreChipsButton = (Button) view.findViewById(R.id.dialog_special_offer_buy_button);
        getMoreChipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);
                (SpecialOfferDialogJackpotSale1.this).dismissAllowingStateLoss();
                ((LobbyFragment.LobbyFragmentListener)getActivity()).onAddChips();
            }
        });
    }
	
	@Override
	public void onGameEvent(Game game, int event, final Params params) {
		// Special offer countdown update
		if (event == 105) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A remaining time of zero or less closes the dialog instead of showing a
					// countdown.
					if (params.getInt("currentValue") <= 0) {
                        (SpecialOfferDialogJackpotSale1.this).dismissAllowingStateLoss();
                    } else {
						// The three parts are indexed directly, so the string from secsToTime must
						// contain at least two colons or this throws
						// ArrayIndexOutOfBoundsException; a value such as "01:02:03" gives hours
						// "01", minutes "02" and seconds "03".
						String s = Utils.secsToTime(params.getInt("currentValue"));
						String[] expireTimeArr = s.split(":");
						
						hoursValue = expireTimeArr[0];
						minutesValue = expireTimeArr[1];
						secondsValue = expireTimeArr[2];
						
						bodyText = hoursValue + ":" + minutesValue + ":" + secondsValue;
						tvExpireBody.setText(bodyText);
					}
				}
			});
		}
	}

}
