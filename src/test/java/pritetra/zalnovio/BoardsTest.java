/*
 * Checks how the lobby's boards pager pages and reacts, after a guest login into a fresh lobby for
 * each test. boardShown polls BoardsFragment.realItemGameBoard together with the play and buy
 * buttons. The tests also read the client, the music service and server-driven dialogs to follow a
 * chosen board into the game.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.fragments.BoardsFragment;
import pritetra.zalnovio.views.carousel.StakesCarousel;

/**
 * The lobby's boards: the stand-in server's eight boards (1 and 8 owned, 2 unlocking at level 2)
 * after the tournament page.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    /**
     * The rule's server gives each test the same eight boards, and its lobby field lets a test
     * push an award to the app.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private Main main;

    @Before
    public void lobby() {
        main = AppDriver.lobby("guest");
    }

    /** Waits for the pager to settle on the board and gives the button it offers (play or buy). */
    private View boardShown(int boardId) {
        // Both buttons are looked up once, and later polling reads their visibility, so they must
        // stay the same views while the pager turns.
        View play = main.findViewById(R.id.boards).findViewById(R.id.play_now);
        View buy = main.findViewById(R.id.boards).findViewById(R.id.buy);
        AppDriver.waitUntil("board " + boardId, () -> BoardsFragment.realItemGameBoard.getId() == boardId
                && (play.isShown() || buy.isShown()), 5);
        // When both buttons are visible, play wins.
        return play.isShown() ? play : buy;
    }

    /**
     * The order traced here is 1, then 2, then back to 1, then -997, then 8. Going back from the
     * first board passes the tournament page and wraps to the last board.
     */
    @Test
    public void theArrowsPageThroughTheBoards() {
        assertEquals(R.id.play_now, boardShown(1).getId());
        AppDriver.click(main, R.id.next_board);
        assertEquals(Arrays.asList("Buy for 5K"), AppDriver.texts(boardShown(2)));

        AppDriver.click(main, R.id.previous_board);
        assertEquals(R.id.play_now, boardShown(1).getId());
        AppDriver.click(main, R.id.previous_board);
        assertEquals(R.id.play_now, boardShown(-997).getId()); // the tournaments' page
        AppDriver.click(main, R.id.previous_board);
        assertEquals(R.id.play_now, boardShown(8).getId());
    }

    @Test
    public void anOwnedBoardIsTheOneToPlayOn() {
        // Two back clicks from board 1 reach board 8, as traced in the paging test.
        AppDriver.click(main, R.id.previous_board);
        AppDriver.click(main, R.id.previous_board);
        boardShown(8).performClick();

        AppDriver.waitUntil("the stakes", () -> main.findViewById(R.id.stakes_carousel) != null, 5);
        assertEquals(8, App.getInstance().getClient().getBoardIDForTheGame());
        AppDriver.click(main, R.id.close_button);
        // The lobby counts as back once the pager exists again, and the pager must then still show
        // board 8.
        AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 5);
        assertEquals(R.id.play_now, boardShown(8).getId());
    }

    @Test
    public void theBoardChosenIsTheGamesBoardWithItsMusic() {
        AppDriver.click(main, R.id.previous_board);
        AppDriver.click(main, R.id.previous_board);
        boardShown(8).performClick();
        AppDriver.waitUntil("the stakes", () -> main.findViewById(R.id.stakes_carousel) != null
                && ((StakesCarousel) main.findViewById(R.id.stakes_carousel)).getSelectedView() != null, 5);
        // This relies on the real spinner selection set in AppDriver's static block, so the
        // selected item view exists before it is clicked.
        AppDriver.click(((StakesCarousel) main.findViewById(R.id.stakes_carousel)).getSelectedView(), R.id.play_button);

        AppDriver.waitUntil("the game", () -> main.findViewById(R.id.drag_layer) != null, 20);
        // musicBoardId is private to the music service, so it is read by reflection.
        assertEquals(8, (int) ReflectionHelpers.getField(AppDriver.music, "musicBoardId"));
    }

    @Test
    public void aBoardReachedWithALevelIsReceived() {
        // The award comes from the server side for this client's id, and the app should answer it
        // with the board-received dialog.
        server.lobby.award(1, App.getInstance().getClient().getId(), 500);

        DialogFragment received = AppDriver.dialog(main, "dialog_board_received", 10);
        assertEquals(Arrays.asList("Walnut", "OK"), AppDriver.texts(received));
        AppDriver.click(received, R.id.close);
        AppDriver.click(main, R.id.next_board);
        // After the award, board 2 offers play where the paging test saw "Buy for 5K".
        assertEquals(R.id.play_now, boardShown(2).getId());
    }
}
