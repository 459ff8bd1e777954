/*
 * Builds one page of the lobby board carousel. newInstance packs the position, two scale factors
 * and two flags into the arguments bundle. onCreate runs after onAttach has checked the activity's
 * listener type, and it records the screen sides. onCreateView then reads the bundle and sizes the
 * board image from the long screen side. It picks the drawable from one of two arrays by a static
 * BoardsFragment flag, shows the unlock level only for unavailable boards and hands the scale
 * factors to the scaling container.
 */
package pritetra.zalnovio.views.carouselnew;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalnovio.core.interfaces.GameContext;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.fragments.BoardsFragment;

public class ItemFragment extends Fragment {

    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String SCALE_LONG_Y = "scaleLongY";
    private static final String IS_LONG_SCREEN = "is_long_screen";
    private static final String IS_BOARD_AVAILABLE = "is_board_available";



    /**
     * Eight boards for positions 0..7; a position outside the chosen array's range throws
     * ArrayIndexOutOfBoundsException in onCreateView.
     */
    private int[] imageLobbyBoards = {R.drawable.lobby_board_01,
            R.drawable.lobby_board_02, R.drawable.lobby_board_03, R.drawable.lobby_board_04,
            R.drawable.lobby_board_05, R.drawable.lobby_board_06, R.drawable.lobby_board_07,
            R.drawable.lobby_board_08,};
    /**
     * Same boards with the tournament image first, so position 1 here shows what position 0 shows
     * in the plain array; nine entries, positions 0..8.
     */
    private int[] imageLobbyBoardsWithAd = {R.drawable.lobby_board_tournament, R.drawable.lobby_board_01,
           R.drawable.lobby_board_02, R.drawable.lobby_board_03, R.drawable.lobby_board_04,
          R.drawable.lobby_board_05, R.drawable.lobby_board_06, R.drawable.lobby_board_07,
            R.drawable.lobby_board_08,};

    /**
     * screenWidth always holds the longer display side and screenHeight the shorter one, whatever
     * the orientation.
     */
    private int screenWidth;
    private int screenHeight;
    private int positionForLevel;

    public static Fragment newInstance(Main context, int pos,
                                       float scale, float scaleLongY, boolean isLongScreen, boolean isBoardAvailable) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putFloat(SCALE_LONG_Y, scaleLongY);
        b.putBoolean(IS_LONG_SCREEN, isLongScreen);
        b.putBoolean(IS_BOARD_AVAILABLE, isBoardAvailable);

        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    BoardsFragmentListenerNew listener;
    public interface BoardsFragmentListenerNew {
        void onShowBingoTaleInPlayStore();
    }

    @Override
    public void onAttach(Activity activity) {
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        super.onAttach(activity);
        try {
            // The activity must implement BoardsFragmentListenerNew; otherwise attaching fails
            // with a ClassCastException carrying the activity's string form.
            listener = (BoardsFragmentListenerNew) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get width and height of screen
        getWidthAndHeight();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container the fragment has no view, and none of the arguments are read.
        if (container == null) {
            return null;
        }
        int pos = this.getArguments().getInt(POSITON);
        float scale = this.getArguments().getFloat(SCALE);
        float scaleLongY = this.getArguments().getFloat(SCALE_LONG_Y);
        boolean isLongScreen = this.getArguments().getBoolean(IS_LONG_SCREEN);
        boolean isBoardAvailable = this.getArguments().getBoolean(IS_BOARD_AVAILABLE);

        Drawable drawable;
        // Every board is sized with the aspect ratio of lobby_board_01: a 300x200 drawable gives
        // ratio 1.5, so on a 1920-pixel long side the image is 960 wide and 640 high.
        drawable = getResources().getDrawable(R.drawable.lobby_board_01);
        int imageWidth;
        int imageHeight;
        float imageRatio;
        imageHeight = drawable.getIntrinsicHeight();
        imageWidth = drawable.getIntrinsicWidth();
        imageRatio = (float) imageWidth / imageHeight;
        int width = screenWidth/2;
        //Real position for unlock level
        positionForLevel = pos;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width/imageRatio));

        RelativeLayout pageView = (RelativeLayout) inflater.inflate(R.layout.fragment_item_lobby_board, container, false);

        CarouselNewRelativeLayout root = (CarouselNewRelativeLayout) pageView.findViewById(R.id.root_container_lobby_board);
        ImageView lobbyBoardImage = (ImageView) pageView.findViewById(R.id.lobbyBoardImg);
        lobbyBoardImage.setLayoutParams(params);

        // The static flag in BoardsFragment picks the array; the drawable id is also stored as the
        // tag so the click handler can read it back.
        if (!BoardsFragment.isShouldShowAdcolonyInNewCarousel) {
            lobbyBoardImage.setImageResource(imageLobbyBoards[pos]);
            lobbyBoardImage.setTag(imageLobbyBoards[pos]);
        } else {
            lobbyBoardImage.setImageResource(imageLobbyBoardsWithAd[pos]);
            lobbyBoardImage.setTag(imageLobbyBoardsWithAd[pos]);
        }
        lobbyBoardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameContext context = (GameContext)getActivity().getApplicationContext();
                context.getClient();
                int boardId = BoardsFragment.realItemGameBoard.getId();
                // Only an image whose tag equals the bingo_art id reports the current board's id
                // through isBoardAd.
                if ((Integer)(((ImageView)v).getTag()) == R.drawable.bingo_art) {
                    BoardsFragment.isBoardAd(boardId);
                }
            }
        });

        TextView unlockLevel = (TextView) pageView.findViewById(R.id.unlock_level);
        // The level comes from the raw position (position 5 shows level 6), and the label string
        // is joined directly to the number.
        String levelNumber = Integer.toString(getUnlocksLevelForBoard(positionForLevel));
        unlockLevel.setText(getResources().getString(R.string.boards_unlocks_level) + levelNumber);
        //Show the unlock level only for boards that aren't available yet
        if (!isBoardAvailable) {
            unlockLevel.setVisibility(View.VISIBLE);
        } else {
            unlockLevel.setVisibility(View.GONE);
        }

        // On screens that aren't long, both axes use scale; long screens use scaleLongY for the
        // vertical axis instead.
        if (!isLongScreen) {
            root.setScaleBothLong(scale, scale);
        } else {
            root.setScaleBothLong(scale, scaleLongY);
        }

        return pageView;
    }

    private void getWidthAndHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Takes the minimum and the maximum of the two sides: a 1080x1920 portrait display gives
        // screenHeight 1080 and screenWidth 1920.
        if (metrics.heightPixels <= metrics.widthPixels) {
            screenHeight = metrics.heightPixels;
        } else {
            screenHeight = metrics.widthPixels;
        }

        if (metrics.widthPixels >= metrics.heightPixels) {
            screenWidth = metrics.widthPixels;
        } else {
            screenWidth = metrics.heightPixels;
        }
    }

    /**
     * Positions 0 and 1 and anything above 7 map to level 0; from position 5 upward the level
     * grows by two per position (6, 8, 10).
     */
    private int getUnlocksLevelForBoard(int pos) {
        int levelNum = 0;
        switch (pos) {
            case 2:
                levelNum = 2;
                break;
            case 3:
                levelNum = 3;
                break;
            case 4:
                levelNum = 4;
                break;
            case 5:
                levelNum = 6;
                break;
            case 6:
                levelNum = 8;
                break;
            case 7:
                levelNum = 10;
                break;
            default:
                levelNum = 0;
                break;
        }
        return levelNum;
    }
}
