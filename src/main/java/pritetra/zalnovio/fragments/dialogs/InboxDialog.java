package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.FriendListItem;
import zalnovio.models.GameInvitation;
import zalnovio.models.GameList;
import zalnovio.models.Gift;
import zalnovio.models.GiftList;
import zalnovio.models.News;
import zalnovio.models.NewsList;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.utils.FacebookUtils;
import pritetra.zalnovio.utils.SafeClickListener;

/**
 * Inbox with three tabs (news, games, gifts). The news tab is hidden, so games is the first tab
 * shown. isEditMode decides whether rows show a delete button; rows read it each time they are
 * drawn.
 */
public class InboxDialog extends ZalnovioDialogFragmentAbstract {

    private Button close;
    private GameClient client;
    private InboxDialogListener listener;
    private NewsAdapter newsAdapter;
    private GamesAdapter gamesAdapter;
    private GiftsAdapter giftsAdapter;
    private ListView newsList;
    private ListView gameList;
    private ListView giftList;
    private ToggleButton editButton;
    /**
     * Defaults to false. The edit toggle is set from this value when the dialog is built.
     */
    private boolean isEditMode;

    private TextView gamesNumber;
    private TextView giftsNumber;

    private ImageLoader imageLoader;

    private RadioGroup selectors;
    private TextView gamesTitle;
    private TextView giftsTitle;
    private TextView newsTitle;
    private View noGames;
    private View noGifts;
    private RadioButton mRadioButtonNews;

    public interface InboxDialogListener {
        public void onInviteFriends();

        public void onSendGifts();

        public boolean onPlayGame(GameInvitation game);

        public boolean onDeleteGame(GameInvitation game);

        void onNotEnoughChips(DialogFragment dialog);
    }

