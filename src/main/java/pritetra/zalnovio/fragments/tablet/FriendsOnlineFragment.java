/*
 * Tablet panel that shows the client's friend list in a grid. onAttach requires the activity to be
 * both a FriendsOnlineDialogListener and a GameEventsDispatcher, and registers for game events.
 * onCreateView binds the client's FriendList to FriendListAdapter. Event 38 posts an adapter
 * refresh through the handler. Grid cell 0 and every cell past the last friend are invite cells;
 * cells 1..size show friends, and tapping one expands it to show gift and play buttons. Close,
 * leaderboard, invite, play and gift actions all go to the listener. onDetach clears the listener
 * and unregisters.
 */
package pritetra.zalnovio.fragments.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.FriendList;
import zalnovio.models.FriendListItem;
import zalnovio.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.fragments.dialogs.FriendsOnlineDialog;

public class FriendsOnlineFragment extends DialogFragment implements GameListener {

	private FriendListAdapter friendListAdapter;
	/**
	 * Built without a Looper argument, so it posts to the looper of the thread that constructs the
	 * fragment. onGameEvent refreshes the adapter through it.
	 */
	private Handler handler = new Handler();
	private GameEventsDispatcher dispatcher;
	private GridView friendsOnline;
	private GameClient client;
	private Button leaderBoard;
	private GameContext gameContext;
    private FriendsOnlineDialog.FriendsOnlineDialogListener listener;
	private static final Logger logger = LoggerFactory.getLogger(FriendsOnlineFragment.class);

