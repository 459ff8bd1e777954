/*
 * Fills the tournament stake carousel. Each carousel position holds a TournamentGameRoomUnit, and
 * getGameRoom gives the base class that unit's first room. decorateRoom runs the base decoration,
 * tags the view with its position, and adds one radio button per player count. Picking a player
 * count looks up the matching room and redraws that item's values and buttons. initializeButtons
 * shows either a play button or an add-chips button, depending on whether playersMoney covers the
 * room's stake, and sends clicks to dialogListener.
 */
package pritetra.zalnovio.fragments.selectstake.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnovio.models.GameRoom;
import zalnovio.models.TournamentGameRoom;
import zalnovio.models.TournamentGameRoomUnit;
import zalnovio.utils.Utils;

import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.fragments.selectstake.SelectStakeTournamentDialogListener;
import pritetra.zalnovio.views.controls.CarouselItemView;

public class TournamentGameStakesCarouselAdapter extends SelectStakeCarouselAdapterAbstract {
	private long selectedPlayers = 0;
	/**
	 * Receives the not-enough-chips and room-selected callbacks. Click handlers read this field
	 * when they fire, so a listener passed to setDialogListener later also applies to buttons
	 * already bound.
	 */
	private SelectStakeTournamentDialogListener dialogListener;

	public void setDialogListener(SelectStakeTournamentDialogListener listener) {
		dialogListener = listener;
	}

	/**
	 * Every element of rooms must be a TournamentGameRoomUnit, because getGameRoom and
	 * addPlayersRadioButtons cast to it.
	 */
	public TournamentGameStakesCarouselAdapter(List<?> rooms, Context c,
			long playerMoney, Bundle b,
			SelectStakeTournamentDialogListener listener) {
		super(rooms, c, playerMoney, b);

		this.dialogListener = listener;
	}

	@Override
	protected GameRoom getGameRoom(int position) {
		// Takes entry 0 of the unit's room list, so a unit with an empty list throws
		// IndexOutOfBoundsException here.
		return (GameRoom) ((TournamentGameRoomUnit) gameRooms.get(position)).getTournamentGameRoomList().get(0);
	}

	@Override
	protected CarouselItemView inflateCarouselItemView(Context context) {
		return new TouranmentCarouselItemView(context);
	}
	
