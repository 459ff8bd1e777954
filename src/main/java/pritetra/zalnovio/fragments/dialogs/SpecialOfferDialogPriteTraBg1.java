/*
 * Shows a scrollable text message passed in the fragment arguments, with an OK button whose label
 * and sound depend on the message type. onCreateDialog sizes the message box from the background's
 * layout dimensions, scales the text size, reads "message" and "messageType", then sets the
 * content view and wires the listeners. msgType is stored in a field because the OK click handler
 * reads it later. Type 2 shows "Collect" and plays a balance sound, and any other type shows "OK"
 * and plays a select sound. Both buttons close the dialog with dismiss(), and game events are
 * ignored.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.utils.Utilites;

public class SpecialOfferDialogPriteTraBg1 extends ZalnovioDialogFragmentAbstract {

	private String okButtonText = "OK";
	private int msgType;
	
	private Button buttonOk;
	private ScrollView mScrollView;
	private TextView tvInGameMessage;
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater factory = LayoutInflater.from(getActivity());

        View dialogView = factory.inflate(R.layout.dialog_special_offer_pritetra_bg_1, null);
        
        RelativeLayout mainl = (RelativeLayout)dialogView.findViewById(R.id.dialog_special_offer_background);
        int bodyWidth = mainl.getLayoutParams().width;
        int bodyHeight = mainl.getLayoutParams().height;
        
        // Size the message area relative to the dialog background
        LinearLayout messl = (LinearLayout)dialogView.findViewById(R.id.dialog_special_offer_pritetra_bg_ll_message);
        // The box takes 1.8/2.5 (0.72) of the background width and 1.8/3.5 (about 0.514) of its
        // height, so a 500 by 700 pixel background gives 360 by 360 after truncation. This relies
        // on the layout giving the background fixed pixel sizes rather than match or wrap
        // constants.
        messl.getLayoutParams().width = (int) ((float)bodyWidth * 1.8f / 2.5f);
        messl.getLayoutParams().height = (int) ((float)bodyHeight * 1.8f / 3.5f);
        messl.requestLayout();

        mScrollView = (ScrollView)dialogView.findViewById(R.id.dialog_special_offer_pritetra_bg_scrollv_game_message);
        tvInGameMessage = (TextView)dialogView.findViewById(R.id.dialog_special_offer_pritetra_bg_tv_game_message);
        // getDimension returns pixels, so the size is converted to sp, reduced by 7 percent and
        // applied in sp units; for example 20 sp becomes 18.6 sp.
        float scaleDensity = getResources().getDimension(R.dimen.dialog_special_offer_pritetra1_in_game_message_textSize);
    	scaleDensity = Utilites.convertPxToSp(scaleDensity, getActivity().getApplicationContext());
    	scaleDensity = scaleDensity * 0.93f;
    	tvInGameMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleDensity);
    	
        String message = getArguments().getString("message");
        tvInGameMessage.setText(message);
        // Keeps the scrollbars visible instead of fading, so the user can see when the message is
        // longer than the box.
        mScrollView.setScrollbarFadingEnabled(false);
        tvInGameMessage.setScrollbarFadingEnabled(false);
        
        // Bundle.getInt returns 0 when the key is absent, which takes the default OK path.
        msgType = getArguments().getInt("messageType");

        buttonOk = (Button)dialogView.findViewById(R.id.dialog_special_offer_ok_button);
        Utilites.setTextViewFont(Utilites.SpecialOfferFontType.ROBOTO_BLACK_0, buttonOk);
        // Type 2 replaces the label before the null check below, so "Collect" always reaches the
        // button in that case.
        if (msgType == 2) {
        	okButtonText = "Collect";
		}
        if (okButtonText != null) {
        	buttonOk.setText(okButtonText);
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
                (SpecialOfferDialogPriteTraBg1.this).dismiss();
            }
        });
        Button buttonOkBut = (Button) view.findViewById(R.id.dialog_special_offer_ok_button);
        buttonOkBut.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	// The same msgType read in onCreateDialog picks the sound, so the label and the
            	// sound always match.
            	if (msgType == 2) {
                    ((Main)getActivity()).playSound(R.raw.balance_updated);
                } else {
                    ((Main)getActivity()).playSound(R.raw.click_select);
                }
            	(SpecialOfferDialogPriteTraBg1.this).dismiss();
            }
        });
    }
	
	@Override
	public void onGameEvent(Game game, int event, final Params params) {
		
	}

}