	public FriendsOnlineFragment() {
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.info(String.format("FRAGMENTS FriendsOnlineFragment::onCreateView %s", container));
        // The application context must implement GameContext; the cast throws otherwise. Its
        // client supplies the friend list.
        gameContext = (GameContext)getActivity().getApplicationContext();
        client = gameContext.getClient();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_friends_online, container, false);
        friendsOnline = (GridView) view.findViewById(R.id.friends_online_list);
        // The adapter keeps the FriendList object returned here, and refreshes re-read that
        // object.
        friendListAdapter = new FriendListAdapter(getActivity(), client.getFriendList());
        friendsOnline.setAdapter(friendListAdapter);
        // Uses the adapter's columnsCount (7 by default), so the grid's columns match the cell
        // count computed in getItemsCount.
        friendsOnline.setNumColumns(friendListAdapter.columnsCount);
        view.findViewById(R.id.close_button_layout).setOnClickListener(mCloseOnClicked);
        // An empty click listener makes the background clickable, so taps on it are consumed and
        // do nothing.
        view.findViewById(R.id.dialog_friends_online_tablet_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});
        leaderBoard = (Button) view.findViewById(R.id.leader_board);
        leaderBoard.setOnClickListener(mLeaderBoardOnClicked);
        return view;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// An activity missing either interface fails fast with a ClassCastException that carries
		// the activity's string form.
		if (!(activity instanceof FriendsOnlineDialog.FriendsOnlineDialogListener)) {
            throw new ClassCastException(activity.toString());
        }
        listener = (FriendsOnlineDialog.FriendsOnlineDialogListener) activity;
        
        if (!(activity instanceof GameEventsDispatcher)) {
            throw new ClassCastException(activity.toString());
        }
        dispatcher = (GameEventsDispatcher) activity;
        // Registration here is paired with removeGameListener in onDetach.
        dispatcher.addGameListener(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
        
        listener = null;
        dispatcher.removeGameListener(this);
	}
	
	private View.OnClickListener mCloseOnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.onHideFriendsOnline();
		}
	};
	
	private View.OnClickListener mLeaderBoardOnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.onLeaderBoards();
		}
	};

	/**
	 * Only event type 38 is handled. The refresh is posted rather than run inline, so the adapter
	 * is touched on the handler's thread.
	 */
	@Override
	public void onGameEvent(Game game, int eventType, Params params) {
		// 38: friend list updated
		if (eventType == 38) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					friendListAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Position 0 is an invite cell, positions 1..size map to friendList.get(position - 1), and any
	 * later padding positions are also invite cells.
	 */
	private class FriendListAdapter extends BaseAdapter {

		private FriendList friendList;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		/**
		 * Overwritten each time getItemsCount runs. columnsCount is 7 unless the three-argument
		 * constructor sets it.
		 */
		private int rowsCount = 2;
		private int columnsCount = 7;

		/**
		 * -1 means no cell is selected. A tap stores that cell's position, and only one cell is
		 * expanded at a time.
		 */
		private int selectedPosition;

		public FriendListAdapter(Context context, FriendList friendList) {
			this.friendList = friendList;
			this.selectedPosition = -1;
			imageLoader = ((AppContext) context.getApplicationContext())
					.getImageLoader();
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public FriendListAdapter(Context context, FriendList friendList, int columnsCount) {
			super();
			this.friendList = friendList;
			this.selectedPosition = -1;
			this.columnsCount = columnsCount;
			imageLoader = ((AppContext) context.getApplicationContext())
					.getImageLoader();
			this.inflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// A null list gives an empty grid, with not even the invite cell.
			if (friendList == null) {
				return 0;
			}
			return getItemsCount();
		}

		/**
		 * Rounds the friend count up to whole rows, then to no fewer than two rows, and updates
		 * rowsCount as a side effect. With 7 columns: 10 friends give 2 rows and 14 cells; 20
		 * friends give 3 rows and 21 cells. Friends filling every cell get one more row, as the
		 * invite cell at 0 takes one: 14 friends give 21 cells.
		 */
		private int getItemsCount() {
			if (friendList.size() % columnsCount == 0) {
				rowsCount = friendList.size() / columnsCount;
			} else {
				rowsCount = (friendList.size() / columnsCount) + 1;
			}
			rowsCount = rowsCount <= 2 ? 2 : rowsCount;

			
			int count = rowsCount * columnsCount;
			
			if(friendList.size() >= count){
				count += columnsCount;
			}
			return count;
		}

		public Object getItem(int position) {
			// Uses the same mapping as getView. With 5 friends, position 3 returns
			// friendList.get(2), while positions 0 and 6 or above return null.
			return position > 0 && position <= friendList.size() ? friendList.get(position - 1) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_friends_online,
						parent, false);
			}
			// Listeners are set again on every bind because a recycled convertView may have
			// belonged to another position. A tap selects the cell and redraws the grid, and an
			// invite cell also calls onInviteFriends.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					selectedPosition = position;
					FriendListAdapter.this.notifyDataSetChanged();
					if (selectedPosition == 0 || selectedPosition > friendList.size()) {
						listener.onInviteFriends();
					}
				}
			});
			
			// The invite child gets the same handler, so a tap on it behaves like a tap on the
			// whole cell.
			convertView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					selectedPosition = position;
					FriendListAdapter.this.notifyDataSetChanged();
					if (selectedPosition == 0 || selectedPosition > friendList.size()) {
						listener.onInviteFriends();
					}
				}
			});

			final View invite = convertView.findViewById(R.id.invite_friend);
			final View friendOnline = convertView.findViewById(R.id.friend_online);
			final Button sendGift = (Button) convertView.findViewById(R.id.send_gift);
			final Button playNow = (Button) convertView.findViewById(R.id.play_now);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			TextView chips = (TextView) convertView.findViewById(R.id.chips_value);

			
			// Only friend cells bind name, chips, avatar and actions; invite cells skip this and
			// hide the friend view below.
			if(position > 0 && position <= friendList.size()){
				final FriendListItem friend = friendList.get(position - 1);
				name.setText(friend.getName());

				chips.setText(Utils.pointsToStr(friend.getPoints()));
				imageLoader.displayImage(friend.getAvatar(), avatar);
				
				playNow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onPlayWithAFriend(friend);
					}
				});
				sendGift.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onSendGift(friend);
						FriendListAdapter.this.notifyDataSetChanged();
					}
				});
				// Enabled from canReceiveGift on each bind. The send-gift click triggers a redraw,
				// so the button re-reads it.
				sendGift.setEnabled(friend.canReceiveGift());
				
				ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
				TextView inGameLabel = (TextView) convertView.findViewById(R.id.in_game_label);
				// The in-game label is hidden first, so a recycled view does not keep it from an
				// earlier friend.
				inGameLabel.setVisibility(View.GONE);
				// Status 0 shows the off indicator and 1 the on indicator. Statuses 2, 3 and 4
				// show the on indicator plus the in-game label; any other value shows the offline
				// image.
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
						inGameLabel.setVisibility(View.VISIBLE);
						indicator.setImageResource(R.drawable.friends_online_indicator_on);
						break;
					default:
						indicator.setImageResource(R.drawable.offline);
				}
			}

			// With 5 friends and selectedPosition 3, cell 3 shows gift and play and hides the
			// avatar and chips. Cells 1, 2, 4 and 5 show the avatar and chips. Cell 0 and cells 6
			// and up show the invite view.
			if (position == selectedPosition && position > 0 && position <= friendList.size()) {
				invite.setVisibility(View.GONE);
				friendOnline.setVisibility(View.VISIBLE);
				friendOnline.setBackgroundResource(R.drawable.friends_online_item_active_bg);
				sendGift.setVisibility(View.VISIBLE);
				playNow.setVisibility(View.VISIBLE);
				avatar.setVisibility(View.GONE);
				convertView.findViewById(R.id.chips).setVisibility(View.GONE);
			} else if (position != selectedPosition && position > 0 && position <= friendList.size()) {
				invite.setVisibility(View.GONE);
				friendOnline.setVisibility(View.VISIBLE);
				friendOnline.setBackgroundResource(0);
				sendGift.setVisibility(View.GONE);
				playNow.setVisibility(View.GONE);
				avatar.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.chips).setVisibility(View.VISIBLE);
			} else if (position == 0 || position > friendList.size()) {
				friendOnline.setVisibility(View.GONE);
				invite.setVisibility(View.VISIBLE);
				friendOnline.setBackgroundResource(0);
				invite.setBackgroundResource(0);
			}

			return convertView;
		}
	}
}
