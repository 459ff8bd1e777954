/*
 * Shows the chip packages the player can buy, with layouts, rows and banner chosen by the client's
 * special offer type (NORMAL, MORE_CHIPS or DISCOUNT). onCreateDialog picks the normal or the
 * offer list, inflates the matching layout and binds ChipsListAdapter, which tracks the selected
 * chip id and redraws every row when it changes. The buy button reads that id from the adapter,
 * passes it to the hosting activity's AddChipsDialogListener, records the package price with
 * Trackers and dismisses. Game event 105 updates the offer countdown or closes the dialog once it
 * reaches zero.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import zalnovio.core.GameClient;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.Chips;
import zalnovio.models.ChipsList;
import zalnovio.models.SpecialDiscountOffer;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.utils.Trackers;

public class AddChipsDialog extends ZalnovioDialogFragmentAbstract implements View.OnClickListener {
	private ListView chipsListWidget;
	private BaseAdapter chipsAdapter;
	private Button buyChips;
	private Button close;
	private AddChipsDialogListener listener;
	private TextView specialOfferTimerValue;
	/**
	 * Both lists are kept even though only one is displayed, because rows compare the normal and
	 * offer entries at the same position.
	 */
	private ChipsList normalChipsList;
	private ChipsList specialOfferChipsList;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		View view;
		ChipsList chipsList;

		normalChipsList = gameContext.getClient().getNormalChipsList();
		specialOfferChipsList = gameContext.getClient().getSpecialOfferChipsList();

		// Any type other than NORMAL displays the offer list, the same choice setChoosenPrice
		// makes when looking up the price.
		if (gameClient.getSpecialOfferType() == SpecialDiscountOffer.SpecialOfferType.NORMAL) {
			chipsList = gameContext.getClient().getNormalChipsList();
		} else {
			chipsList = gameContext.getClient().getSpecialOfferChipsList();
		}

		dialog = new Dialog(getActivity(), R.style.ChooseGameTypeDialog);
		view = inflateDialogView();

		chipsListWidget = (ListView) view.findViewById(R.id.chips_list);
		chipsAdapter = new ChipsListAdapter(getActivity(), chipsList);

		chipsListWidget.setAdapter(chipsAdapter);

		close = (Button) view.findViewById(R.id.close);
		// Some layout variants have no close button, so the lookup can return null.
		if (close != null) {
			close.setOnClickListener(this);
		}
		buyChips = (Button) view.findViewById(R.id.buyChips);
		buyChips.setOnClickListener(this);

		// Only the offer layouts get a timer view; for NORMAL specialOfferTimerValue stays null,
		// which the tick handler in onGameEvent checks.
		switch (gameClient.getSpecialOfferType()) {
			case MORE_CHIPS:
				specialOfferTimerValue = (TextView) view.findViewById(R.id.timer);
				((TextView) view.findViewById(R.id.banner_text)).setText(getResources().getString(R.string.add_chips_dialog_banner_more_chips));
				break;
			case DISCOUNT:
				specialOfferTimerValue = (TextView) view.findViewById(R.id.timer);
				((TextView) view.findViewById(R.id.banner_text)).setText(getResources().getString(R.string.add_chips_dialog_banner_discount));
				break;
		}
		
		dialog.setContentView(view);

		// Keeps the created dialog in a static field on Main.
		Main.saveAddChipsDialog = dialog;
		
		return dialog;
	}

	private class ChipsListAdapter extends BaseAdapter {
		private Context context;
		private ChipsList chipsList;
		/**
		 * Holds a chip id, not a list position; with two or fewer packages it stays 0, so no row
		 * is checked unless a chip has id 0.
		 */
		private int selectedId;

		public ChipsListAdapter(Context context, ChipsList chipsList) {
			this.context = context;
			this.chipsList = chipsList;

			// Preselect the third package when there is one
			if (chipsList.size() > 2) {
				selectedId = chipsList.get(2).getId();
			}
		}

		@Override
		public int getCount() {
			return chipsList.size();
		}

		@Override
		public Object getItem(int position) {
			return chipsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The offer row layouts are inflated without a parent, while the normal row takes the
		 * list's layout params without being attached.
		 */
		private View inflateView(ViewGroup parent) {
			View view;
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			switch (gameClient.getSpecialOfferType()) {
				case MORE_CHIPS:
					view = inflater.inflate(R.layout.item_chips_more_chips, null);
					break;
				case DISCOUNT:
					view = inflater.inflate(R.layout.item_chips_discount, null);
					break;
				case NORMAL:
				default:
					view = inflater.inflate(R.layout.item_chips, parent, false);
					break;
			}

			return view;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row may carry another position's state, so every check mark, listener and
			// text below is set again on each call.
			if (view == null) {
				view = inflateView(parent);
			}

			final Chips chip = chipsList.get(position);
			final RadioButton chips = (RadioButton) view.findViewById(R.id.chips);

			// With five packages, selectedId is the third one's id, so only position 2 is checked
			// and gets the highlighted background.
			chips.setChecked(selectedId == chip.getId());

			if (selectedId == chip.getId()) {
				view.findViewById(R.id.chips_item).setBackgroundResource(R.drawable.add_chips_list_item_active_special_offer);
			} else {
				view.findViewById(R.id.chips_item).setBackgroundResource(0);
			}

			view.findViewById(R.id.chips_item).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// performClick fires the radio button's own listener, so tapping the row also
					// plays the sound and updates the selection.
					chips.performClick();
					selectedId = chip.getId();
					// notifyDataSetChanged redraws all rows so the previously checked one is
					// cleared.
					notifyDataSetChanged();
				}
			});


			chips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Main) getActivity()).playSound(R.raw.click_approve);
					selectedId = chip.getId();
					notifyDataSetChanged();
				}
			});

			((RadioButton) view.findViewById(R.id.chips)).setText(Utils.pointsToStr(gameClient.getNormalChipsList().get(position).getChips()));
			((TextView) view.findViewById(R.id.bonus)).setText(normalChipsList.get(position).getBonus()+"%");
			((TextView) view.findViewById(R.id.total)).setText(Utils.pointsToStr(chip.getTotal()));
			((TextView) view.findViewById(R.id.price)).setText(Utils.centsToDollars(chip.getPrice()));

			TextView noGiftView = (TextView) view.findViewById(R.id.no_gift);
			ImageView giftView = (ImageView) view.findViewById(R.id.gift);
			Button viewButton = (Button) view.findViewById(R.id.view);

			// If the offer total is larger, for example 1500 against a normal 1000, the normal
			// 1000 is shown as the old amount; otherwise that wrapper stays hidden.
			if (gameClient.getSpecialOfferType() == SpecialDiscountOffer.SpecialOfferType.MORE_CHIPS) {
				if (normalChipsList.get(position).getTotal() < specialOfferChipsList.get(position).getTotal()) {
					((TextView) view.findViewById(R.id.old_chips_amount)).setText(Utils.pointsToStr(normalChipsList.get(position).getTotal()));
					view.findViewById(R.id.total_chips_old_wrapper).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.total_chips_old_wrapper).setVisibility(View.INVISIBLE);
				}
			} else if (gameClient.getSpecialOfferType() == SpecialDiscountOffer.SpecialOfferType.DISCOUNT) {
				TextView discountPriceView = (TextView) view.findViewById(R.id.discount_price);
				GameClient client = gameContext.getClient();

				// When the prices differ, the normal price is shown in the discount field; equal
				// prices hide the wrapper.
				if (normalChipsList.get(position).getPrice() != specialOfferChipsList.get(position).getPrice()) {
					view.findViewById(R.id.discount_price_wrapper).setVisibility(View.VISIBLE);
					discountPriceView.setText(Utils.centsToDollars(client.getNormalChipsList().get(position).getPrice()));
				} else {
					view.findViewById(R.id.discount_price_wrapper).setVisibility(View.INVISIBLE);
				}
			}

			// Positions 0 to 3 get the details button and the rest show the no_gift text; the gift
			// image is hidden in both cases.
			if (position >= 0 && position <= 3) {
				giftView.setVisibility(View.INVISIBLE);
				noGiftView.setVisibility(View.INVISIBLE);
				viewButton.setVisibility(View.VISIBLE);
			} else {
				giftView.setVisibility(View.INVISIBLE);
				noGiftView.setVisibility(View.VISIBLE);
				viewButton.setVisibility(View.INVISIBLE);
			}

			viewButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onViewChipsDetails(chip.getId());
				}
			});

			return view;
		}

		public int getSelectedId() {
			return selectedId;
		}
	}

	private View inflateDialogView() {
		View view;
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		switch (gameClient.getSpecialOfferType()) {
			case MORE_CHIPS:
				view = inflater.inflate(R.layout.dialog_add_chips_more_chips, null);
				break;
			case DISCOUNT:
				view = inflater.inflate(R.layout.dialog_add_chips_discount, null);
				break;
			case NORMAL:
			default:
				view = inflater.inflate(R.layout.dialog_add_chips, null);
				break;
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		((Main) getActivity()).playSound(R.raw.click_select);
		if (v.getId() == R.id.close) {
			dismissAllowingStateLoss();
		} else if(v.getId() == R.id.buyChips) {
			// The adapter is read back from the list widget; onBuyChips receives a chip id, not a
			// position.
			int id = ((ChipsListAdapter) chipsListWidget.getAdapter()).getSelectedId();
			listener.onBuyChips(id);
			// The price is recorded before dismissal while gameClient and the lists are still
			// reachable.
			setChoosenPrice(id);
			dismiss();
		}
	}

	/**
	 * super.onAttach runs first, so the game listener registration and dispatcher check happen
	 * before this listener check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof AddChipsDialogListener)) {
			throw new ClassCastException(activity.toString());
		}
		listener = (AddChipsDialogListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Looks the chip up by id in the list that was displayed, so the recorded price matches what
	 * the player saw.
	 */
	private void setChoosenPrice(int chipsId) {
		ChipsList chipsList;

		switch (gameClient.getSpecialOfferType()) {
			case MORE_CHIPS:
			case DISCOUNT:
				chipsList = gameContext.getClient().getSpecialOfferChipsList();
				break;
			case NORMAL:
			default:
				chipsList = gameContext.getClient().getNormalChipsList();
				break;
		}

		Trackers.setLastPrice(Utils.centsToDollars(chipsList.getById(chipsId).getPrice()));
	}

	@Override
	public void onGameEvent(Game game, int eventId, final Params params) {
		switch (eventId) {
		// special offer timer tick
		case 105:
			// Posted through the shared handler so the timer view is touched on that handler's
			// thread.
			handler.post(new Runnable() {
				public void run() {
					// currentValue is the seconds left; at zero or below the dialog closes,
					// otherwise it is formatted for display.
					if (params.getInt("currentValue") <= 0) {
						dismissAllowingStateLoss();
					} else {
						if (specialOfferTimerValue != null) {
							specialOfferTimerValue.setText(Utils.secsToTime(params.getInt("currentValue")));
						}
					}
				}
			});
			break;
		}
	}

	/**
	 * Implemented by the hosting activity; onAttach rejects any activity that does not.
	 */
	public interface AddChipsDialogListener {
		void onBuyChips(int chipsId);
		void onViewChipsDetails(int chipsId);
	}
}
