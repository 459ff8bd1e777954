/*
 * Shows the game's boards as an endlessly looping, horizontally scrolling carousel and turns the
 * centred board into Play Now or Buy actions for the host activity. onCreateView builds the board
 * list with a marker entry at index 0, then wraps it in an adapter whose page count is many times
 * the list size. The pager's scroll and selection callbacks resize the neighbouring pages and
 * update the static realItemGameBoard. The button handlers and the purchase event then read that
 * static field, so the buttons act on whichever board the carousel last selected.
 */
package pritetra.zalnovio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.GameBoard;
import zalnovio.models.GameBoardList;
import zalnovio.utils.Utils;

import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.views.carouselnew.CarouselNewRelativeLayout;
import pritetra.zalnovio.views.carouselnew.ItemFragment;
import pritetra.zalnovio.views.carouselnew.SlowViewPager;

public class BoardsFragment extends Fragment implements GameListener {

	/**
	 * Multiplier on the board count that gives the pager its many virtual pages, so the carousel
	 * seems endless in both directions.
	 */
	public static final int LOOPS = 10000;
	public static boolean isShouldShowAdcolonyInNewCarousel = false;
	/**
	 * Id given to the marker entry that onCreateView places at index 0 of the carousel list.
	 */
	private static final int TOURNAMENT_BOARD_ID = -997;
	private static final int[] ALL_AD_BOARD_ID = new int[] { TOURNAMENT_BOARD_ID };

	public SlowViewPager pagerLobbyBoards;
	private BoardsFragmentListener listener;
	private GameContext gameContext;
	private AppContext appContext;
	private GameEventsDispatcher dispatcher;
	private TextView mPlayNow;
	private TextView mBuy;
	private GameBoardList boardList;
	/**
	 * Static, so the selected board outlives this view; it starts as the first client board and is
	 * replaced on each page selection.
	 */
	public static GameBoard realItemGameBoard;
	public static int realSelectedPosition;
	private GameBoardList boardListWithAdcolony;
	/**
	 * Set when Play Now is pressed on the tournament entry, so the next onCreateView opens on that
	 * entry; onCreateView clears it once read.
	 */
	public static boolean isClickOnPlayNowTournaments = false;
	public CarouselNewPagerAdapter adapterCarouselNew;

	public static boolean isBoardTournament(int boardId) {
		return boardId == TOURNAMENT_BOARD_ID;
	}

	/**
	 * An id counts as an ad only if it appears in ALL_AD_BOARD_ID and is not the tournament id; ad
	 * entries hide both buttons and ignore clicks.
	 */
	public static boolean isBoardAd(int boardId) {
		for (int i = 0; i < ALL_AD_BOARD_ID.length; i++) {
			if (boardId == ALL_AD_BOARD_ID[i] && boardId != TOURNAMENT_BOARD_ID) {
				return true;
			}
		}
		return false;
	}

	private boolean isFaceBookUser = false;

