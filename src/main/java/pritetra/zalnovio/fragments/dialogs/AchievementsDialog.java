/*
 * Shows every achievement from the client as a paged grid inside a full-screen translucent dialog.
 * onCreateDialog orders the achievements with in-progress ones first, then the other locked ones,
 * then unlocked ones. It cuts that list into pages of four or six items and gives each page a
 * GridView with its own AchievementsAdapter inside a ViewPager. A page indicator follows the pager
 * and toggles the previous and next buttons, which also step the pager themselves. Tapping a grid
 * item reveals its completion hint for two seconds.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.Achievement;
import zalnovio.models.AchievementList;

import java.util.ArrayList;
import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.adapters.PagerAdapter;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.views.controls.AchievementsDialogPageIndicator;

public class AchievementsDialog extends ZalnovioDialogFragmentAbstract {

    private Button close;
    private AchievementsDialogPageIndicator indicator;
    private AchievementsAdapter achievementsAdapter;
    private ViewPager achievements;
    private Button next;
    private Button previous;

    private PagerAdapter pagerAdapter;
    private AchievementList achievementList;
    private AchievementList achievementListUnlock;
    /**
     * Locked achievements with no progress, or with value at or past goal, kept apart so they can
     * be appended after the active ones.
     */
    private AchievementList achievementListNoUnlockPassiv;
    private AppContext appContext;
    private AchievementList  achievementListFromClient;
    /**
     * Items per page are 4 on small screens and 6 otherwise; the same value goes to getPagesCnt
     * and getPage so page count and page contents agree.
     */
    private int quaViewElementsOnPageAchievements;

    @Override
    public void onGameEvent(Game game, int eventType, Params params) {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same application object is cast to both GameContext and AppContext, so it must
        // implement both.
        gameContext = (GameContext) getActivity().getApplicationContext();
        appContext = (AppContext) getActivity().getApplicationContext();
        quaViewElementsOnPageAchievements = appContext.isSmallScreen()?4:6;

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater layoutInflater = dialog.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_achivements, null);

        achievements = (ViewPager)view.findViewById(R.id.achievements);

        achievementListFromClient = gameContext.getClient().getAchievements();

        achievementList = new AchievementList();
        achievementListNoUnlockPassiv = new AchievementList();
        achievementListUnlock = new AchievementList();

        Achievement achTmp;
        //split achievements into unlocked, active and passive ones
        for (int i = 0; i < achievementListFromClient.size(); i++)
        {
            achTmp = achievementListFromClient.get(i);
            // Unlocked is tested first, so an unlocked achievement never lands in the active or
            // passive list, whatever its value.
            if(achTmp.isUnlocked())
            {
                achievementListUnlock.putElement(achTmp);
            }else{
                //populate active achievements
                boolean isActive = (achTmp.getValue() > 0  &&  achTmp.getValue() < achTmp.getGoal());
                // Each list keeps the client's order. With goal 10, value 3 is active and value 0
                // is passive; value 10 without unlock is also passive, because the test needs
                // value strictly below goal.
                if(isActive)
                {
                    achievementList.putElement(achTmp);
                }else{
                    //passive non unlocked achievements go after the active ones
                    achievementListNoUnlockPassiv.putElement(achTmp);
                }
            }
        }
        //put passiv non unlock achievments at the list tail
        Achievement tmp;
        // achievementList already holds the active entries; appending passive then unlocked turns
        // a client order of [A unlocked, B 2/5, C 0/5] into [B, C, A].
        for (int i = 0; i < achievementListNoUnlockPassiv.size(); i++) {
            tmp = achievementListNoUnlockPassiv.get(i);
            achievementList.putElement(tmp);
        }

        //put unlock achievments at the list tail
        for (int i = 0; i < achievementListUnlock.size(); i++) {
            tmp = achievementListUnlock.get(i);
            achievementList.putElement(tmp);
        }

        List<View> list = new ArrayList<View>();

        // Builds one GridView per page, each with its own adapter over that page's slice of the
        // ordered list.
        for (int i = 0; i < achievementList.getPagesCnt(quaViewElementsOnPageAchievements); i++) 
        {
            GridView gv = (GridView) layoutInflater.inflate(R.layout.gridview_achievements, null);
            gv.setAdapter(new AchievementsAdapter(getActivity(), achievementList.getPage(quaViewElementsOnPageAchievements, i)));
            list.add(gv);
        }

        pagerAdapter = new PagerAdapter(getActivity(), list);
        achievements.setAdapter(pagerAdapter);

        indicator = (AchievementsDialogPageIndicator) view.findViewById(R.id.pages);
        // Starts the indicator at page 0 with one mark per pager page.
        indicator.initIndicators(pagerAdapter.getCount(), 0);
        AchievementsDialogPageIndicator.PageIndicatorListener listener = new AchievementsDialogPageIndicator.PageIndicatorListener() {
            @Override
            public void onPageChanged(int page) {
                // Enables previous except on the first page and next except on the last; with 3
                // pages, page 2 disables next.
                previous.setEnabled(page > 0);
                next.setEnabled(page < achievements.getAdapter().getCount() - 1);
            }
        };
        indicator.setPageIndicatorListener(listener);
        // The indicator is the pager's page-change listener, so swipes also reach onPageChanged
        // and update the buttons.
        achievements.setOnPageChangeListener(indicator);

        close = (Button)view.findViewById(R.id.close);
        close.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
            	((Main) getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });

        //prev page button
        previous = (Button)view.findViewById(R.id.previous);
        previous.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
            	((Main) getActivity()).playSound(R.raw.click_simple);
                // The bounds check makes a tap on the first page do nothing beyond the sound.
                if (achievements.getCurrentItem() > 0) {
                    int page = achievements.getCurrentItem() - 1;
                    achievements.setCurrentItem(page);
                    // Button states are set here too, with the same rule that onPageChanged
                    // applies.
                    previous.setEnabled(page != 0);
                    next.setEnabled(page != achievements.getAdapter().getCount() - 1);
                }
            }
        });
        //next page button
        next = (Button)view.findViewById(R.id.next);
        next.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
            	((Main) getActivity()).playSound(R.raw.click_simple);
                // The upper bound is count - 1, so on the last page the tap only plays the sound.
                if (achievements.getCurrentItem() < achievements.getAdapter().getCount() - 1) {
                    int page = achievements.getCurrentItem() + 1;
                    achievements.setCurrentItem(page);
                    previous.setEnabled(page != 0);
                    next.setEnabled(page != achievements.getAdapter().getCount() - 1);
                }
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

    public class AchievementsAdapter extends BaseAdapter {

        private List<Achievement> achievements;
        private LayoutInflater inflater;

        public AchievementsAdapter(Context context, List<Achievement> achievements) {
            this.achievements = achievements;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return achievements.size();
        }

        @Override
        public Object getItem(int position) {
            return achievements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered; text, click listener, progress and icon
            // are all set on each call, so a recycled row takes on this position's achievement.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_achievement, parent, false);
            }
            Achievement achievement = achievements.get(position);


            // Declared final so the click listener and the task inside it can change its
            // visibility.
            final TextView completionTrigger = (TextView)convertView.findViewById(R.id.achivment_info);
            
            completionTrigger.setText(achievement.getCompletionTrigger());
            

            convertView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) 
					{
		            	
		            	((Main) getActivity()).playSound(R.raw.click_simple);
		            	//show the completion hint for two seconds
		            	new AsyncTask<Void, Void, Void>(){
							// onPreExecute and onPostExecute run on the UI thread, so the hint
							// shows at once and hides after doInBackground has slept 2000 ms on a
							// worker thread.
							@Override
							protected void onPreExecute() 
							{
								completionTrigger.setVisibility(View.VISIBLE);
							}
							@Override
							protected void onPostExecute(Void result) 
							{
								completionTrigger.setVisibility(View.GONE);
							}
							@Override
							protected Void doInBackground(Void... params) {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									// An interrupted sleep still returns normally, so the hint is
									// hidden early rather than left visible.
									e.printStackTrace();
								}
			                	return null;
							}		            		
		            		
		            	}.execute();
					}
            	
            	
            });
            TextView name = (TextView)convertView.findViewById(R.id.name);
            name.setText(achievement.getName());

            TextView currentGoal = (TextView)convertView.findViewById(R.id.current_goal);
            currentGoal.setText(String.format("%d/%d", achievement.getValue(), achievement.getGoal()));
            ProgressBar progress = (ProgressBar)convertView.findViewById(R.id.progress);
            // ProgressBar takes int, so goal and value are cast; the text above shows the same
            // pair as value/goal.
            progress.setMax((int)achievement.getGoal());
            progress.setProgress((int)achievement.getValue());

            ImageView image = (ImageView)convertView.findViewById(R.id.thumb);

            String uri;

            
            // Unlocked items get the _h drawable and the AchivmentText style, locked ones the
            // plain drawable and the gray style; id 7 gives achiv_07_h or achiv_07.
            if(achievement.isUnlocked())
            {
            	uri = String.format("achiv_%02d_h", achievement.getId());
            	name.setTextAppearance(getActivity(), R.style.AchivmentText);
            }
            else
            {
            	uri = String.format("achiv_%02d", achievement.getId());
            	name.setTextAppearance(getActivity(), R.style.AchivmentTextGray);
            }
            // getIdentifier returns 0 when no drawable has the built name.
            image.setImageResource(getResources().getIdentifier(uri, "drawable", getActivity().getPackageName()));
            
            return convertView;
        }
    }

}
