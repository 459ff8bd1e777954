/*
 * Shows the player's friends in a four-column grid inside a full-screen translucent dialog, with
 * invite cells around them and an optional leaderboard button. FriendListAdapter reads the
 * client's FriendList and places friend i at grid position i + 1, with invite cells at position 0
 * and after the last friend. Tapping a friend cell selects it and redraws it with gift and play
 * buttons. Tapping an invite cell or the play, gift or leaderboard button calls
 * FriendsOnlineDialogListener on the hosting activity, which is captured in onAttach. Game event
 * 38 refreshes the grid and event 41 closes the dialog, each posted to handler.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.FriendList;
import zalnovio.models.FriendListItem;
import zalnovio.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import pritetra.zalnovio.R;
import pritetra.zalnovio.app.AppContext;

public class FriendsOnlineDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * The hosting activity, set in onAttach and cleared in onDetach; the click handlers call it,
     * so they depend on the fragment being attached.
     */
    private FriendsOnlineDialogListener listener;
    private GameEventsDispatcher dispatcher;
    private GameClient client;

    private GridView friendsOnline;

    private Button close;

    private View.OnClickListener mCloseOnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private FriendListAdapter friendListAdapter;

    /**
     * Static, so every instance shares it, and it must be set before onCreateDialog or getView
     * runs. It controls the leaderboard button and each selected friend's play button.
     */
    public static boolean isShowPlayNowAndLeaderBoardsButtons;
    private Button leaderBoard;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        gameContext = (GameContext) getActivity().getApplicationContext();
        client = gameContext.getClient();

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_friends_online, null);
        friendsOnline = (GridView) view.findViewById(R.id.friends_online_list);
        // The adapter keeps the list returned by getFriendList and reads it on every getCount and
        // getView call, so a notifyDataSetChanged shows its current contents.
        friendListAdapter = new FriendListAdapter(getActivity(), client.getFriendList());
        friendsOnline.setAdapter(friendListAdapter);

        close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(mCloseOnClicked);

        leaderBoard = (Button) view.findViewById(R.id.leader_board);
        // GONE rather than INVISIBLE, so the layout gives the button's space back.
        if (isShowPlayNowAndLeaderBoardsButtons) leaderBoard.setVisibility(View.VISIBLE);
        else leaderBoard.setVisibility(View.GONE);
        leaderBoard.setOnClickListener(mLeaderBoardOnClicked);

        dialog.setContentView(view);

        return dialog;
    }

    private View.OnClickListener mLeaderBoardOnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only forwards the request, leaving the dialog open.
            listener.onLeaderBoards();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.listener = (FriendsOnlineDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.listener = null;
    }

    @Override
    public void onGameEvent(Game game, int eventCode, Params params) {
        // Other event codes are ignored. Both cases post to handler, so the adapter refresh and
        // the dismissal run there rather than on the thread that delivered the event.
        switch (eventCode) {
            case 38:
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        friendListAdapter.notifyDataSetChanged();
                    }
                });

                break;

            case 41:
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                });

                break;
        }
    }

    /**
     * Maps grid positions to friends with one invite cell first: position p with 1 <= p <= size
     * shows friend p - 1, and every other position shows an invite cell. selectedPosition starts
     * at -1, meaning none, and marks the one friend cell shown expanded.
     */
    private class FriendListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private FriendList friendList;
        private int columnsCount = 4;
        /**
         * Every getCount call recomputes rowsCount; the initial 2 only matches the minimum.
         */
        private int rowsCount = 2;
        private int selectedPosition;

        public FriendListAdapter(Context context, FriendList friendList) {
            this.friendList = friendList;
            selectedPosition = -1;
            imageLoader = ((AppContext) context.getApplicationContext()).getImageLoader();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid, without even an invite cell.
            return friendList == null ? 0 : getItemsCount();
        }

        /**
         * Rows are the friend count divided by four and rounded up, with a minimum of two. Zero
         * friends give 8 cells and nine friends give 3 rows, which is 12 cells. Friends filling every
         * cell get one more row, as the invite cell at 0 takes one: eight friends give 12 cells.
         */
        private int getItemsCount() {
            rowsCount = friendList.size() % columnsCount == 0 ? friendList.size() / columnsCount
                    : friendList.size() / columnsCount + 1;
            rowsCount = rowsCount <= 2 ? 2 : rowsCount;
            int realItemsCount = rowsCount * columnsCount;

            if (friendList.size() >= realItemsCount) {
                realItemsCount += columnsCount;
            }

            return realItemsCount;
        }

        @Override
        public Object getItem(int position) {
            // Shifted by one for the invite cell: position 1 returns the first friend, and
            // position 0 and positions past the list return null.
            return position > 0 && position <= friendList.size() ? friendList.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view keeps the visibility and listeners of its earlier position, so the
            // branches below set visibility explicitly for each kind of cell.
            convertView = convertView == null ? inflater.inflate(R.layout.item_friends_online, parent, false) : convertView;
            final View inviteFriend, friendOnline;
            final Button sendGift, play_now;
            final ImageView avatar;
            final TextView name, chips;

            // A tap on any cell selects it and redraws the grid, and only invite positions (0 or
            // past the last friend) also ask the host to invite friends. With 3 friends, tapping
            // position 5 calls onInviteFriends, while tapping position 2 just expands the second
            // friend.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    if (selectedPosition == 0 || selectedPosition > friendList.size()) {
                        listener.onInviteFriends();
                    }
                }
            });

            // The invite control inside the cell behaves the same as a tap on the cell itself.
            convertView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    if (selectedPosition == 0 || selectedPosition > friendList.size()) {
                        listener.onInviteFriends();
                    }
                }
            });

            inviteFriend = convertView.findViewById(R.id.invite_friend);
            friendOnline = convertView.findViewById(R.id.friend_online);
            sendGift = (Button) convertView.findViewById(R.id.send_gift);
            play_now = (Button) convertView.findViewById(R.id.play_now);
            name = (TextView) convertView.findViewById(R.id.name);
            avatar = (ImageView) convertView.findViewById(R.id.avatar);
            chips = (TextView) convertView.findViewById(R.id.chips_value);

            // Friend data and button actions are bound only for friend positions; an invite cell
            // keeps whatever the recycled view held, hidden under the invite layout.
            if (position > 0 && position <= friendList.size()) {
                final FriendListItem friend = friendList.get(position - 1);
                name.setText(friend.getName());
                chips.setText(Utils.pointsToStr(friend.getPoints()));
                imageLoader.displayImage(friend.getAvatar(), avatar);

                play_now.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onPlayWithAFriend(friend);
                        // Playing closes the dialog, whereas sending a gift below keeps it open
                        // and redraws so that the gift button's enabled state is read again.
                        dismiss();
                    }
                });

                sendGift.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onSendGift(friend);
                        notifyDataSetChanged();
                    }
                });

                // The gift button is enabled only while canReceiveGift is true, so it updates
                // after onSendGift is followed by notifyDataSetChanged.
                sendGift.setEnabled(friend.canReceiveGift());
                ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
                TextView inGame = (TextView) convertView.findViewById(R.id.in_game_label);
                inGame.setVisibility(View.GONE);

                // Status 0 gets the off indicator, 1 gets the on indicator, 2 to 4 get the on
                // indicator plus the in-game label, and any other value gets the offline image.
                // The label is hidden first so that recycled views do not keep it.
                switch (friend.getStatus()) {
                    case 0:
                        indicator.setImageResource(R.drawable.friends_online_indicator_off);
                        break;

                    case 1:
                        indicator.setImageResource(R.drawable.friends_online_indicator_on);
                        break;

                    case 2:
                    case 3:
                    case 4:
                        inGame.setVisibility(View.VISIBLE);
                        indicator.setImageResource(R.drawable.friends_online_indicator_on);
                        break;

                    default:
                        indicator.setImageResource(R.drawable.offline);
                        break;
                }
            }

            // The selected friend swaps avatar and chips for the gift button and, when allowed,
            // the play button, on the active background. Other friends show avatar and chips with
            // no background and no buttons.
            if (position == selectedPosition && position > 0 && position <= friendList.size()) {
                inviteFriend.setVisibility(View.GONE);
                friendOnline.setVisibility(View.VISIBLE);
                friendOnline.setBackgroundResource(R.drawable.friends_online_item_active_bg);
                sendGift.setVisibility(View.VISIBLE);

                if (isShowPlayNowAndLeaderBoardsButtons) {
                    play_now.setVisibility(View.VISIBLE);
                } else {
                    play_now.setVisibility(View.GONE);
                }
                avatar.setVisibility(View.GONE);
                convertView.findViewById(R.id.chips).setVisibility(View.GONE);
            } else if (position != selectedPosition && position > 0 && position <= friendList.size()) {
                inviteFriend.setVisibility(View.GONE);
                friendOnline.setVisibility(View.VISIBLE);
                friendOnline.setBackgroundResource(0);
                sendGift.setVisibility(View.GONE);
                play_now.setVisibility(View.GONE);
                avatar.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.chips).setVisibility(View.VISIBLE);
            } else if (position == 0 || position > friendList.size()) {
                friendOnline.setVisibility(View.GONE);
                inviteFriend.setVisibility(View.VISIBLE);
                friendOnline.setBackgroundResource(0);
                inviteFriend.setBackgroundResource(0);
            }

            return convertView;
        }
    }

    /**
     * Implemented by the hosting activity; if it is not, onAttach fails with ClassCastException,
     * using the activity's toString as the message.
     */
    public interface FriendsOnlineDialogListener {
        void onPlayWithAFriend(FriendListItem friend);

        void onSendGift(FriendListItem friend);

        void onInviteFriends();

        void onHideFriendsOnline();

        void onLeaderBoards();
    }
}