	/**
	 * The activity must implement both BoardsFragmentListener and GameEventsDispatcher; otherwise
	 * a ClassCastException carrying the activity's string is thrown. This fragment registers
	 * itself for game events here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (BoardsFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}

		try {
			dispatcher = (GameEventsDispatcher) activity;
			dispatcher.addGameListener(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

		gameContext = (GameContext) getActivity().getApplicationContext();
		appContext = (AppContext) getActivity().getApplicationContext();

		GameClient client = gameContext.getClient();
		isShouldShowAdcolonyInNewCarousel = false;
		// True only when the account type reported by the app context is 0.
		isFaceBookUser = (appContext.getAccountTypeFromContext() == 0);

		boardList = client.getBoards();
		GameBoard firstGameBoard = boardList.get(0);
		// With exactly seven boards, an eighth board with id 8 is appended to the client's list;
		// it copies its price, unlock level and availability from the first board.
		if (boardList.size() == 7) {
			// add Texas with id = 8
			GameBoard texasGameBoard = new GameBoard(8, "Texas", firstGameBoard.getPrice(), firstGameBoard.getLevelUnlock());
			texasGameBoard.setAvailable(firstGameBoard.isAvailable());
			boardList.add(texasGameBoard);
		}
		realItemGameBoard = firstGameBoard;

		int lengthBoardList = boardList.size();
		boardListWithAdcolony = null;

		isShouldShowAdcolonyInNewCarousel = true;

		int adId = 0;

		boardListWithAdcolony = new GameBoardList();
		int index = 0;
		// Builds a list one longer than the board list: the marker at index 0, then each board in
		// order. With 8 boards the result has 9 entries, boards 0..7 sitting at 1..8; index stops
		// at the last board, so it is never read past the end.
		for (int i = 0; i < lengthBoardList + 1; i++) {

			GameBoard toAdd = null;
			if (i == 0) {
				toAdd = new GameBoard(ALL_AD_BOARD_ID[adId], "MARKER_ADCOLONY", 0, 0);
				toAdd.setAvailable(true);
				adId++;
			} else {
				toAdd = boardList.get(index);
				if (index < lengthBoardList - 1) {
					index++;
				}
			}

			boardListWithAdcolony.add(toAdd);
		}

		View root = inflater.inflate(R.layout.fragment_boards_new, container, false);

		pagerLobbyBoards = root.findViewById(R.id.myviewpager);
		pagerLobbyBoards.setDurationScroll(500);

		pagerLobbyBoards.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Pages one full width or more from the centre are invisible; between them alpha
				// fades linearly, e.g. position 0.25 gives alpha 0.75.
				if (position <= -1f || position >= 1f) {
					page.setAlpha(0f);
				} else if (position == 0f) {
					page.setAlpha(1f);
				} else if (position <= 1) {
					page.setAlpha(1 - Math.abs(position));
				}
			}
		});

		// Buttons
		mPlayNow = root.findViewById(R.id.play_now);
		mBuy = root.findViewById(R.id.buy);

		// getBoardPositionByBoardId returns list index plus one, or -1 if the id is absent, in
		// which case no offset is added below.
		int indexItemDisplayed = getBoardPositionByBoardId(isClickOnPlayNowTournaments ? TOURNAMENT_BOARD_ID
				: ((GameContext) appContext).getClient().getBoardIDForTheGame());
		isClickOnPlayNowTournaments = false;
		// Start deep inside the looping pager so it can be scrolled both ways
		int firstPage = boardListWithAdcolony.size() > 0 ? (boardListWithAdcolony.size() * 400) + (boardListWithAdcolony.size() - 1)
				: 400;
		if (indexItemDisplayed >= 0) {
			firstPage += indexItemDisplayed;
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Main.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// The margin comes from the longer screen side; e.g. 1920 / 1.655 gives 1160, so the page
		// margin is -1160.
		float divisor = (appContext.isSmallScreen()) ? 1.6758f : 1.655f;
		int maxSizeScreen = displaymetrics.widthPixels >= displaymetrics.heightPixels ? displaymetrics.widthPixels
				: displaymetrics.heightPixels;
		int sizeMargin = (int) (maxSizeScreen / divisor);
		// Negative margin lets the neighbouring boards overlap the current one
		pagerLobbyBoards.setPageMargin(-sizeMargin);

		adapterCarouselNew = new CarouselNewPagerAdapter(pagerLobbyBoards, (Main) Main.mainActivity, getChildFragmentManager(),
				boardListWithAdcolony, firstPage);

		pagerLobbyBoards.setAdapter(adapterCarouselNew);
		// The page-change listener is added before setCurrentItem so the first selection reaches
		// onPageSelected, which fills realItemGameBoard and the button states.
		adapterCarouselNew.notifyDataSetChanged();

		pagerLobbyBoards.addOnPageChangeListener(adapterCarouselNew);
		pagerLobbyBoards.setCurrentItem(firstPage);

		pagerLobbyBoards.setOffscreenPageLimit(3);

		// enter in game by Button PLAY_NOW
		mPlayNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				GameClient client = ((GameContext) getActivity().getApplicationContext()).getClient();
				GameBoard gameBoard = realItemGameBoard;

				int boardId = gameBoard.getId();
				if (!isBoardAd(boardId)) {
					// The tournament entry starts play without an availability check; other boards
					// must be available, and their id is stored as the last selected board before
					// onPlayNow(false).
					if (isBoardTournament(boardId)) {
						isClickOnPlayNowTournaments = true;
						listener.onPlayNow(true);
					} else {
						if (gameBoard != null && gameBoard.isAvailable()) {

							client.setLastSelectedBoard(gameBoard.getId());
							listener.onPlayNow(false);
						}
					}
				}
			}
		});

		// Buy board by button BUY
		mBuy.setText(getResources().getString(R.string.boards_buy) + "" + Utils.longToString(realItemGameBoard.getPrice()));
		mBuy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				GameBoard gameBoard = realItemGameBoard;
				int boardId = gameBoard.getId();

				// Only a locked, non-ad board reaches onBuy; available boards and ad entries
				// ignore the click.
				if (!isBoardAd(boardId) && gameBoard != null && !gameBoard.isAvailable()) {
					listener.onBuy(gameBoard);
				}
			}
		});

		return root;
	}

	/**
	 * Serves one ItemFragment per virtual page and, as the pager's change listener, scales pages
	 * during scrolling and keeps the two buttons in step with the selected board.
	 */
	public class CarouselNewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		private static final String TAG = "BoardListAdapter";
		private Main context;
		private FragmentManager fragmentManager;
		private int firstPage; // Keeps track of which image has to be
		// set BIG_SCALE
		private float scale;
		private boolean isLongScreenPhoneForSw360DensityXXHDPI = false;
		private float scaleLongY;
		private boolean donPlaySwooshSound = true;
		private GameBoardList boardList;
		private int boardsLength;
		private SlowViewPager mPagerLobbyBoardInAdapter;
		public static final float BIG_SCALE = 1.0f;
		public static final float SMALL_SCALE = 0.7f;
		/**
		 * DIFF_SCALE is 0.3, the full shrink from centre to side; DIFF_SCALE_LONG_Y is 0.12, the
		 * vertical shrink on long screens.
		 */
		public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

