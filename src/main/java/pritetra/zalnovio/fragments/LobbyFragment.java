/*
 * Builds and runs the lobby screen. onCreateView inflates the layout and reads the player's
 * points, level, name, inbox count and bonus state from the GameClient that the application
 * context supplies. It wires the buttons to LobbyFragmentListener callbacks or to a child
 * BoardsFragment. The host activity must implement both LobbyFragmentListener and
 * GameEventsDispatcher: onAttach registers the fragment for game events and onDetach removes it.
 * onGameEvent maps numeric event codes to view updates posted through handler, and these updates
 * touch views found in onCreateView. startIconAnimations cycles icon frames on a separate handler,
 * and FriendListAdapter fills the friend grid with per-row play and gift handlers.
 */
package pritetra.zalnovio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.core.models.PlayerInfo;
import zalnovio.models.FriendList;
import zalnovio.models.FriendListItem;
import zalnovio.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.fragments.tablet.FriendsOnlineEmptyFragment;
import pritetra.zalnovio.fragments.tablet.FriendsOnlineFragment;
import pritetra.zalnovio.utils.MyViewFactory;
import pritetra.zalnovio.utils.SafeClickListener;
import pritetra.zalnovio.views.factories.LobbyFragmentAvatarViewFactory;

/**
 * Lobby fragment.
 * Shows player info, bonus progress, points, level, inbox,
 * settings buttons and friends list.
 */
public class LobbyFragment extends Fragment implements GameListener {

    private static final String FRIENDS_ONLINE_FRAGMENT = "FriendsOnLine";
    /**
     * Parent activity listener.
     */
    private LobbyFragmentListener listener;
    /**
     * Dispatches game events here.
     */
    private GameEventsDispatcher dispatcher;
    /**
     * Reference to game client.
     */
    private GameClient client;
    /**
     * Reference to friend list adapter.
     */
    private FriendListAdapter adapter;
    /**
     * Handler to post UI events.
     */
    private Handler handler = new Handler();
    /**
     * Handler for icon animations.
     */
    private Handler animationHandler = new Handler();
    /**
     * Bonus text view.
     */
    private TextView bonusAfter;
    /**
     * Friend list grid view.
     */
    private GridView friendList;
    /**
     * Bonus progress bar.
     */
    private ProgressBar bonusProgress;
    /**
     * Experience progress bar.
     */
    private ProgressBar expProgress;
    /**
     * Points text view.
     */
    private TextView points;
    /**
     * Level text view.
     */
    private TextView level;
    /**
     * Boards fragment.
     */
    public BoardsFragment boardsFragment;
    /**
     * Avatar view holder.
     */
    private RelativeLayout avatarHolder;
    /**
     * Progress bar.
     */
    private ProgressBar progress;
    /**
     * Bonus button
     */
    private View bonus;
    /**
     * Is small screen.
     */
    private boolean isSmallScreen;
    /**
     * Invite friends button.
     */
    private Button inviteFriends;
    /**
     * Get free chips button.
     */
    private Button freeChipsButton;
    /**
     * Leader boards button.
     */
    private Button leaderBoards;
    /**
     * Inbox button.
     */
    private Button inbox;
    /**
     * Settings button
     */
    private Button settingsButton;
    /**
     * Achievements button.
     */
    private Button achievements;
    /**
     * Buy button.
     */
    private TextView buy;
    /**
     * Special offer icon.
     */
    private ImageView specialOfferIcon;

    /**
     * Container for the special offer countdown. onResume hides it with GONE when the client
     * reports no special-offer bonus. Event 105 switches it between VISIBLE and INVISIBLE and
     * fills its time text, and a click on it opens the store through onAddChips.
     */
    private RelativeLayout specialBonusWrapper;

    /**
     * Animated by the 13-frame chip loop in startIconAnimations.
     */
    private ImageView chipIcon;
    /**
     * Cycles through five glow frames while the client reports the bonus ready, and shows the
     * static glow image otherwise.
     */
    private ImageView bonusIcon;

