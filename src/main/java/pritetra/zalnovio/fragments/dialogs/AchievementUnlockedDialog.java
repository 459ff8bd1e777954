/*
 * Shows a full-screen translucent dialog announcing an unlocked achievement, with message, name,
 * rewards and icon taken from the fragment's arguments. The close button plays a click sound
 * through the hosting Main activity and dismisses. On dismissal the host is told through
 * AchievementUnlockedDialogListener.onAchievementDialogDismissed, and onAttach rejects hosts that
 * do not implement that interface.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

public class AchievementUnlockedDialog extends ZalnovioDialogFragmentAbstract {

    private Button close;
    private AchievementUnlockedDialogListener listener;
    private TextView message;
    private TextView name;
    private TextView experienceReward;
    private TextView balanceReward;
    private ImageView thumb;

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
    }

    private View.OnClickListener mOnCloseClicked = new  View.OnClickListener() {
    	
            @Override
            public void onClick(View view) {
            	((Main) getActivity()).playSound(R.raw.click_simple);
                dismiss();

            }
        };

    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        View view = layoutInflater.inflate(R.layout.dialog_achievement_unlocked, null);
        // Arguments must be set before the dialog is shown; the keys read are message, name,
        // expReward, balanceReward and achievementId, and a missing numeric key reads as 0.
        Bundle arguments = getArguments();

        close = (Button)view.findViewById(R.id.cancel);

        thumb = (ImageView)view.findViewById(R.id.thumb);
        message = (TextView)view.findViewById(R.id.message);
        name = (TextView)view.findViewById(R.id.name);

        experienceReward = (TextView)view.findViewById(R.id.level_value);
        balanceReward = (TextView)view.findViewById(R.id.chips_value);

        close.setOnClickListener(mOnCloseClicked);

        message.setText(arguments.getString("message"));
        name.setText(arguments.getString("name"));
        // Rewards are read as long and shown with a plus sign, so 150 becomes "+150" and a missing
        // key becomes "+0".
        experienceReward.setText(String.format("+%d", arguments.getLong("expReward")));
        balanceReward.setText(String.format("+%d", arguments.getLong("balanceReward")));


        // A missing achievementId yields 0, which asks for the drawable achiv_00_h.
        int achievementId = arguments.getInt("achievementId");
        
          thumb.setImageResource(getAchievmentResourceId(achievementId));


        dialog.setContentView(view);

        return dialog;
    }

    /**
     * get achievment resorce id by achiev id
     */
    private int getAchievmentResourceId(int achievementId) {
        String uri;
 
        // Id 7 gives achiv_07_h; getIdentifier returns 0 when no such drawable exists.
        uri = String.format("achiv_%02d_h", achievementId);
        return getResources().getIdentifier(uri, "drawable", getActivity().getPackageName());
    }
    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);

        /*
         * The hosting activity must implement AchievementUnlockedDialogListener.
         */
        if (activity instanceof AchievementUnlockedDialogListener) {
            // This check in onAttach is what lets onDismiss cast the activity to the listener type
            // without testing it.
            listener = (AchievementUnlockedDialogListener) activity;
        }
        else {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // After detach getActivity is null, so the host is only notified while attached; the
        // activity is cast directly rather than read from the listener field.
        if (getActivity() != null)
        {
            ((AchievementUnlockedDialogListener) getActivity()).onAchievementDialogDismissed();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface AchievementUnlockedDialogListener {
        public void onAchievementDialogDismissed();
    }

}
