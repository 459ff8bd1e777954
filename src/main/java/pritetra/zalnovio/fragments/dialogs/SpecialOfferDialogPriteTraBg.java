/*
 * Shows a full-screen translucent offer dialog that only presents content: four feature labels get
 * a bold font, and the buy button gets a black weight and the "GET CHIPS" label. attachListeners
 * runs after the content view is set and wires both buttons to close the dialog with dismiss().
 * The close button also logs and plays a click sound, while the buy button does neither and starts
 * no purchase. onGameEvent ignores every event.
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

public class SpecialOfferDialogPriteTraBg extends ZalnovioDialogFragmentAbstract {

	private String buyButtonText = "GET CHIPS";
	
	private Button buttonSpecialOffer;
	private TextView tvGameBoards, tvTournaments, tvPlayFriends, tvLeaderBoards;
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater factory = LayoutInflater.from(getActivity());

        View dialogView = factory.inflate(R.layout.dialog_special_offer_pritetra_bg, null);
        
        tvGameBoards = (TextView)dialogView.findViewById(R.id.dialog_special_offer_pritetra_bg_tv_game_boards);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BOLD_0, tvGameBoards);
        
        tvTournaments = (TextView)dialogView.findViewById(R.id.dialog_special_offer_pritetra_bg_tv_tournaments);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BOLD_0, tvTournaments);
        
        tvPlayFriends = (TextView)dialogView.findViewById(R.id.dialog_special_offer_pritetra_bg_tv_play_friends);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BOLD_0, tvPlayFriends);
        
        tvLeaderBoards = (TextView)dialogView.findViewById(R.id.dialog_special_offer_pritetra_bg_tv_leaderboards);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BOLD_0, tvLeaderBoards);

        buttonSpecialOffer = (Button)dialogView.findViewById(R.id.dialog_special_offer_buy_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonSpecialOffer);
        // A null label keeps the text defined in the layout.
        if (buyButtonText != null) {
        	buttonSpecialOffer.setText(buyButtonText);
		}
        
        dialog.setContentView(dialogView);
        attachListeners(dialogView);

        return dialog;
    }
	
	private void attachListeners(View view) {
        // Closing casts the hosting activity to Main for the click sound, so the dialog must be
        // shown from that activity.
        View closeButton = view.findViewById(R.id.dialog_special_offer_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                Log.d("b1ametw", "Click close special offer!");
                ((Main)getActivity()).playSound(R.raw.click_simple);
                (SpecialOfferDialogPriteTraBg.this).dismiss();
            }
        });
        Button buyButton = (Button) view.findViewById(R.id.dialog_special_offer_buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	(SpecialOfferDialogPriteTraBg.this).dismiss();
            }
        });
    }
	
	/**
	 * No game event changes this dialog.
	 */
	@Override
	public void onGameEvent(Game game, int event, final Params params) {

	}
	
	/**
	 * Callback contract whose single method receives the type of item to buy as a string.
	 */
	public interface SpecialOfferDialogListener {
		void onSpecialOfferBuyClicked(String buyItemType);
	}

}
