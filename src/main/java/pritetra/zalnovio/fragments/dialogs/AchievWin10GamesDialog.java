/*
 * Shows a full-screen translucent dialog with the progress and rewards of the achievement whose id
 * is 4, read from the client's achievement list when the dialog is created. Both buttons play a
 * click sound through the hosting Main activity and clear Main.isShowDialogAchievementsWin10Games
 * before dismissing. The play button also calls the host through AchievWin10GamesDialogListener.
 * onAttach stores the host as that listener and onDetach drops it, so the play button relies on
 * the dialog being attached.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.Achievement;
import zalnovio.models.AchievementList;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

public class AchievWin10GamesDialog extends ZalnovioDialogFragmentAbstract {

    private Button close;
    private Button play;
    /**
     * Set in onAttach from the hosting activity and cleared in onDetach; only the play click uses
     * it.
     */
    private AchievWin10GamesDialogListener listener;
    private TextView messageInTitle;
    private TextView name;
    private TextView experienceReward;
    private TextView balanceReward;
    private ImageView thumb;

    /**
     * Game events are ignored; the content is filled once in onCreateDialog.
     */
    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
    }

    AchievementList achievementList;
    private View.OnClickListener mOnCloseClicked = new  View.OnClickListener() {
    	
            @Override
            public void onClick(View view) {
            	((Main) getActivity()).playSound(R.raw.click_simple);
            	// Both buttons reset this static flag before dismissing, so it is false once the
            	// dialog is closed through either of them.
            	Main.isShowDialogAchievementsWin10Games = false;
                dismiss();

            }
        };

    private View.OnClickListener mOnPlayClicked = new  View.OnClickListener() {

        @Override
        public void onClick(View view) {
        	((Main) getActivity()).playSound(R.raw.click_simple);
        	Main.isShowDialogAchievementsWin10Games = false;
        	// The listener is called before dismiss, while the fragment is still attached and the
        	// field is non-null.
        	listener.onAchievWin10GamesDialogPlayClicked();
        	dismiss();

        }
    };

    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        View view = layoutInflater.inflate(R.layout.dialog_achiev_win10games, null);
        
        // Casts the application object to GameContext, which throws a ClassCastException if the
        // application does not implement it; the client's list supplies the achievement shown.
        gameContext = (GameContext) getActivity().getApplicationContext();
        achievementList = gameContext.getClient().getAchievements();
        
        Achievement achievement = achievementList.getById(4);

        close = (Button)view.findViewById(R.id.close);
        close.setOnClickListener(mOnCloseClicked);

        play = (Button)view.findViewById(R.id.play);
        play.setOnClickListener(mOnPlayClicked);

        thumb = (ImageView)view.findViewById(R.id.thumb);

        messageInTitle = (TextView)view.findViewById(R.id.title);
        name = (TextView)view.findViewById(R.id.name);

        experienceReward = (TextView)view.findViewById(R.id.level_value);
        balanceReward = (TextView)view.findViewById(R.id.chips_value);

        // The icon must match the achievement looked up above, so both use the same id 4.
        thumb.setImageResource(getAchievmentResourceId(4));
        messageInTitle.setText(achievement.getName());
        name.setText(achievement.getCompletionTrigger());

        experienceReward.setText(String.format("%d Exp", achievement.getExperienceReward()));
        balanceReward.setText(String.format("%d Chips", achievement.getBalanceReward()));

        TextView currentGoal = (TextView)view.findViewById(R.id.current_goal);
        // Shows value over goal, for example 3 and 10 give "3/10", and the bar below is sized to
        // the same two numbers.
        currentGoal.setText(String.format("%d/%d", achievement.getValue(), achievement.getGoal()));
        ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);
        // ProgressBar takes int, so goal and value are cast.
        progress.setMax((int)achievement.getGoal());
        progress.setProgress((int)achievement.getValue());

        dialog.setContentView(view);

        return dialog;
    }

    /**
     * get achievment resorce id by achiev id
     */
    private int getAchievmentResourceId(int achievementId) {
        String uri;
 
        // %02d pads to two digits: id 4 gives achiv_04_h, id 12 gives achiv_12_h.
        uri = String.format("achiv_%02d_h", achievementId);
        
        // getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(uri, "drawable", getActivity().getPackageName());
    }
    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);

        /*
         * The hosting activity must implement AchievWin10GamesDialogListener.
         */
        if (activity instanceof AchievWin10GamesDialogListener) {
            listener = (AchievWin10GamesDialogListener) activity;
        }
        else {
            // Throwing here lets the play click call the listener without its own type check.
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface AchievWin10GamesDialogListener {
        public void onAchievWin10GamesDialogPlayClicked();
    }

}