    private View.OnClickListener mOnInviteFriendsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Main) getActivity()).playSound(R.raw.click_simple);
            listener.onInviteFriends();
        }
    };
    private View.OnClickListener mOnSendGiftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Main) getActivity()).playSound(R.raw.click_simple);
            listener.onSendGifts();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger log = LoggerFactory.getLogger(InboxDialog.class);
        log.info("InboxDialog::OnCreateDialog()");

        imageLoader = App.getInstance().getImageLoader();

        // client must be assigned before the adapters are built, because the GamesAdapter
        // constructor calls client.getFacebookFriend.
        gameContext = (GameContext) getActivity().getApplicationContext();
        client = gameContext.getClient();
        newsAdapter = new NewsAdapter(getActivity(), client.getInbox().getNews());
        gamesAdapter = new GamesAdapter(getActivity(), client.getInbox().getGames());
        giftsAdapter = new GiftsAdapter(getActivity(), client.getInbox().getGifts());

        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_inbox, null);

        giftsTitle = (TextView) view.findViewById(R.id.gifts_name);
        gamesTitle = (TextView) view.findViewById(R.id.games_name);
        newsTitle = (TextView) view.findViewById(R.id.news_name);
        mRadioButtonNews = (RadioButton) view.findViewById(R.id.news);
        // The news tab and its label are INVISIBLE rather than GONE, so they keep their space in
        // the layout.
        newsTitle.setVisibility(View.INVISIBLE);
        mRadioButtonNews.setVisibility(View.INVISIBLE);

        selectors = (RadioGroup) view.findViewById(R.id.selectors);
        // The tab is checked before the listener is attached, so this first selection plays no
        // click sound.
        selectors.check(R.id.games);
        selectors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                if (checkedId == R.id.news) {
                    showNews();
                } else if (checkedId == R.id.games) {
                    showGames();
                } else if (checkedId == R.id.gifts) {
                    showGifts();
                }
            }
        });

        close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                dismiss();
            }
        });
        view.findViewById(R.id.invite_friends).setOnClickListener(mOnInviteFriendsClick);
        view.findViewById(R.id.send_gifts).setOnClickListener(mOnSendGiftClick);


        noGames = view.findViewById(R.id.no_games);
        noGifts = view.findViewById(R.id.no_gifts);

        newsList = (ListView) view.findViewById(R.id.new_list);
        gameList = (ListView) view.findViewById(R.id.game_list);
        giftList = (ListView) view.findViewById(R.id.gift_list);
        // This is overridden by update() below, which shows whichever tab selectors has checked
        // (games).
        showNews();
        newsList.setAdapter(newsAdapter);
        gameList.setAdapter(gamesAdapter);
        giftList.setAdapter(giftsAdapter);

        gamesNumber = (TextView) view.findViewById(R.id.games_number);
        giftsNumber = (TextView) view.findViewById(R.id.gifts_number);

        editButton = (ToggleButton) view.findViewById(R.id.edit);
        // The toggle is set before its listener is attached, so restoring the state does not call
        // update() early.
        editButton.setChecked(isEditMode);
        editButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isEditMode = isChecked;
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.inbox_edit_btn_pressed);
                } else {
                    buttonView.setBackgroundResource(R.drawable.inbox_edit_btn);
                }
                // update() notifies the games and gifts adapters, so their rows are redrawn and
                // the delete buttons follow the new mode.
                update();
            }
        });
        // This must come after every view field is assigned, because update() touches selectors,
        // both badges and all the lists.
        update();
        dialog.setContentView(view);

        return dialog;
    }

    protected void showNews() {

        noGames.setVisibility(View.GONE);
        noGifts.setVisibility(View.GONE);

        newsTitle.setTextAppearance(getActivity(), R.style.InboxTextSelected);
        gamesTitle.setTextAppearance(getActivity(), R.style.InboxText);
        giftsTitle.setTextAppearance(getActivity(), R.style.InboxText);

        newsList.setVisibility(View.VISIBLE);

        gameList.setVisibility(View.GONE);
        giftList.setVisibility(View.GONE);

    }

    /**
     * Shows the gift list, or the "no gifts" view when the adapter is empty.
     */
    private void showGifts() {
        newsList.setVisibility(View.GONE);
        gameList.setVisibility(View.GONE);

        noGames.setVisibility(View.GONE);

        newsTitle.setTextAppearance(getActivity(), R.style.InboxText);
        gamesTitle.setTextAppearance(getActivity(), R.style.InboxText);
        giftsTitle.setTextAppearance(getActivity(), R.style.InboxTextSelected);

        if (giftsAdapter.getCount() > 0) {
            giftList.setVisibility(View.VISIBLE);
            noGifts.setVisibility(View.GONE);
        } else {
            giftList.setVisibility(View.GONE);
            noGifts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the game list, or the "no games" view when the adapter is empty.
     */
    private void showGames() {

        newsTitle.setTextAppearance(getActivity(), R.style.InboxText);
        gamesTitle.setTextAppearance(getActivity(), R.style.InboxTextSelected);
        giftsTitle.setTextAppearance(getActivity(), R.style.InboxText);

        newsList.setVisibility(View.GONE);
        gameList.setVisibility(View.VISIBLE);
        giftList.setVisibility(View.GONE);
        noGifts.setVisibility(View.GONE);
        if (gamesAdapter.getCount() > 0) {
            gameList.setVisibility(View.VISIBLE);
            noGames.setVisibility(View.GONE);
        } else {
            gameList.setVisibility(View.GONE);
            noGames.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the checked tab, refreshes the count badges and redraws the game and gift rows.
     * The news adapter is not notified here.
     */
    public void update() {

        int selected = selectors.getCheckedRadioButtonId();
        if (selected == R.id.news) {
            showNews();
        } else if (selected == R.id.games) {
            showGames();
        } else if (selected == R.id.gifts) {
            showGifts();
        }

        // A badge shows the count, for example "3", only when it is above zero. At zero it is
        // INVISIBLE, so the tab layout does not shift.
        if (giftsAdapter.getCount() > 0) {
            giftsNumber.setVisibility(View.VISIBLE);
            giftsNumber.setText(Integer.toString(giftsAdapter.getCount()));
        } else {
            giftsNumber.setVisibility(View.INVISIBLE);
        }

        if (gamesAdapter.getCount() > 0) {
            gamesNumber.setVisibility(View.VISIBLE);
            gamesNumber.setText(Integer.toString(gamesAdapter.getCount()));
        } else {
            gamesNumber.setVisibility(View.INVISIBLE);
        }

        gamesAdapter.notifyDataSetChanged();
        giftsAdapter.notifyDataSetChanged();
    }

    /**
     * The host activity must implement InboxDialogListener. Otherwise attaching fails with a
     * ClassCastException whose message is the activity's toString().
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (InboxDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    public void onDetach() {
        super.onDetach();
        // The click handlers call listener without a null check, so they are only valid while the
        // dialog is attached.
        listener = null;
    }

    private class NewsAdapter extends BaseAdapter {

        private Context ctx;
        private LayoutInflater lInflater;
        private NewsList news;

        public NewsAdapter(Context ctx, NewsList news) {
            this.ctx = ctx;
            this.news = news;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return news.get(position);
        }

        /**
         * The position is used as the id, so ids are not stable once items are removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = lInflater.inflate(R.layout.item_news, parent, false);
            }

            News n = getNews(position);

            ((TextView) view.findViewById(R.id.text)).setText(n.getText());
            ((TextView) view.findViewById(R.id.date)).setText(n.getDate());

            return view;
        }

        public News getNews(int position) {
            return (News) getItem(position);
        }
    }

    /**
     * Filters the list it is given, not a copy. It drops invitations whose sender is not a
     * Facebook friend.
     */
    private class GamesAdapter extends BaseAdapter {

        private Context ctx;
        private LayoutInflater lInflater;
        private GameList games;

        public GamesAdapter(Context ctx, GameList games) {

            this.ctx = ctx;
            List<GameInvitation> toDelete = new ArrayList<GameInvitation>();
            this.games = games;
            // drop invitations from players who are not among the Facebook friends
            for (GameInvitation game : games) {
                FriendListItem friend = client.getFacebookFriend(game.getFrom());
                if (friend == null) {
                    toDelete.add(game);
                }
            }
            // Deletion happens in a second pass, so the list is not changed while it is being
            // iterated. Deleting by sender id removes every invitation from that sender.
            for (GameInvitation game : toDelete) {
                this.games.deleteByFacebookId(game.getFrom());
            }
            lInflater = (LayoutInflater) this.ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {

            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = lInflater.inflate(R.layout.item_game, parent, false);
            }

            GameInvitation g = games.get(position);

            ImageView image = (ImageView) view.findViewById(R.id.avatar);

            // The constructor has already removed senders with no friend entry, so friend is
            // expected to be non-null here.
            FriendListItem friend = client.getFacebookFriend(g.getFrom());
            imageLoader.displayImage(friend.getAvatar(), image);

            ((TextView) view.findViewById(R.id.name)).setText(friend.getName());
            ((TextView) view.findViewById(R.id.text)).setText(String.format("wants to play for %d", g.getStake()));

            ((Button) view.findViewById(R.id.play)).setOnClickListener(new PlayGameHandler(g));

            Button deleteButton = ((Button) view.findViewById(R.id.delete));
            deleteButton.setOnClickListener(new DeleteGameHandler(g));


            // Recycled rows keep their old visibility, so it is set on every call.
            if (isEditMode) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        /**
         * Play is refused when the stake is greater than the player's points. A stake equal to the
         * points is allowed: with a stake of 500 and 500 points, the game is played.
         */
        private class PlayGameHandler extends SafeClickListener {
            private GameInvitation game;

            public PlayGameHandler(GameInvitation game) {
                this.game = game;
            }

            @Override
            public void onSafeClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                if (game.getStake() > client.getPlayerInfo().getPoints())
                    listener.onNotEnoughChips(InboxDialog.this);
                else if (listener.onPlayGame(game)) {
                    GamesAdapter.this.notifyDataSetChanged();
                    client.inboxChanged();
                }
            }
        }

        /**
         * On success the list is refreshed and the client notified. On failure a toast is shown
         * and nothing changes.
         */
        private class DeleteGameHandler extends SafeClickListener {
            private GameInvitation game;

            public DeleteGameHandler(GameInvitation game) {
                this.game = game;
            }

            @Override
            public void onSafeClick(View v) {
                ((Main) getActivity()).playSound(R.raw.click_simple);
                if (listener.onDeleteGame(game)) {
                    GamesAdapter.this.notifyDataSetChanged();
                    client.inboxChanged();
                } else
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Error deleting game invitation request", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike the games list, gifts from senders who are not Facebook friends are kept and shown
     * with a placeholder avatar and the name "unknown".
     */
    private class GiftsAdapter extends BaseAdapter {

        private Context ctx;
        private LayoutInflater lInflater;
        private GiftList gifts;

        public GiftsAdapter(Context ctx, GiftList gifts) {
            this.ctx = ctx;
            this.gifts = gifts;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {

            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = lInflater.inflate(R.layout.item_gift, parent, false);
            }
            Log.d("GIFTS", "position = " + position);
            final Gift g = gifts.get(position);

            ImageView image = (ImageView) view.findViewById(R.id.avatar);

            FriendListItem friend = client.getFacebookFriend(g.getFromId());
            TextView name = ((TextView) view.findViewById(R.id.name));
            if (friend == null) {
                imageLoader
                        .displayImage(
                                "http://images.example/avatars/default_avatar.jpg",
                                image);
                name.setText("unknown");
            } else {
                imageLoader.displayImage(friend.getAvatar(), image);
                name.setText(friend.getName());
            }

            ((TextView) view.findViewById(R.id.text)).setText(String.format("sent you %d chips", g.getValue()));

            Button yesButton = ((Button) view.findViewById(R.id.accept));
            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).playSound(R.raw.click_simple);
                    // The gift is removed locally and credited through acceptGift only after the
                    // Facebook request is deleted. If deletion fails, the gift stays in the list
                    // and nothing is credited.
                    FacebookUtils.deleteRequest(g.getRequestId(), new FacebookUtils.RequestDeleteListener() {

                        @Override
                        public void onRequestDeleted(String requestId) {
                            // Removes by the id returned in the callback, which is the id of the
                            // request that was deleted.
                            gifts.deleteById(requestId);
                            GiftsAdapter.this.notifyDataSetChanged();
                            client.inboxChanged();
                            client.acceptGift(g.getFromId());
                            App.getInstance().getAppTrackers().mixpanelTrackReceivedGift();
                        }

                        @Override
                        public void onRequestDeleteError(String requestId) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "error accepting gift", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

            Button noButton = ((Button) view.findViewById(R.id.delete));
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).playSound(R.raw.click_simple);
                    // Decline follows the same delete-first order but credits nothing. On failure
                    // it shows a toast and keeps the gift.
                    FacebookUtils.deleteRequest(g.getRequestId(), new FacebookUtils.RequestDeleteListener() {

                        @Override
                        public void onRequestDeleted(String requestId) {
                            gifts.deleteById(requestId);
                            GiftsAdapter.this.notifyDataSetChanged();
                            client.inboxChanged();
                        }

                        @Override
                        public void onRequestDeleteError(String requestId) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "error deleting gift", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

            // The decline button is shown only in edit mode. Accept is always shown.
            if (isEditMode) {
                noButton.setVisibility(View.VISIBLE);
            } else {
                noButton.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    @Override
    public void onGameEvent(Game game, int eventId, Params params) {
        switch (eventId) {
            // This event refreshes tabs, badges and rows.
            case 49: {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
                break;
            }

            // This event closes the dialog.
            case 41: {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                break;
            }
        }
    }
}