	@Override
	protected void setRoomGraphics(View item, GameRoom room) {
		TournamentGameRoom tourRoom = (TournamentGameRoom) room;
		RelativeLayout carouselItemBackground = (RelativeLayout) item
				.findViewById(R.id.carousel_item_background);
		ImageView logo = (ImageView) item.findViewById(R.id.logo);
		ImageView star = (ImageView) item.findViewById(R.id.star);
		ImageView chips = (ImageView) item.findViewById(R.id.chips);
		ImageView timer = (ImageView) item.findViewById(R.id.timer);
		// Levels 0 to 10 each pick a logo. Levels pair up on star, chips and clock art (0–1, 2–3,
		// 4–5), while 8–10 share star_05 and red_clock. For any other level the views keep
		// whatever images they already had.
		switch (tourRoom.getLevel()) {
		case 0:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.beginners_t);
			star.setImageResource(R.drawable.star_01);
			chips.setImageResource(R.drawable.chip_01);
			timer.setImageResource(R.drawable.blue_clock);
			break;
		case 1:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.advanced_t);
			star.setImageResource(R.drawable.star_01);
			chips.setImageResource(R.drawable.chip_01);
			timer.setImageResource(R.drawable.blue_clock);
			break;
		case 2:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.high_roller_t);
			star.setImageResource(R.drawable.star_02);
			chips.setImageResource(R.drawable.chip_02);
			timer.setImageResource(R.drawable.green_clock);
			break;
		case 3:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.super_roller_t);
			star.setImageResource(R.drawable.star_02);
			chips.setImageResource(R.drawable.chip_02);
			timer.setImageResource(R.drawable.green_clock);
			break;
		case 4:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.expert_t);
			star.setImageResource(R.drawable.star_03);
			chips.setImageResource(R.drawable.chip_03);
			timer.setImageResource(R.drawable.yellow_clock);
			break;
		case 5:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.master_t);
			star.setImageResource(R.drawable.star_03);
			chips.setImageResource(R.drawable.chip_03);
			timer.setImageResource(R.drawable.yellow_clock);
			break;
		case 6:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.pro_t);
			star.setImageResource(R.drawable.star_04);
			chips.setImageResource(R.drawable.chip_04);
			timer.setImageResource(R.drawable.orenge_clock);
			break;
		case 7:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.blitz_gammon);
			star.setImageResource(R.drawable.star_04);
			chips.setImageResource(R.drawable.chip_04);
			timer.setImageResource(R.drawable.blitz_clock);
			break;
		case 8:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.vip);
			star.setImageResource(R.drawable.star_05);
			chips.setImageResource(R.drawable.chip_04);
			timer.setImageResource(R.drawable.red_clock);
			break;
		case 9:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_t);
			logo.setImageResource(R.drawable.grand_master);
			star.setImageResource(R.drawable.star_05);
			chips.setImageResource(R.drawable.chip_04);
			timer.setImageResource(R.drawable.red_clock);
			break;
		case 10:
			carouselItemBackground.setBackgroundResource(R.drawable.bg_crazy_t);
			// Only level 10 sets this tint. parseColor reads #AARRGGBB, so the leading 40 gives
			// about a quarter opacity.
			item.findViewById(R.id.first_place_title_wrapper).setBackgroundColor(Color.parseColor("#40d00000"));
			logo.setImageResource(R.drawable.crazy);
			star.setImageResource(R.drawable.star_05);
			chips.setImageResource(R.drawable.chip_04);
			timer.setImageResource(R.drawable.red_clock);
			break;
		default:
			// The exception is created and printed but not thrown, so an unknown level logs a
			// trace and rendering continues.
			new IllegalArgumentException("Room with such a name does not exist!").printStackTrace();
		}
	}
	
	@Override
	protected void setRoomValues(View item, GameRoom room) {
		TournamentGameRoom tourRoom = (TournamentGameRoom) room;
		TextView roomName = (TextView) item.findViewById(R.id.room_name);
		TextView expValue = (TextView) item.findViewById(R.id.exp_value);
		TextView chipsValue = (TextView) item.findViewById(R.id.chips_value);
		TextView timerValue = (TextView) item.findViewById(R.id.timer_value);

		TextView firstPlaceTitle = (TextView) item
				.findViewById(R.id.first_place_title);
		roomName.setText(tourRoom.getRoomName());
		// The multiplier becomes a truncated percentage: 1.5 shows "150%", and 1.255 shows "125%".
		expValue.setText((int) (tourRoom.getExpirienceMultiplier() * 100) + "%");
		// Stake and gems are each cast to int before comma grouping, and are joined as "stake +
		// gems".
		chipsValue.setText(Utils.divideNumberWithComma((int) tourRoom
				.getStakeValue()) + " + " + Utils.divideNumberWithComma((int) tourRoom.getGems()));
		timerValue.setText(String.valueOf(tourRoom.getTimerValue()) + " SEC");
		// The first-place text comes from prizes[0], so an empty prize array throws here.
		String srt = String.format("1ST PLACE: %s",
				Utils.divideNumberWithComma(tourRoom.getPrizes()[0].intValue()));
		Log.d("b1ametw", "Setting text fo first prize: " + srt);
		firstPlaceTitle.setText(srt);
	}

	/**
	 * Adds one radio button to the item's RadioGroup for each player count in the unit. Button i
	 * shows playersArray[i] and gets id i, and button 0 starts checked.
	 */
	protected void addPlayersRadioButtons(final View item, int itemPos) {
		final TournamentGameRoomUnit tourRoomUnit = (TournamentGameRoomUnit) gameRooms
				.get(itemPos);
		final RadioGroup playersRadioWrapper = (RadioGroup) item
				.findViewById(R.id.players_wrapper);	
		
		for (int pl = 0; pl < tourRoomUnit.getPlayersArray().length; pl++) {
			final RadioButton playersRadioButton = (RadioButton) LayoutInflater
					.from(item.getContext()).inflate(
							R.layout.select_stake_players_size, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			// Sets only a left margin, from a dimension resource, so the buttons are spaced apart
			// on one side.
			params.setMargins(context.getResources()
					.getDimensionPixelSize(
							R.dimen.dialog_select_stake_trnmnt_checkbox_marginLeft), 
					0, 0, 0);
			playersRadioButton.setLayoutParams(params);

			final int players = tourRoomUnit.getPlayersArray()[pl];
			playersRadioButton.setText(String.valueOf(players));
			// The RadioGroup tracks its checked button by these ids, which are the indices 0..n-1
			// within this group.
			playersRadioButton.setId(pl);
			playersRadioWrapper.addView(playersRadioButton);
			if (pl == 0) {
				playersRadioButton.setChecked(true);
			}

			// A tap swaps the item to the room for that player count. Only the buttons and text
			// values are refreshed; the level graphics from setRoomGraphics stay as they were.
			playersRadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TournamentGameRoom room = tourRoomUnit
							.getGameRoomByPlayersSize(players);
					initializeButtons(item, room);
					setRoomValues(item, room);
					playersRadioButton.setChecked(true);

				}
			});
		}
	}

	@Override
	protected void decorateRoom(View currentCarouselItem, int itemPos) {
		// The base decoration runs first. Then the position is stored as the view's tag, and the
		// radio buttons are appended.
		super.decorateRoom(currentCarouselItem, itemPos);

		currentCarouselItem.setTag(itemPos);

		addPlayersRadioButtons(currentCarouselItem, itemPos);
	}

	@Override
	protected void initializeButtons(final View item, GameRoom room) {
		Button playButton = (Button) item.findViewById(R.id.play_button);
		Button addChipsButton = (Button) item.findViewById(R.id.add_chips_button);
		ImageView lock = (ImageView)item.findViewById(R.id.lock); 
		final TournamentGameRoom tourRoom = (TournamentGameRoom) room;

		// Both buttons start disabled, and each branch re-enables just the one it shows.
		playButton.setEnabled(false);
		addChipsButton.setEnabled(false);

		// Having less money than the stake locks the room. With playersMoney 900 and stake 1000,
		// add-chips and the lock show. With exactly 1000, the play button shows.
		if (playersMoney < tourRoom.getStakeValue()) {
			playButton.setVisibility(View.GONE);
			addChipsButton.setVisibility(View.VISIBLE);
			addChipsButton.setEnabled(true);
			lock.setVisibility(View.VISIBLE);
			addChipsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogListener.onNotEnoughChips();
				}
			});

		} else {
			playButton.setVisibility(View.VISIBLE);
			playButton.setEnabled(true);
			addChipsButton.setVisibility(View.GONE);
			lock.setVisibility(View.GONE);
			playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes -1L as the first argument and the chosen room's player count as the
					// second.
					dialogListener.onGameRoomSelected(-1L,
							tourRoom.getPlayers());
				}
			});

		}

	}

	/**
	 * Carousel item for tournaments: wrap-content Gallery layout params, with the tournament item
	 * layout inflated directly into this view (attachToRoot true).
	 */
	public class TouranmentCarouselItemView extends CarouselItemView {

		public TouranmentCarouselItemView(Context context) {
			super(context);
			this.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			LayoutInflater.from(context).inflate(
					R.layout.dialog_select_stake_item_tournament, this, true);
		}

	}
}