		public static final float BIG_SCALE_LONG_Y = 0.82f;
		public static final float DIFF_SCALE_LONG_Y = BIG_SCALE_LONG_Y - SMALL_SCALE;

		public CarouselNewPagerAdapter(SlowViewPager pagerLobbyBoardInAdapter, Main context, FragmentManager fragmentManager,
				GameBoardList boardList, int position) {
			super(fragmentManager);
			this.fragmentManager = fragmentManager;
			this.context = context;
			this.mPagerLobbyBoardInAdapter = pagerLobbyBoardInAdapter;
			this.boardList = boardList;
			firstPage = position;

			isLongScreenPhoneForSw360DensityXXHDPI = App.getInstance().getIsLongestPhoneForSw360DensityXXHDPI();
			// A floor of 1 keeps getCount and the modulo steps from ever using a zero length.
			boardsLength = boardList.size() != 0 ? boardList.size() : 1;
		}

		@Override
		public int getCount() {
			int result = 0;
			try {
				result = this.boardsLength * LOOPS;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Virtual positions are reduced modulo the list size, so page 3608 with 9 entries shows
		 * entry 8. Only the page equal to firstPage is created at full scale; all others start
		 * small.
		 */
		@Override
		public Fragment getItem(int position) {

			try {
				if (position == firstPage) {
					scale = BIG_SCALE;
					scaleLongY = BIG_SCALE_LONG_Y;
				} else {
					scale = SMALL_SCALE;
					scaleLongY = SMALL_SCALE;
				}
				position = position % boardsLength;
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isAvailable = boardList.get(position).isAvailable();
			return ItemFragment.newInstance(context, position, scale, scaleLongY, isLongScreenPhoneForSw360DensityXXHDPI, isAvailable);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// As the offset goes from 0 to 1 the current page shrinks from 1.0 to 0.7 and the next
			// grows from 0.7 to 1.0; at 0.5 both are 0.85. On long screens the vertical scale runs
			// between 0.82 and 0.7, meeting at 0.76. Lookups that find no page throw and are
			// caught here.
			if (positionOffset >= 0f && positionOffset <= 1f) {

				try {
					CarouselNewRelativeLayout cur = getRootView(position);
					CarouselNewRelativeLayout next = getRootView(position + 1);

					if (!isLongScreenPhoneForSw360DensityXXHDPI) {
						cur.setScaleBothLong(BIG_SCALE - DIFF_SCALE * positionOffset, BIG_SCALE - DIFF_SCALE * positionOffset);
						next.setScaleBothLong(SMALL_SCALE + DIFF_SCALE * positionOffset, SMALL_SCALE + DIFF_SCALE * positionOffset);
					} else {
						cur.setScaleBothLong(BIG_SCALE - DIFF_SCALE * positionOffset, BIG_SCALE_LONG_Y - DIFF_SCALE_LONG_Y
								* positionOffset);
						next.setScaleBothLong(SMALL_SCALE + DIFF_SCALE * positionOffset, SMALL_SCALE + DIFF_SCALE_LONG_Y
								* positionOffset);
					}

					setBoardUnlockLevelGone(position);
					setBoardUnlockLevelGone(position - 1);
					setBoardUnlockLevelGone(position + 1);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}

		@Override
		public void onPageSelected(int position) {

			// realSelectedPosition keeps the raw virtual position, which previousBoard, nextBoard
			// and the purchase handler use, while realItemGameBoard holds the board that position
			// maps to.
			GameBoard gameBoard = boardList.get(position % (boardsLength));
			realItemGameBoard = gameBoard;
			realSelectedPosition = position;
			// The flag starts true, so the first selection made while building the view plays no
			// sound; every later selection does.
			if (donPlaySwooshSound) {
				donPlaySwooshSound = false;
			} else {
				((Main) getActivity()).playSound(R.raw.swoosh);
			}

			int realId = realItemGameBoard.getId();
			setPlayNowAndBuyChipsVisibility(realId);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Both buttons hide while the pager is dragged or settling and come back once it is
			// idle, chosen from the board at the last selected position.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				GameBoard gameBoard = boardList.get(realSelectedPosition % (boardsLength));
				int boardId = gameBoard.getId();
				setPlayNowAndBuyChipsVisibility(boardId);
			} else {
				mPlayNow.setVisibility(View.GONE);
				mBuy.setVisibility(View.GONE);
			}
		}

		private void setBoardUnlockLevelGone(int position) {

			int index = position % (boardsLength);
			GameBoard gameBoard = boardList.get(index);
			int boardId = gameBoard.getId();

			if (gameBoard.isAvailable() && !isBoardAd(boardId)) {

				CarouselNewRelativeLayout cur = getRootView(position);

				if (cur != null) {
					TextView tLevelUnlock = (TextView) cur.findViewById(R.id.unlock_level);
					if (tLevelUnlock.getVisibility() == View.VISIBLE) {
						tLevelUnlock.setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * The id picks the ad or tournament case, but availability and price come from
		 * realItemGameBoard, so that field must already hold the board for this id.
		 */
		private void setPlayNowAndBuyChipsVisibility(int boardId) {

			if (!isBoardAd(boardId)) {

				if (isBoardTournament(boardId)) {

					mPlayNow.setVisibility(View.VISIBLE);
					mBuy.setVisibility(View.GONE);
				} else if (realItemGameBoard.isAvailable()) {

					mPlayNow.setVisibility(View.VISIBLE);
					mBuy.setVisibility(View.GONE);
				} else {
					mPlayNow.setVisibility(View.GONE);
					mBuy.setText(getResources().getString(R.string.boards_buy) + Utils.longToString(realItemGameBoard.getPrice()));
					mBuy.setVisibility(View.VISIBLE);
				}
			} else {

				mPlayNow.setVisibility(View.GONE);
				mBuy.setVisibility(View.GONE);
			}

		}

		/**
		 * Builds the tag FragmentPagerAdapter gives its fragments, which embeds the raw virtual
		 * position because getItemId is not overridden. A page with no fragment or view throws, so
		 * callers wrap it in try/catch.
		 */
		private CarouselNewRelativeLayout getRootView(int position) {
			return (CarouselNewRelativeLayout) fragmentManager.findFragmentByTag(this.getFragmentTag(position)).getView()
					.findViewById(R.id.root_container_lobby_board);
		}

		/**
		 * Same lookup as getRootView but returns null when the manager or fragment is missing.
		 */
		private CarouselNewRelativeLayout getRootView1(int position) {

			Fragment fragment = null;
			if (fragmentManager != null) {
				fragment = fragmentManager.findFragmentByTag(this.getFragmentTag(position));
			}
			if (fragment != null) {
				return (CarouselNewRelativeLayout) fragment.getView().findViewById(R.id.root_container_lobby_board);
			}
			return null;
		}

		private String getFragmentTag(int position) {
			return "android:switcher:" + mPagerLobbyBoardInAdapter.getId() + ":" + position;
		}
	}

	private void onBoardPurchased() {
		try {
			// Posting runs the updates on the pager's UI thread after the event returns: the
			// current page's unlock label is hidden, Buy becomes Play Now and the selected board
			// is marked available.
			pagerLobbyBoards.post(new Runnable() {
				public void run() {
					CarouselNewRelativeLayout root = adapterCarouselNew == null ? null : adapterCarouselNew.getRootView1(realSelectedPosition);

					if (root != null) {
						TextView tLevelUnlock;
						tLevelUnlock = (TextView) root.findViewById(R.id.unlock_level);

						if (tLevelUnlock != null) {
							tLevelUnlock.setVisibility(View.GONE);
						}
					}

					if (mBuy != null) {
						mBuy.setVisibility(View.GONE);
					}

					if (mPlayNow != null) {
						mPlayNow.setVisibility(View.VISIBLE);
					}
					if (realItemGameBoard != null) {
						realItemGameBoard.setAvailable(true);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onBoardSelected(boolean isPlayNow) {
		listener.onBoardSelected(isPlayNow);
	}

	public void previousBoard() {
		// Moves one virtual page from the last selection; the large page count leaves room on both
		// sides.
		pagerLobbyBoards.setCurrentItem(realSelectedPosition - 1);
	}

	public void nextBoard() {
		pagerLobbyBoards.setCurrentItem(realSelectedPosition + 1);
	}

	private int getBoardPositionByBoardId(int boardId) {
		List<GameBoard> items = boardListWithAdcolony.getItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == boardId) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Only event code 43 is handled; all others are ignored.
	 */
	@Override
	public void onGameEvent(Game game, int eventCode, Params params) {

		switch (eventCode) {

		case 43: // board purchased
			onBoardPurchased();
			break;
		}
	}

	/**
	 * Callbacks the host activity must implement, as onAttach requires.
	 */
	public interface BoardsFragmentListener {

		void onBuy(GameBoard board);

		void onPlayNow(boolean isTournament);

		void onBoardSelected(boolean isPlayNow);
	}

}
