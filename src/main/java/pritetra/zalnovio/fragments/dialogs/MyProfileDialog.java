/*
 * Shows the player's avatar, name, points, level and experience progress in a full-screen dialog,
 * along with paged grids of achievements, all read from the game client. Achievements are
 * regrouped so that in-progress ones come first, then the other locked ones, then the unlocked
 * ones. They are then split into pages of 4 or 6 according to screen size, each page a GridView
 * with an AchievementsAdapter. The chips, invite and gift buttons reach the hosting activity
 * through MyProfileDialogListener, which onAttach requires. onGameEvent refreshes points and
 * experience through a Handler.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.core.models.PlayerInfo;
import zalnovio.models.Achievement;
import zalnovio.models.AchievementList;
import zalnovio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.adapters.PagerAdapter;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.utils.MyViewFactory;

public class MyProfileDialog extends ZalnovioDialogFragmentAbstract{

    /**
     * Set in onAttach and cleared in onDetach; the button listeners below call it directly.
     */
    private MyProfileDialogListener	listener;
    private Button				    close;
    private View				    buy;
    private View					inviteFriends;
    private View					sendGifts;
    private ViewPager				achievements;
    private View                    onlineStore;
    private Button                  prevAchievemensBtn;
    private Button                  nextAchievemensBtn;
    private TextView				level;
    private TextView				points;
    private TextView				currentNext;
    private GameEventsDispatcher	dispatcher;
    private ProgressBar				progress;
    private GameClient				client;
    private View 					avatar;
    private PagerAdapter 			pagerAdapter;
    /**
     * These are the client's list as received, the locked lists sorted by progress, and the final
     * ordering used to build the pages.
     */
    private AchievementList         achievementListFromClient;
    private AchievementList         achievementListNoUnlockPassiv;
    private AchievementList         achievementList;
    private AchievementList         achievementListUnlock;
    /**
     * Achievements shown per grid page: 4 on small screens, 6 otherwise, set in onCreateDialog.
     */
    private int                     quaViewElementsOnPageAchievements;
    private AppContext              appContext;


    private View.OnClickListener	mCloseOnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    /**
     * Shared by the buy button and the online store button; buy is made invisible below, so the
     * store is the visible route to onAddChips.
     */
    private View.OnClickListener	mBuyOnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onAddChips();
        }
    };

    private View.OnClickListener	mOnInviteFriendsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onInviteFriends();
        }
    };
    private View.OnClickListener	mOnSendGiftsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onSendGifts();
        }
    };
    /**
     * Steps the achievements pager back one page; see onPreviosAchievements.
     */
    private	View.OnClickListener     mOnPreviosAchievClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPreviosAchievements();
        }
    };
    private	View.OnClickListener     mOnNextAchievClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNextAchievements();
        }
    };

    /**
     * Created with the fragment, so it posts to the Looper of the thread that constructed the
     * fragment; onGameEvent uses it to touch views there.
     */
    private Handler handler = new Handler();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.gameContext = (GameContext)getActivity().getApplicationContext();
        appContext = (AppContext)getActivity().getApplicationContext();
        quaViewElementsOnPageAchievements = appContext.isSmallScreen() ? 4 : 6;

        // логика
        this.client = gameContext.getClient();

        // графика
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Context context = getActivity();
        LayoutInflater baseInflater = LayoutInflater.from(context);
        // The clone keeps MyViewFactory local to this inflater; the plain baseInflater is used for
        // the grid pages below.
        LayoutInflater inflater = baseInflater.cloneInContext(getActivity());
        inflater.setFactory(MyViewFactory.getInstance());
        View view = inflater.inflate(R.layout.dialog_profile, null);
        avatar = view.findViewById(R.id.avatar);
        int accountType = appContext.getAccountTypeFromContext();

        // Any other account type leaves the avatar as the layout defines it.
        switch (accountType){
            case 1: // Android account
                avatar.setBackgroundResource(R.drawable.portrait_android_8);
                break;
            case 0: // Facebook account
                String uid = client.getPlayerInfo().getFacebookId();
                appContext.setProfilePicture(avatar, uid);
                break;
            // This relies on App.getInstance().mGoogleSignInAccount already being set when the
            // dialog is built.
            case 4: // Google Play account
                Uri photoUrl =  App.getInstance().mGoogleSignInAccount.getPhotoUrl();
                appContext.setProfilePicture(avatar, photoUrl);
                break;
        }

        close = (Button)view.findViewById(R.id.close);
        close.setOnClickListener(mCloseOnClicked);
        buy = view.findViewById(R.id.buy);
        buy.setOnClickListener(mBuyOnClicked);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        buy.setVisibility(View.INVISIBLE);
        inviteFriends = view.findViewById(R.id.invite_friends);
        inviteFriends.setOnClickListener(mOnInviteFriendsClicked);
        sendGifts = (View)view.findViewById(R.id.send_gifts);
        sendGifts.setOnClickListener(mOnSendGiftsClicked);
        onlineStore = (View)view.findViewById(R.id.online_store);
        onlineStore.setOnClickListener(mBuyOnClicked);
        progress = (ProgressBar)view.findViewById(R.id.progress);
        points = (TextView)view.findViewById(R.id.chips);
        level = (TextView)view.findViewById(R.id.level);
        currentNext = (TextView)view.findViewById(R.id.current_next);

        // The experience to the next level must be non-zero, or the integer division in the
        // progress line throws ArithmeticException. For example, 30 of 120 shows "30/120" and
        // 30*100/120 = 25 percent.
        PlayerInfo playerInfo = gameContext.getClient().getPlayerInfo();
        setPoints(playerInfo.getPoints());
        level.setText(Integer.toString(playerInfo.getLevel()));
        currentNext.setText(String.format("%d/%d", playerInfo.getCurrentLevelExperience(), playerInfo.getExperienceToNextLevel()));
        progress.setProgress((int)(playerInfo.getCurrentLevelExperience() * 100 / playerInfo.getExperienceToNextLevel()));

        // With no name, the name view keeps its layout text.
        String n = client.getPlayerInfo().getName();
        if(n != null){
            TextView name = (TextView)view.findViewById(R.id.name);
            name.setText(n);
        }

        achievements = (ViewPager)view.findViewById(R.id.achievements);
        prevAchievemensBtn = (Button)view.findViewById(R.id.previos_achiv);
        prevAchievemensBtn.setOnClickListener(mOnPreviosAchievClicked);

        nextAchievemensBtn = (Button)view.findViewById(R.id.next_achiv);
        nextAchievemensBtn.setOnClickListener(mOnNextAchievClicked);

        achievementListFromClient = gameContext.getClient().getAchievements();
        // Fresh lists are built on each creation, so recreating the dialog does not add entries
        // twice.
        achievementList           = new AchievementList();
        achievementListNoUnlockPassiv = new AchievementList();
        achievementListUnlock     = new AchievementList();

        // in-progress achievements first, then untouched ones, then unlocked ones
        for(int i = 0; i < achievementListFromClient.size(); i++){

            Achievement ach = (Achievement)achievementListFromClient.get(i);
            if(ach.isUnlocked()){
                achievementListUnlock.putElement(ach);
                continue;
            }

            // b is true only when 0 < value < goal. With goal 10, a locked value of 4 goes to
            // achievementList, while 0 or 10 goes to the passive list.
            boolean b = ach.getValue() > 0 && ach.getValue() < ach.getGoal();

            if(!b){
                achievementListNoUnlockPassiv.putElement(ach);
            }
            else{
                achievementList.putElement(ach);
            }
        }

        // Passive achievements are added after the in-progress ones already in achievementList.
        for(int i = 0; i < achievementListNoUnlockPassiv.size(); i++){
            Achievement ach = (Achievement) achievementListNoUnlockPassiv.get(i);
            achievementList.putElement(ach);
        }

        // Unlocked achievements are added last.
        for(int i = 0; i < achievementListUnlock.size(); i++){
            Achievement ach = (Achievement)achievementListUnlock.get(i);
            achievementList.putElement(ach);
        }


        List<View> gvs = new ArrayList<View>();
        // AchievementList supplies both the page count and each page's slice for the given page
        // size.
        for(int i = 0; i < achievementList.getPagesCnt(quaViewElementsOnPageAchievements); i++) {
            // Grid pages are inflated with baseInflater, so MyViewFactory does not apply to them.
            GridView gv = (GridView) baseInflater.inflate(R.layout.gridview_myprofile_achievements, null);
            gv.setAdapter(new AchievementsAdapter(getActivity(), achievementList.getPage(quaViewElementsOnPageAchievements,i)));
            gvs.add(gv);
        }

        pagerAdapter = new PagerAdapter(getActivity(), gvs);
        achievements.setAdapter(pagerAdapter);


        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Formats the raw point count with Utils.pointsToStr before showing it.
     */
    private void setPoints(long aPoints) {
        points.setText(Utils.pointsToStr(aPoints));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is rethrown as a ClassCastException carrying the activity's text.
        try {
            listener = (MyProfileDialogListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public static interface MyProfileDialogListener {
        void onAddChips();
        void onInviteFriends();
        void onSendGifts();
    }

    /**
     * Grid adapter for one page of achievements; the list it is given fixes the cells and their
     * order.
     */
    public class AchievementsAdapter extends BaseAdapter{

        private List<Achievement>	achievements;
        private LayoutInflater		inflater;

        public AchievementsAdapter(Context context, List<Achievement> achievements){
            this.achievements = achievements;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Recycled cells keep the earlier click listener, text style and icon, so each is set
            // again below.
            View view = convertView;
            if(view == null){
                view = inflater.inflate(R.layout.item_myprofile_achievement, parent, false);
            }

            Achievement a = achievements.get(position);

            final TextView completionTrigger = view.findViewById(R.id.achivment_info);
            completionTrigger.setText(a.getCompletionTrigger());

            // show the completion hint for two seconds on tap
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AsyncTask<Void, Void, Void> triggerTextTask = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            completionTrigger.setVisibility(View.VISIBLE);
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            completionTrigger.setVisibility(View.GONE);
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };

                     triggerTextTask.execute();
                }
            });



            TextView name = (TextView)view.findViewById(R.id.name);
            name.setText(a.getName());
            TextView currGoal = (TextView)view.findViewById(R.id.current_goal);
            // Shows progress as value/goal, for example "4/10".
            currGoal.setText(String.format("%d/%d", a.getValue(), a.getGoal()));
            ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);
            // The long goal and value are cast to int to fit ProgressBar.
            progress.setMax((int)a.getGoal());
            progress.setProgress((int)a.getValue());
            ImageView thumb = (ImageView)view.findViewById(R.id.thumb);

            String  iconResName;
            if(a.isUnlocked()){
                // %02d pads the id, so id 7 gives "achiv_07_h" when unlocked and "achiv_07" when
                // locked.
                iconResName = String.format("achiv_%02d_h", a.getId());
                name.setTextAppearance(MyProfileDialog.this.getActivity(), R.style.AchivmentText);
            }else{
                iconResName = String.format("achiv_%02d", a.getId());
                name.setTextAppearance(MyProfileDialog.this.getActivity(), R.style.AchivmentTextGray);
            }

            // The icon is looked up by name at run time; getIdentifier returns 0 when no drawable
            // of that name exists.
            int ids = MyProfileDialog.this.getResources().getIdentifier(iconResName, "drawable", MyProfileDialog.this.getActivity().getPackageName());
            thumb.setImageResource(ids);
            return view;
        }


    }

    private void onPreviosAchievements() {
        // ViewPager clamps the index, so pressing this on the first page stays on page 0.
        achievements.setCurrentItem(achievements.getCurrentItem() - 1);
    }

    private void onNextAchievements() {
        // Past the last page the index is clamped to the last page.
        achievements.setCurrentItem(achievements.getCurrentItem() + 1);
    }

    /**
     * Repeats the experience display from onCreateDialog, with the same non-zero divisor
     * requirement.
     */
    private void setExperience(long aCurrentLevelExperience, long aExperienceToNextLevel, int aLevel) {
        level.setText(Integer.toString(aLevel));
        currentNext.setText(String.format("%d/%d", aCurrentLevelExperience, aExperienceToNextLevel));
        progress.setProgress((int)(aCurrentLevelExperience * 100 / aExperienceToNextLevel));
    }

    @Override
    public void onGameEvent(Game game, int event, Params params) {
        switch(event) {
            case 36: // current cash changed
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Main's static flag marks a cash change reported by the server. A sound
                        // plays only if points rose since Main.prevPointsOfPlayer; the stored
                        // value is then updated and the flag cleared. The label is refreshed
                        // either way.
                        if(Main.isCallAlterCashFromServer) {
                            if (Main.prevPointsOfPlayer < client.getPlayerInfo().getPoints()) {
                                ((Main) Main.getMainActivity()).playSound(R.raw.balance_updated);
                            }
                            Main.prevPointsOfPlayer = client.getPlayerInfo().getPoints();

                            Main.isCallAlterCashFromServer = false;
                        }
                        setPoints(client.getPlayerInfo().getPoints());
                    }
                });

                break;
            case 46: // level up

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // All three values are read again from the client's PlayerInfo when the
                        // posted task runs, not when the event arrived.
                        setExperience(client.getPlayerInfo().getCurrentLevelExperience(), client.getPlayerInfo().getExperienceToNextLevel(), client.getPlayerInfo().getLevel());
                    }
                });

                break;

        }
    }
}