    /**
     * Frame intervals in milliseconds, passed to Handler.postDelayed; at 400 ms the six
     * special-offer frames take 2400 ms per loop.
     */
    private int SPECIAL_OFFER_ICON_ANIM_DELAY = 400;

    /**
     * At 150 ms per frame the 13 chip frames loop every 1950 ms.
     */
    private int CHIP_ICON_ANIM_DELAY = 150;

    /**
     * At 150 ms per frame the five glow frames loop every 750 ms while the bonus is ready.
     */
    private int BONUS_ICON_ANIM_DELAY = 150;

    /**
     * onCreateView picks this button's behaviour by screen size: small screens call the listener
     * directly, larger ones slide in the friends panel through mOnFriendsBarClick.
     */
    private Button friendsButton;
    /**
     * On bonus click.
     */
    private View.OnClickListener mBonusOnClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // A disabled view does not deliver clicks, so this runs only while
            // setBonusButton(true) has enabled the bonus view.
            listener.onBonusClicked();
        }
    };
    /**
     * On online store click.
     */
    private View.OnClickListener mOnlineStoreClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Shared by the buy label and the special offer container; both open the store through
            // onAddChips.
            listener.onAddChips();
        }
    };
    /**
     * On invite friends click.
     */
    private View.OnClickListener mOnInviteFriendsClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            ((Main)getActivity()).playSound(R.raw.click_simple);
            listener.onInviteFriends();
        }
    };
    /**
     * On send gifts click.
     */
    private View.OnClickListener mOnSendGiftsClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            ((Main)getActivity()).playSound(R.raw.click_simple);
            listener.onSendGifts();
        }
    };
    /**
     * On click to free chips
     */
    private View.OnClickListener mOnFreeChipsClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Delegates to the host to show the watch-video dialog for free chips.
            listener.onShowWatchVideoDialogNew();
        }
    };
    /**
     * On my profile click.
     */
    private View.OnClickListener mOnAvatarClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            ((Main)getActivity()).playSound(R.raw.click_simple);
            // Attached to the avatar view built in onCreateView, so tapping the player's portrait
            // opens their profile.
            listener.onMyProfile();
        }
    };
    /**
     * On leader boards click.
     */
    private View.OnClickListener mOnLeaderBoardsClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            listener.onLeaderBoards();
        }
    };
    /**
     * On inbox click.
     */
    private View.OnClickListener mOnInboxClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            listener.onInbox();
        }
    };
    /**
     * On friends bar click.
     */
    private View.OnClickListener mOnFriendsBarClick = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // Account type 0 opens the friends panel; any other type falls back to inviting
            // friends.
            int accType = ((AppContext) getActivity().getApplicationContext()).getAccountTypeFromContext();
            if (accType == 0) {
                // The host can veto opening the panel by returning false, in which case no sound
                // plays and no fragment is swapped in.
                if(!listener.onFriendsBarOpenClick()) {
                    return;
                }
                ((Main)getActivity()).playSound(R.raw.click_simple);
                // Replaces whatever sits in the friends_online_fragment container, with slide
                // animations; hideFriendsOnline closes the panel the same way by swapping in
                // FriendsOnlineEmptyFragment.
                FragmentTransaction t = getChildFragmentManager().beginTransaction();
                t.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top);
                t.replace(R.id.friends_online_fragment, new FriendsOnlineFragment());
                t.commit();
            } else {
                listener.onInviteFriends();
            }
        }
    };
    /**
     * On previous board click.
     */
    private View.OnClickListener mOnBoardPreviousClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on boardsFragment being assigned in onCreateView; the arrows are hidden when
            // the client has no boards.
            boardsFragment.previousBoard();
        }
    };
    /**
     * On next board click.
     */
    private View.OnClickListener mOnBoardNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boardsFragment.nextBoard();
        }
    };
    /**
     * On help click.
     */
    private View.OnClickListener mOnHelpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onHelp();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement LobbyFragmentListener; otherwise a
            // ClassCastException naming the activity is rethrown and attachment fails.
            listener = (LobbyFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }

        try {
            // The same activity must also implement GameEventsDispatcher. Registration happens
            // here, ahead of onCreateView, and lasts until onDetach removes it.
            this.dispatcher = (GameEventsDispatcher) activity;
            this.dispatcher.addGameListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the registration in onAttach, so no further events are dispatched to this
        // fragment once it is detached.
        this.dispatcher.removeGameListener(this);
        this.listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops the self-reposting icon runnables; without this they would keep touching the
        // destroyed views on every frame.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreateView, so client and specialBonusWrapper are already set. This only
        // ever hides the offer container; event 105 is what shows it.
        checkSpecialBonusButtonVisibility();

        client.isBonusReady();
        // A ready bonus forces the timer display into its ready state and enables the button;
        // otherwise the button stays disabled until event 45 enables it.
        if (client.isBonusReady()) {
            setBonusTimer(0, 0);
            setBonusButton(true);
        } else {
            setBonusButton(false);
        }
    }

    private void checkSpecialBonusButtonVisibility() {
        boolean soBonusAvailable = client.isSpecialOfferBonusAvailable();
        if (!soBonusAvailable) {
            specialBonusWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * The count argument only decides visibility; the badge text is re-read from
     * client.getInbox().getNewCount(). The badge is looked up inside the root view the caller
     * passes, either from onCreateView or from getView().
     */
    private void setInboxCount(View v, int count) {
        Button inbox = (Button)v.findViewById(R.id.inbox_new_count);
        if (count > 0) {
            inbox.setVisibility(View.VISIBLE);
            inbox.setText("" + client.getInbox().getNewCount());
        } else {
            inbox.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both casts require the Application object to implement AppContext and GameContext.
        final AppContext appContext = (AppContext) getActivity().getApplicationContext();
        this.isSmallScreen = appContext.isSmallScreen();

        GameContext ctx = (GameContext) getActivity().getApplicationContext();
        // client is fetched here rather than in onAttach, so onResume and the friend adapter
        // depend on this having run first.
        this.client = ctx.getClient();

        // A LayoutInflater accepts only one factory, and the inflater passed in may already have
        // one. The clone routes this layout's views through MyViewFactory without changing the
        // shared inflater.
        LayoutInflater override = inflater.cloneInContext(getActivity());
        override.setFactory(MyViewFactory.getInstance());
        View v = override.inflate(R.layout.fragment_lobby, container, false);
        avatarHolder = (RelativeLayout)v.findViewById(R.id.avatar_holder);
        friendList = (GridView)v.findViewById(R.id.friend_list);

        // The adapter keeps the FriendList instance returned now and does not fetch the list
        // again.
        adapter = new FriendListAdapter(getActivity(), this.client.getFriendList());
        friendList.setAdapter(adapter);

        bonus = v.findViewById(R.id.bonus);
        bonus.setOnClickListener(mBonusOnClickListener);

        settingsButton = (Button) v.findViewById(R.id.settings);
        // Width and height come from dimension resources enlarged by setLobbyIconButtonSize; every
        // icon button sized this way uses lobby_friends_h as its base height.
        setLobbyIconButtonSize(settingsButton, R.dimen.lobby_settings_w, R.dimen.lobby_friends_h);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettings();
            }
        });

        freeChipsButton = (Button)v.findViewById(R.id.lobby_free_chips_btn);
        freeChipsButton.setOnClickListener(mOnFreeChipsClick);

        bonusAfter = (TextView)v.findViewById(R.id.bonus_after);
        // A non-empty bonus list shows the ready text straight away; onResume later sets the
        // button state as well.
        if (!this.client.getBonuses().isEmpty()) {
            setBonusReady();
        }

        buy = (TextView)v.findViewById(R.id.buy);
        specialBonusWrapper = (RelativeLayout)v.findViewById(R.id.special_offer_timer);

        buy.setOnClickListener(mOnlineStoreClick);

        achievements = (Button)v.findViewById(R.id.achievements);
        setLobbyIconButtonSize(achievements, R.dimen.lobby_achievements_w, R.dimen.lobby_friends_h);
        achievements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAchievements();
            }
        });

        leaderBoards = (Button)v.findViewById(R.id.leader_boards);
        setLobbyIconButtonSize(leaderBoards, R.dimen.lobby_leaderboards_w, R.dimen.lobby_friends_h);
        leaderBoards.setOnClickListener(mOnLeaderBoardsClick);

        // Tapping the special offer countdown opens the store, the same as the buy label.
        specialBonusWrapper.setOnClickListener(mOnlineStoreClick);

        inbox = (Button)v.findViewById(R.id.inbox);
        setLobbyIconButtonSize(inbox, R.dimen.lobby_inbox_w, R.dimen.lobby_friends_h);
        inbox.setOnClickListener(mOnInboxClick);

        specialOfferIcon = (ImageView)v.findViewById(R.id.special_offer_watches);

        chipIcon = (ImageView) v.findViewById(R.id.chip_icon);

        bonusIcon = (ImageView) v.findViewById(R.id.bonus_icon_glow);

        bonusProgress = (ProgressBar)v.findViewById(R.id.bonus_progress);
        expProgress = (ProgressBar)v.findViewById(R.id.exp_progress);

        friendsButton = (Button) v.findViewById(R.id.friends);
        setLobbyIconButtonSize(friendsButton, R.dimen.lobby_friends_w, R.dimen.lobby_friends_h);
        // On small screens the button calls the host directly instead of swapping a child
        // fragment: account type 0 gets onFriendsOnline, and any other type gets onInviteFriends.
        if (isSmallScreen) {
            friendsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (appContext.getAccountTypeFromContext() != 0) {
                        listener.onInviteFriends();
                    } else {
                        listener.onFriendsOnline();
                    }
                }
            });
        } else {
            friendsButton.setOnClickListener(mOnFriendsBarClick);
        }

        progress = (ProgressBar)v.findViewById(R.id.progress);
        points = (TextView)v.findViewById(R.id.points);
        level = (TextView)v.findViewById(R.id.level);
        GameContext gameContext = (GameContext) getActivity().getApplicationContext();
        // The player info is read once without waiting, so its level may still be 0 here.
        PlayerInfo playerInfo = gameContext.getClient().getPlayerInfo();
        // Copies the account type onto the player info before that object is handed to the avatar
        // factory.
        playerInfo.setAccountType(appContext.getAccountTypeFromContext());
        setPoints(playerInfo.getPoints());
        setLevel(playerInfo.getLevel());

        Log.d("MYTEST", "LobbyFragmentL:onCreate() - points = " + playerInfo.getPoints());


        LobbyFragmentAvatarViewFactory factory = new LobbyFragmentAvatarViewFactory(getActivity().getApplicationContext(), isSmallScreen);
        View clone = factory.getAvatarView(playerInfo, false);

        int accType = ((AppContext) getActivity().getApplicationContext()).getAccountTypeFromContext();
        // Type 0 loads the picture from the player's Facebook id and type 4 from the Google
        // sign-in photo URL, which requires mGoogleSignInAccount to be set on App. Type 1 uses a
        // fixed portrait drawable, and any other type keeps the view as the factory built it.
        switch (accType) {
            case 0: {
                appContext.setProfilePicture(clone, playerInfo.getFacebookId());
                break;
            }
            case 4: {
                appContext.setProfilePicture(clone, App.getInstance().mGoogleSignInAccount.getPhotoUrl());
                break;
            }
            case 1: {
                clone.setBackgroundResource(R.drawable.portrait_android_8);
                break;
            }
        }

        clone.setOnClickListener(mOnAvatarClick);
        avatarHolder.addView(clone);

        // If the name is null, the name TextView keeps the text from the layout.
        String name = this.client.getPlayerInfo().getName();
        if (name != null) {
            TextView playerName = (TextView)v.findViewById(R.id.name);
            playerName.setText(name);
        }

        setInboxCount(v, client.getInbox().getNewCount());

        // The commit is asynchronous, but boardsFragment is assigned at once, so the arrow
        // listeners below can reach it.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        boardsFragment = new BoardsFragment();
        t.add(R.id.boards, boardsFragment);
        t.commit();

        View prevBoard = v.findViewById(R.id.previous_board);
        prevBoard.setOnClickListener(mOnBoardPreviousClick);
        View nextBoard = v.findViewById(R.id.next_board);
        nextBoard.setOnClickListener(mOnBoardNextClick);

        // Without boards, both arrows are removed from the layout entirely.
        if (!client.hasBoards()) {
            nextBoard.setVisibility(View.GONE);
            prevBoard.setVisibility(View.GONE);
        }
        // Must come after the icon views are found, because the runnables dereference them on
        // every frame.
        startIconAnimations();
        return v;
    }

    /**
     * Enlarges a button by a fraction of its base size, using a smaller divisor on narrow devices
     * so they get a larger relative boost. Example: a 40 px base width becomes 40 + (int)(40 /
     * 2.5) = 56 px, or 40 + (int)(40 / 2.2) = 58 px when smallestScreenWidthDp is below 480.
     */
    private void setLobbyIconButtonSize(Button button, int resIdW, int resIdH) {
        float additionWidth = 2.5f;
        Configuration configuration = getResources().getConfiguration();
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        if (smallestScreenWidthDp < 480) {
            additionWidth = 2.2f;
        }
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        // getDimension returns pixels as a float, and the int casts truncate them.
        int basicW = (int) getActivity().getResources().getDimension(resIdW);
        int basicH = (int) getActivity().getResources().getDimension(resIdH);

        layoutParams.width = basicW + (int) (basicW / additionWidth);
        layoutParams.height = basicH + (int) (basicH / additionWidth);
        button.setLayoutParams(layoutParams);
        button.invalidate();
    }

    /**
     * Changes current level.
     * @param level new level
     */
    private void setLevel(int level) {
        // The level argument only sets the text; the experience values are read from the client.
        // The bar's maximum is the whole span of the current level: with 300 experience earned and
        // 700 still needed, the max is 1000 and the progress is 300.
        this.level.setText(Integer.toString(level));
        this.expProgress.setMax(
                (int)this.client.getPlayerInfo().getExperienceToNextLevel() +
                        (int)this.client.getPlayerInfo().getCurrentLevelExperience()
        );
        this.expProgress.setProgress((int)this.client.getPlayerInfo().getCurrentLevelExperience());
    }

    /**
     * Changes points count.
     * @param points player points
     */
    public void setPoints(long points) {
        // Formatting the number as text is delegated to Utils.pointsToStr.
        this.points.setText(zalnovio.utils.Utils.pointsToStr(points));
    }

    /**
     * Shows how much time left until bonus collecting.
     * @param value seconds left
     * @param initialValue initial timer value (unused)
     */
    public void setBonusTimer(long value, long initialValue) {
        // Zero or negative values switch straight to the ready text and leave the progress bar
        // untouched.
        if (value > 0) {
            String bonusCollectIn = getResources().getString(R.string.text_lobby_collect_bonus_in).toString();
            if (bonusAfter != null) {
                bonusAfter.setText(String.format("%s %s", bonusCollectIn, zalnovio.utils.Utils.secsToTime(value)));
            }
            // The bar fills as the time runs out: with value 3600, progress is 43200 - 3600 =
            // 39600 out of a fixed max of 43200.
            long currentBonusValue = 43200L - value;
            bonusProgress.setMax(43200);
            bonusProgress.setProgress((int) currentBonusValue);
        } else {
            setBonusReady();
        }
    }

    private void setBonusReady() {
        // bonusAfter is null until onCreateView has found it, so before then this does nothing.
        if (bonusAfter != null) {
            bonusAfter.setText("Bonus is ready!");
        }
    }

    /**
     * Sets bonus button state.
     * @param state enabled is true, disabled otherwise
     */
    public void setBonusButton(boolean state) {
        // Disabling never changes the text; only enabling forces the ready text.
        this.bonus.setEnabled(state);
        if (state) {
            setBonusReady();
        }
    }



    /**
     * Controls friends online fragment visibility.
     */
    public void hideFriendsOnline() {
        // Small screens never open the panel as a child fragment, so there is nothing to replace
        // there.
        if(!isSmallScreen) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top);
            t.replace(R.id.friends_online_fragment, new FriendsOnlineEmptyFragment());
            t.commit();
        }
    }

    @Override
    public void onGameEvent(Game source, int args, final Params params) {
        // Each case posts its work to handler, so view changes run on that handler's looper
        // whichever thread calls onGameEvent. params is final so the runnables can capture it, and
        // codes not listed are ignored.
        switch (args) {
            case 44:
                this.handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // A failure is printed and swallowed; if it came from reading params,
                        // setBonusButton(false) has already run.
                        try {
                            setBonusButton(false);
                            setBonusTimer(params.getLong("value"), params.getLong("initialValue"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 46:
                this.handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Ignores params and re-reads the level and experience from the client.
                        setLevel(client.getPlayerInfo().getLevel());
                    }
                });
                break;
            case 105:
                this.handler.post(new Runnable(){
                    @Override
                    public void run() {
                        int timeLeft = params.getInt("currentValue");
                        // INVISIBLE keeps the container's layout space, unlike the GONE set in
                        // onResume.
                        if(timeLeft <= 0) {
                            specialBonusWrapper.setVisibility(View.INVISIBLE);
                        } else {
                            TextView textLeft = (TextView)specialBonusWrapper.findViewById(R.id.special_offer_time_left);
                            textLeft.setText(zalnovio.utils.Utils.secsToTime(params.getInt("currentValue")));
                            specialBonusWrapper.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            case 49:
                this.handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // getView() is the fragment's root view, where setInboxCount looks up the
                        // badge.
                        setInboxCount(getView(), client.getInbox().getNewCount());
                    }
                });
                break;
            case 45:
                this.handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Re-enables collection and empties the countdown bar.
                        setBonusButton(true);
                        bonusProgress.setProgress(0);
                    }
                });
                break;
            case 1201:
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener is null after onDetach, and a runnable queued before detaching
                        // can still run later, hence the check.
                        if (listener != null) {
                            listener.onInitiateSuperBonus();
                        }
                    }
                });
                break;
            case 1200:
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown through the static main activity only while
                        // Game.SHOULD_SHOW_SPECIAL_OFFER is false.
                        if (!Game.SHOULD_SHOW_SPECIAL_OFFER) {
                            Main.getMainActivity().showSpecialOfferDialog();
                        }
                    }
                });
                break;
            case 36:
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag marks a balance change from the server. The sound plays only
                        // when points rose above the stored value: a change from 900 to 1200 plays
                        // it, while 1200 to 1000 does not. The new value is then stored and the
                        // flag cleared, so later events only refresh the text.
                        if (Main.isCallAlterCashFromServer) {
                            if (Main.prevPointsOfPlayer < client.getPlayerInfo().getPoints()) {
                                //if cash isn't spent, play sound
                                Main.getMainActivity().playSound(R.raw.balance_updated);
                            }
                            Main.prevPointsOfPlayer = client.getPlayerInfo().getPoints();
                            Main.isCallAlterCashFromServer = false;
                        }
                        setPoints(client.getPlayerInfo().getPoints());
                    }
                });
                break;
        }
    }

    /**
     * Lobby fragment listener.
     */
    public interface LobbyFragmentListener {
        /**
         * onAttach casts the host to this interface, so the host must provide every callback;
         * onFriendsBarOpenClick returns whether the friends panel may open.
         */
        void onMyProfile();
        void onAddChips();
        boolean onFriendsBarOpenClick();
        void onFriendsOnline();
        void onSendGift(FriendListItem friend);
        void onLeaveGame();
        void onSendGifts();
        void onShowWatchVideoDialogNew();
        void onInviteFriends();
        void onLeaderBoards();
        void onInbox();
        void onHelp();
        void onSettings();
        void onAchievements();
        void onBonusClicked();
        void onInitiateSuperBonus();
    }

    /**
     * Handler for playing with a friend.
     */
    class PlayWithAFriendHandler extends SafeClickListener {
        /**
         * The arguments are captured at bind time and passed unchanged to client.playWithAFriend
         * on click.
         */
        private String id;
        private String opponentId;
        private int stake;

        public PlayWithAFriendHandler(String id, String opponentId, int stake) {
            this.id = id;
            this.opponentId = opponentId;
            this.stake = stake;
        }

        @Override
        public void onSafeClick(View view) {
            client.playWithAFriend(this.id, this.opponentId, this.stake);
        }
    }

    /**
     * Handler for sending a gift to a friend.
     */
    class SendGiftToFriendHandler extends SafeClickListener {
        private FriendListItem friend;

        public SendGiftToFriendHandler(FriendListItem item) {
            this.friend = item;
        }

        @Override
        public void onSafeClick(View view) {
            // Forwards the friend bound to this handler rather than a row position, and getView
            // creates a new handler on every bind, so the gift always goes to the friend the row
            // currently shows.
            listener.onSendGift(this.friend);
        }
    }


    /**
     * Friend list adapter.
     */
    private class FriendListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private FriendList friendList;
        private ImageLoader imageLoader;


        @Override
        public int getCount() {
            // A null list yields an empty grid instead of failing.
            if (this.friendList == null) {
                return 0;
            }
            return this.friendList.size();
        }

        @Override
        public Object getItem(int i) {
            return this.friendList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids follow positions rather than friends.
            return i;
        }

        public FriendListAdapter(Context context, FriendList friendList) {
            this.friendList = friendList;
            // Requires the application context to implement AppContext, which supplies the shared
            // ImageLoader.
            imageLoader = ((AppContext) context.getApplicationContext()).getImageLoader();
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are, so every listener and field below is set again
            // on each call to replace the previous friend's data.
            if (view == null) {
                view = inflater.inflate(R.layout.item_friend_list, viewGroup, false);
            }

            FriendListItem friend = this.friendList.get(i);

            Button playWithFriend = (Button)view.findViewById(R.id.play);
            // The stake passed is fixed at 100 for every row.
            playWithFriend.setOnClickListener(new PlayWithAFriendHandler(
                    client.getId(), friend.getId(), 100));

            Button sendGift = (Button)view.findViewById(R.id.gift);
            sendGift.setOnClickListener(new SendGiftToFriendHandler(friend));


            TextView name = (TextView)view.findViewById(R.id.name);
            name.setText(friend.getName());

            TextView points = (TextView)view.findViewById(R.id.points);
            points.setText(Utils.pointsToStr(friend.getPoints()));

            TextView level = (TextView)view.findViewById(R.id.level);
            level.setText(Integer.toString(friend.getLevel()));

            ImageView avatar = (ImageView)view.findViewById(R.id.avatar);

            // Universal Image Loader loads the avatar URL into the view asynchronously.
            imageLoader.displayImage(friend.getAvatar(), avatar);

            ImageView online = (ImageView)view.findViewById(R.id.online);
            // Statuses 1 through 4 all show the online icon; any other value, including 0 or a
            // negative one, shows offline.
            switch (friend.getStatus()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    online.setImageResource(R.drawable.online);
                    break;
                default:
                    online.setImageResource(R.drawable.offline);
                    break;
            }
            return view;
        }
    }

    private void startIconAnimations() {

        // Each of the three runnables reposts itself after every frame, so the animations keep
        // running on animationHandler until onDestroyView removes them.
        this.animationHandler.postDelayed(new Runnable() {

            private int currentFrame = 0;

            @Override
            public void run() {
                // The counter runs from 1 to 6: after frame 6 it resets to 0 and is incremented
                // back to 1, so the default case is never reached.
                if (currentFrame >= 6) {
                    currentFrame = 0;
                }

                ++currentFrame;

                switch (currentFrame) {
                    case 1:
                        specialOfferIcon.setImageResource(R.drawable.special_offer_icon01);
                        break;
                    case 2:
                        specialOfferIcon.setImageResource(R.drawable.special_offer_icon02);
                        break;
                    case 3:
                        specialOfferIcon.setImageResource(R.drawable.special_offer_icon03);
                        break;
                    case 4:
                        specialOfferIcon.setImageResource(R.drawable.special_offer_icon04);
                        break;
                    case 5:
                        specialOfferIcon.setImageResource(R.drawable.special_offer_icon05);
                        break;
                    case 6:
                        specialOfferIcon.setImageResource(R.drawable.special_offer_icon06);
                        break;
                    default:
                        break;
                }

                animationHandler.postDelayed(this, SPECIAL_OFFER_ICON_ANIM_DELAY);
            }
        }, SPECIAL_OFFER_ICON_ANIM_DELAY);

        this.animationHandler.postDelayed(new Runnable() {
            private int currentFrame = 0;

            @Override
            public void run() {
                // While the bonus is not ready, the static glow is shown and currentFrame keeps
                // its value, so the animation resumes from the next frame once the bonus is ready
                // again.
                if (client.isBonusReady()) {
                    if (currentFrame >= 5) {
                        currentFrame = 0;
                    }

                    ++currentFrame;

                    switch (currentFrame) {
                        case 1:
                            bonusIcon.setImageResource(R.drawable.lobby_bonus_glow01);
                            break;
                        case 2:
                            bonusIcon.setImageResource(R.drawable.lobby_bonus_glow02);
                            break;
                        case 3:
                            bonusIcon.setImageResource(R.drawable.lobby_bonus_glow03);
                            break;
                        case 4:
                            bonusIcon.setImageResource(R.drawable.lobby_bonus_glow04);
                            break;
                        case 5:
                            bonusIcon.setImageResource(R.drawable.lobby_bonus_glow05);
                            break;
                        default:
                            break;
                    }
                } else {
                    bonusIcon.setImageResource(R.drawable.lobby_bonus_glow);
                }

                animationHandler.postDelayed(this, BONUS_ICON_ANIM_DELAY);
            }
        }, BONUS_ICON_ANIM_DELAY);


        this.animationHandler.postDelayed(new Runnable() {
            private int currentFrame = 0;

            @Override
            public void run() {
                // Frames run from 1 to 13 and wrap the same way as the special offer loop.
                if (currentFrame >= 13) {
                    currentFrame = 0;
                }
                ++currentFrame;
                switch (currentFrame) {
                    case 1:
                        chipIcon.setImageResource(R.drawable.lobby_chip_1);
                        break;
                    case 2:
                        chipIcon.setImageResource(R.drawable.lobby_chip_2);
                        break;
                    case 3:
                        chipIcon.setImageResource(R.drawable.lobby_chip_3);
                        break;
                    case 4:
                        chipIcon.setImageResource(R.drawable.lobby_chip_4);
                        break;
                    case 5:
                        chipIcon.setImageResource(R.drawable.lobby_chip_5);
                        break;
                    case 6:
                        chipIcon.setImageResource(R.drawable.lobby_chip_6);
                        break;
                    case 7:
                        chipIcon.setImageResource(R.drawable.lobby_chip_7);
                        break;
                    case 8:
                        chipIcon.setImageResource(R.drawable.lobby_chip_8);
                        break;
                    case 9:
                        chipIcon.setImageResource(R.drawable.lobby_chip_9);
                        break;
                    case 10:
                        chipIcon.setImageResource(R.drawable.lobby_chip_10);
                        break;
                    case 11:
                        chipIcon.setImageResource(R.drawable.lobby_chip_11);
                        break;
                    case 12:
                        chipIcon.setImageResource(R.drawable.lobby_chip_12);
                        break;
                    case 13:
                        chipIcon.setImageResource(R.drawable.lobby_chip_13);
                        break;
                    default:
                        break;
                }
                animationHandler.postDelayed(this, CHIP_ICON_ANIM_DELAY);
            }
        }, CHIP_ICON_ANIM_DELAY);
    }

}
