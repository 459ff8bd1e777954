/*
 * Shows each leaderboard held by the game client as one page of a full-screen translucent
 * ViewPager dialog, with previous and next buttons and a page indicator kept in step. createPages
 * copies the client's leaderboard map into a TreeMap so pages follow the key order. It inflates
 * one list page per entry, each backed by a LeaderBoardAdapter that renders rank, avatar, name and
 * formatted value. Row invite buttons reach the hosting activity through
 * LeaderBoardsDialogListener, which onAttach requires the activity to implement. Click sounds go
 * through the activity cast to Main.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.LeaderBoard;
import zalnovio.models.LeaderBoardEntry;
import zalnovio.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.adapters.PagerAdapter;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.views.controls.AchievementsDialogPageIndicator;

public class LeaderBoardsDialog extends ZalnovioDialogFragmentAbstract {

    final Logger logger = LoggerFactory.getLogger(LeaderBoardsDialog.class);

    private ViewPager			vp;
    private AchievementsDialogPageIndicator indicator;
    private Button				close;
    private Button				previous;
    private Button				next;

    /**
     * Plays the click sound and then dismisses; the activity must be a Main or the cast throws
     * ClassCastException.
     */
    private View.OnClickListener mOnCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Main)getActivity()).playSound(R.raw.click_simple);
            dismiss();
        }
    };

    /**
     * One listener object is shared by the invite button of every row; it calls the listener set
     * in onAttach.
     */
    public View.OnClickListener mOnClickInvite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Main)getActivity()).playSound(R.raw.click_simple);
            listener.onInviteFriends();
        }
    };

    /**
     * Holds the attached activity from onAttach until onDetach, where it is set back to null.
     */
    private LeaderBoardsDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application object must implement both GameContext and AppContext, or these casts
        // throw.
        this.gameContext = (GameContext)getActivity().getApplicationContext();
        final AppContext appContext = (AppContext)getActivity().getApplicationContext();
        gameContext.getClient();

        // инициализация
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_leader_boards, null);

        vp = (ViewPager)view.findViewById(R.id.pager);
        close = (Button)view.findViewById(R.id.close);
        close.setOnClickListener(mOnCloseClickListener);
        // createPages reads gameContext, so gameContext has to be assigned before this line.
        PagerAdapter pagerAdapter = new PagerAdapter(getActivity(), createPages());
        vp.setAdapter(pagerAdapter);
        indicator = (AchievementsDialogPageIndicator)view.findViewById(R.id.pages);
        // The indicator starts with the first page (index 0) selected.
        indicator.initIndicators(pagerAdapter.getCount(), 0);
        // This callback reads previous and next, which are looked up further down, so it must not
        // run before they are set.
        indicator.setPageIndicatorListener(new AchievementsDialogPageIndicator.PageIndicatorListener() {
            @Override
            public void onPageChanged(int index) {
                // With 3 pages, index 0 disables previous and index 2 disables next; index 1
                // enables both.
                previous.setEnabled(index > 0);
                next.setEnabled(index < vp.getAdapter().getCount() - 1);
            }
        });

        // Registering the indicator as the pager's page-change listener lets swipes reach it, not
        // just button taps.
        vp.setOnPageChangeListener(indicator);

        previous = (Button)view.findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);
                // The guard keeps the index at 0 or above; moving from page 1 to page 0 then
                // disables previous and enables next.
                if(vp.getCurrentItem() > 0){
                    int index = vp.getCurrentItem() - 1;
                    vp.setCurrentItem(index);
                    previous.setEnabled(!(index == 0));
                    next.setEnabled(!(index == vp.getAdapter().getCount() - 1));
                }
            }
        });
        next = (Button)view.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main)getActivity()).playSound(R.raw.click_simple);
                // With 3 pages, tapping on page 1 moves to page 2 and disables next; on the last
                // page the tap only plays the sound.
                if(vp.getCurrentItem() < vp.getAdapter().getCount() - 1){
                    int index = vp.getCurrentItem() + 1;
                    vp.setCurrentItem(index);
                    previous.setEnabled(!(index == 0));
                    next.setEnabled(!(index == vp.getAdapter().getCount() - 1));
                }
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * An empty leaderboard map yields no pages. A null LeaderBoard value leaves the header at its
     * layout default and gives an adapter with zero rows.
     */
    private List<View> createPages() {
        Map items = gameContext.getClient().getLeaderBoards().getItems();
        // TreeMap sorts by the keys' natural order, so every key must be Comparable with the
        // others and non-null, or the copy throws.
        Map lbs = new TreeMap(items);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        List<View> pages = new ArrayList<View>();
        for(Map.Entry entry : (Set<Map.Entry>) lbs.entrySet()){
            View page = inflater.inflate(R.layout.page_leader_board, null);
            LeaderBoard lb = (LeaderBoard) entry.getValue();
            TextView header = (TextView)page.findViewById(R.id.header);
            if(lb != null){
                header.setText(lb.getNameGroup());
                header.setBackgroundResource(R.drawable.highest_levels_title);
            }
            ListView lv = (ListView)page.findViewById(R.id.entry_list);
            LeaderBoardAdapter adapter = new LeaderBoardAdapter(getActivity(), lb);
            lv.setAdapter(adapter);
            pages.add(page);
        }
        return pages;
    }

    /**
     * Row adapter for one leaderboard; it reads entries straight from the LeaderBoard, so rows
     * follow the order of getEntries.
     */
    public class LeaderBoardAdapter extends BaseAdapter{

        private LayoutInflater		inflater;
        private LeaderBoard			leaderBoard;
        private ImageLoader loader;
        private AppContext appContext;

        public LeaderBoardAdapter(Context context, LeaderBoard leaderBoard){
            this.leaderBoard = leaderBoard;
            // The context's application object must be an AppContext, or this cast throws
            // ClassCastException.
            this.loader =  ((AppContext)context.getApplicationContext()).getImageLoader();
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.appContext = ((AppContext)context.getApplicationContext());
        }

        @Override
        public int getCount() {
            // A null leaderboard reports zero rows, so the list never calls getItem on it.
            return leaderBoard == null ? 0 : leaderBoard.getEntries().size();
        }

        @Override
        public Object getItem(int position) {
            return leaderBoard.getEntries().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the previous row's backgrounds and styles, so every attribute
            // below is set in both branches.
            View view = convertView;
            if(view == null){
                view = inflater.inflate(R.layout.item_leader_board, parent, false);
            }

            // Even positions (0, 2, 4) get the striped background; odd ones clear it with resource
            // 0.
            if(position % 2 == 0){
                view.setBackgroundResource(R.drawable.leaderboards_list_item_bg);
            }else{
                view.setBackgroundResource(0);
            }

            LeaderBoardEntry entry = getEntry(position);
            View avatar = view.findViewById(R.id.avatar);

            appContext.setProfilePicture(avatar, entry.getFacebookId());

            TextView number = (TextView)view.findViewById(R.id.number);
            // The rank comes from the list position and is 1-based: position 0 shows "1".
            number.setText(Integer.toString(position + 1));
            TextView name = (TextView)view.findViewById(R.id.name);
            name.setText(entry.getName());
            TextView value = (TextView)view.findViewById(R.id.value);
            // A numeric string such as "1500" is parsed and formatted by pointsToStr. Anything
            // unparsable, including a null string (NumberFormatException), is shown as it stands.
            try {
                value.setText(Utils.pointsToStr(Long.parseLong(entry.getStringValue())));
            }
            catch (Exception e) {
                value.setText(entry.getStringValue());
            }
            // Positions 0 to 2 (ranks 1 to 3) get the active number badge and styles; all other
            // rows get the inactive ones.
            if(position < 3){
                number.setBackgroundResource(R.drawable.largest_comunity_number_active);
                number.setTextAppearance(LeaderBoardsDialog.this.getActivity(), R.style.LeaderBoardItemNumberActive);
                name.setTextAppearance(LeaderBoardsDialog.this.getActivity(), R.style.LeaderBoardItem);
                value.setTextAppearance(LeaderBoardsDialog.this.getActivity(), R.style.LeaderBoardItem);
            }else{
                number.setBackgroundResource(R.drawable.largest_comunity_number_inactive);
                number.setTextAppearance(LeaderBoardsDialog.this.getActivity(), R.style.LeaderBoardItemNumberInactive);
                name.setTextAppearance(LeaderBoardsDialog.this.getActivity(), R.style.LeaderBoardItemInactive);
                value.setTextAppearance(LeaderBoardsDialog.this.getActivity(), R.style.LeaderBoardItemInactive);
            }

            Button invite = (Button)view.findViewById(R.id.invite);
            invite.setOnClickListener(mOnClickInvite);

            return view;
        }

        private LeaderBoardEntry getEntry(int position) {
            // The cast needs every element of getEntries to be a LeaderBoardEntry.
            return (LeaderBoardEntry)getItem(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with the activity's text as the message, not later when a row's
        // invite button is tapped.
        if (!(activity instanceof LeaderBoardsDialogListener)) {
            throw new ClassCastException(activity.toString());
        }
        listener = (LeaderBoardsDialogListener)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener stays null from here until the fragment is attached again.
        this.listener = null;
    }

    @Override
    public void onGameEvent(Game game, int event, Params params) {

    }

    /**
     * Must be implemented by the hosting activity; onAttach enforces this.
     */
    public static interface LeaderBoardsDialogListener {
        void onInviteFriends();
    }
}
