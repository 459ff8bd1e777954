/*
 * Shows a full-screen dialog that lists the friends returned by the application's FacebookContext
 * in a checkbox grid. The user can filter the list by typing, select up to 50 friends, and send
 * the selected ids to the host activity. The inner adapter owns both the selection list and the
 * list currently shown. Both its checkbox listener and the select-all button change the selection,
 * then call updateSelectedUsers, checkSendButton and updateSelectButton to refresh the names, the
 * counter, whether send is enabled and the button label. The host must be a Main that also
 * implements OnInviteFriendsDialogListener, because the click handlers cast getActivity() to both.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.Friend;
import zalnovio.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.app.FacebookContext;

public class InviteFirendsDialog extends ZalnovioDialogFragmentAbstract {
	
	/**
	 * Implemented by the host activity; the send button passes it the selected friends' ids in the
	 * order they were selected.
	 */
	public interface OnInviteFriendsDialogListener{
		public void onInviteFriendsSelected(List<String> friendIds);		
	}
	
	private FriendListAdapter friendListAdapter;
	private TextView search;
	private TextView total;
		
	/**
	 * Selection cap enforced by the checkbox touch listener and the select-all loop, and shown as
	 * the denominator of the total counter.
	 */
	private final int MAX_SELECTABLE_FRIENDS_COUNT = 50;
	private TextView selectedFriends;
	private Button send;
	private Button close;
	private Button deselectAll;
	private GridView friendList;
	/**
	 * Used by the adapter to pad the grid and to shade alternate rows, so it must be set before
	 * the adapter is attached to the grid.
	 */
	private int columnCount;
	private boolean isSmallScreen;
	private FacebookContext facebookContext; 
	
	final Logger logger = LoggerFactory.getLogger(InviteFirendsDialog.class);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// The application object is cast to both FacebookContext and AppContext, so it must be an
		// instance of both.
		facebookContext = (FacebookContext) getActivity().getApplicationContext();
		isSmallScreen = ((AppContext) getActivity().getApplicationContext()).isSmallScreen();
		
		// The adapter keeps the list it is given as its full friend list, and filtering builds
		// separate lists from it.
		friendListAdapter = new FriendListAdapter(getActivity(), facebookContext.getFriendsToInvite());
		View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_friends, null);
		
		friendList = (GridView) dialogLayout.findViewById(R.id.friend_list);
		columnCount = isSmallScreen ? 2 : 3;
		friendList.setAdapter(friendListAdapter);

		search = (EditText) dialogLayout.findViewById(R.id.search);
		total = (TextView) dialogLayout.findViewById(R.id.total);
		
		search.addTextChangedListener(new TextWatcher() {
			
			private boolean mustClear;
			private String text;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				logger.info("TextWatcher::onTextChanged()" + s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				logger.info("TextWatcher::beforeTextChanged()" + s.toString());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				logger.info("TextWatcher::afterTextChanged()" + s.toString());
				// Reads the field rather than the Editable; an empty field calls filter(null),
				// which restores the full list instead of running a regex match against every
				// name.
				String text = search.getText().toString();
				
				boolean mustClear = text.length() == 0;
				
				if(!mustClear){
					friendListAdapter.filter(text);
				} else {
					friendListAdapter.filter(null);
				}
				
			}
		});

		selectedFriends = (TextView) dialogLayout.findViewById(R.id.selected_friends);
		send = (Button) dialogLayout.findViewById(R.id.send);
		// Send starts disabled and is enabled only through checkSendButton once at least one
		// friend is selected.
		send.setEnabled(false);
		
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Main)getActivity()).playSound(R.raw.click_simple);
				// The dialog stays open after send; the activity decides what happens to it.
				List<String> friends = friendListAdapter.getSelectedFriendsIds();
				logger.info("selected friends = {}", friends);
				OnInviteFriendsDialogListener listener = (OnInviteFriendsDialogListener) getActivity();
				listener.onInviteFriendsSelected(friends);
			}
		});
		
		close = (Button) dialogLayout.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Main)getActivity()).playSound(R.raw.click_simple);
				dismiss();				
			}
		});
		
		deselectAll = (Button) dialogLayout.findViewById(R.id.deselect_all);
		deselectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Main)getActivity()).playSound(R.raw.click_simple);
				// Select-all runs unless the selection already holds every friend or has reached
				// the cap. The test uses the full friend list, not the filtered one. For example,
				// with 120 friends and 10 selected, the loop keeps the 10 and adds unselected
				// friends in list order until it reaches 50; pressing again at 50 clears the
				// selection.
				boolean isSelectingAll = friendListAdapter.getSelectedFriendsIds().size()  != friendListAdapter.friends.size() && friendListAdapter.getSelectedFriendsIds().size()  != MAX_SELECTABLE_FRIENDS_COUNT; 
				
				if(isSelectingAll){
					for(int i = 0; i < friendListAdapter.friends.size(); i++){
						// The cap is checked before each add, so the selection never grows past
						// 50.
						if(friendListAdapter.selectedFriends.size() == MAX_SELECTABLE_FRIENDS_COUNT)
							break;
						if(!friendListAdapter.selectedFriends.contains(friendListAdapter.friends.get(i)))
							friendListAdapter.selectedFriends.add(friendListAdapter.friends.get(i));							
					}
					
				}else{
					friendListAdapter.selectedFriends.clear();
				}
				
				// Rebinding the visible cells resets each checkbox from selectedFriends; the
				// labels and buttons are refreshed after that.
				friendListAdapter.notifyDataSetChanged();
				updateSelectedUsers();
				checkSendButton(friendListAdapter.selectedFriends.size());
				updateSelectButton();
			}
		});
		
	
		dialog.setContentView(dialogLayout);
		
		// Shows an empty name list and "0/50" before any selection.
		updateSelectedUsers();
		
		// BaseAdapter.isEmpty reports getCount() == 0, which happens here only when the friend
		// list is null or empty.
		if(friendListAdapter.isEmpty())
			showYouHaveNotFriends(dialogLayout);
		else
			showFriendsList(dialogLayout);
		
		return dialog;
	}
	
	private void showFriendsList(View dialogLayout) {
		dialogLayout.findViewById(R.id.invite_friends_controlls).setVisibility(View.VISIBLE);
		dialogLayout.findViewById(R.id.no_friends).setVisibility(View.GONE);		
		// On small screens, the send button's visibility is left as the layout sets it.
		if(!isSmallScreen)
			send.setVisibility(View.VISIBLE);
	}
	
	private void showYouHaveNotFriends(View dialogLayout) {
		dialogLayout.findViewById(R.id.invite_friends_controlls).setVisibility(View.GONE);
		dialogLayout.findViewById(R.id.no_friends).setVisibility(View.VISIBLE);		
		if(!isSmallScreen)
			send.setVisibility(View.GONE);
	}

	private void checkSendButton(int selectedFriendsCount){
		send.setEnabled(selectedFriendsCount > 0);	
	}
	
	private void updateSelectButton() {
		// Uses the same full-or-at-cap test as the select-all handler, so the label always matches
		// what the next press will do.
		boolean isSelectingAll = friendListAdapter.getSelectedFriendsIds().size()  == friendListAdapter.friends.size() || friendListAdapter.getSelectedFriendsIds().size()  == MAX_SELECTABLE_FRIENDS_COUNT; 
		if(isSelectingAll)
			deselectAll.setText(getResources().getString(R.string.invite_friends_dialog_deselect));
		else
			deselectAll.setText(getResources().getString(R.string.invite_friends_dialog_select));
	}
	
	private void updateSelectedUsers() {		
		List<String> selected = friendListAdapter.getSelectedFriendsNames();
		String selectedFriendsNames = Utils.implode(selected, ", ");
		
		selectedFriends.setText(selectedFriendsNames);		
		// For example, three selected friends show "3/50".
		total.setText(String.format("%d/%d", selected.size(), MAX_SELECTABLE_FRIENDS_COUNT));		
	}
	
	/**
	 * items is either the full list or a filtered copy, and selectedFriends is a separate list, so
	 * selections survive filtering.
	 */
	public class FriendListAdapter extends BaseAdapter {
		
		/**
		 * All friends to invite
		 */
		List<Friend> friends;
		
		/**
		 * These friends can be checked
		 */
		List<Friend> items;
		
		/**
		 * Kept in insertion order; contains and remove depend on Friend equality.
		 */
		List<Friend> selectedFriends;
		
		LayoutInflater inflater;

		public FriendListAdapter(Context context, List<Friend> friends) {
			super();
			this.friends = friends;
			this.items = friends;
			this.selectedFriends = new ArrayList<Friend>();
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if(items == null)
				return 0;
			
			int itemsSize = items.size();
			// Pads the count up to a whole last row. With 7 items and 3 columns: fullRows 2, rest
			// 1, emptyCellsCnt 2, so 9 cells.
			int fullRows = itemsSize / columnCount;
			int emptyCellsCnt = 0;
			int rest = itemsSize - (columnCount * fullRows);
			if(rest > 0){
				emptyCellsCnt = columnCount-rest;
			}
			
			Log.d("INVITE", String.format("size = %d fullRows = %d rest = %d emptyCellsCnt = %d", itemsSize, fullRows, rest, emptyCellsCnt));
			
			return emptyCellsCnt + items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the real items are padding cells.
			if(position > items.size()-1){
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (convertView == null) {
				row = this.inflater.inflate(R.layout.item_friend, parent, false);
			}
			
			// Shades every other row of columnCount cells; with 3 columns, positions 3 to 5 get
			// the drawable and 0 to 2 get none.
			if((position / columnCount) % 2 == 0){
				row.setBackgroundResource(0);
			}else{
				row.setBackgroundResource(R.drawable.invitefriends_gridview_item_bg);
			}
			
			if(position > items.size()-1){
				// A padding cell hides its checkbox, so only the row background shows.
				row.findViewById(R.id.check).setVisibility(View.INVISIBLE);
			} else {
				row.findViewById(R.id.check).setVisibility(View.VISIBLE);
				final Friend friend = getFriend(position);				
				final CheckBox check = (CheckBox) row.findViewById(R.id.check);
				
				// Listeners are set again on every bind because recycled views must capture the
				// friend now shown.
				check.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						if(event != null && event.getAction() == MotionEvent.ACTION_UP) {
							((Main)getActivity()).playSound(R.raw.click_approve);
							
							// On release, returning true consumes the touch, so an unchecked box
							// cannot be checked at the cap; unchecking still goes through. The
							// sound plays even when the check is blocked.
							if(selectedFriends.size() >= MAX_SELECTABLE_FRIENDS_COUNT 
									&& !check.isChecked()){
									return true;
							}
						}
						return false;
					}
				});
				
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							// The contains check prevents duplicates, including when setChecked
							// during binding fires this listener.
							if(!selectedFriends.contains(friend))
								selectedFriends.add(friend);
						} else{
							selectedFriends.remove(friend);
						}
						updateSelectedUsers();
						checkSendButton(selectedFriends.size());
						updateSelectButton();
					}
				});
				
				check.setText(friend.getName());
				// Runs after the new listener is set, so a state change here goes through
				// onCheckedChanged for this friend.
				check.setChecked(this.selectedFriends.contains(friend));
			}

			return row;
		}

		public Friend getFriend(int position) {
			return (Friend) getItem(position);
		}

		/**
		 * Ids come back in selection order.
		 */
		public List<String> getSelectedFriendsIds() {
			List<String> ids = new ArrayList<String>();
			
			for(Friend f : this.selectedFriends ){
				ids.add(f.getId());
			}
					
			return ids;
		}
		public List<String> getSelectedFriendsNames(){
			List<String> ids = new ArrayList<String>();
			
			for(Friend f : this.selectedFriends ){
				ids.add(f.getName());
			}
					
			return ids;
		}
		
		public void filter(String text) {
			if(text != null){
				items = new ArrayList<Friend>();
				
				for(Friend friend : friends){
					// Case-insensitive substring match on getIncompleteName; Pattern.quote makes
					// characters in the typed text literal. For example, "jo" matches "John".
					if(friend.getIncompleteName().matches("(?i).*" + Pattern.quote(text) + ".*")){
						items.add(friend);
					}
				}
			} else {
				// null restores the full list by reference.
				items = friends;
			}

			// Makes the grid call getCount again, so padding follows the new size.
			notifyDataSetChanged();
		}
	}


	/**
	 * This dialog takes no action on game events.
	 */
	@Override
	public void onGameEvent(Game game, int event, Params params) {
	}
}
