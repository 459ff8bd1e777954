package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gameserver.StandInGameServer;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.fragments.BoardsFragment;
import zalnovio.core.models.Game;

/**
 * Tournaments from the lobby's tournament board against the stand-in server's players: the room
 * selection, the waiting dialog as the bracket fills, the tree, a round's game, its end and
 * leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h400dp-land")
public class TournamentTest {

    private StandInGameServer server;
    private Main main;
    private Game game;

    @Before
    public void startServer() throws Exception {
        server = new StandInGameServer(StandInGameServer.PORT).start();
        main = AppDriver.lobby("guest");
        game = App.getInstance().getClient().getGame();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void joiningShowsTheWaitingPlayersThenTheTreeWithThePlayerAndLeavingFromTheTree() throws Exception {
        for (int size : new int[] {4, 8, 16}) {
            long chips = game.getPlayerInfo().getPoints();
            play(size);
            DialogFragment waiting = AppDriver.dialog(main, "tournament_waiting_dialog", 10);
            AppDriver.waitUntil("the player waiting", () -> AppDriver.texts(waiting).contains(game.getPlayerInfo().getName()), 5);
            AppDriver.waitUntil("the fee taken", () -> game.getPlayerInfo().getPoints() == chips - 100, 5);
            Fragment tree = AppDriver.shown(main, "TOURNAMENT_TREE", 20);
            AppDriver.screenshot(main, "tree" + size);
            assertTrue(AppDriver.texts(tree.getView()).contains(game.getPlayerInfo().getName()));
            AppDriver.click(tree.getView(), R.id.close);
            AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 10);
        }
    }

    /** From the lobby: the tournament board's play button, then the first room's players and play. */
    private void play(int size) {
        View playNow = main.findViewById(R.id.play_now);
        // The lobby opens on the first board, or on the tournaments' page when it comes back from there.
        AppDriver.waitUntil("the lobby's board", () -> BoardsFragment.realItemGameBoard.getId() != 1 || playNow.isShown(), 5);
        if (BoardsFragment.realItemGameBoard.getId() == 1) {
            AppDriver.click(main, R.id.previous_board);
        }
        AppDriver.waitUntil("the tournament board", () -> BoardsFragment.realItemGameBoard.getId() == -997 && playNow.isShown(), 5);
        playNow.performClick();
        Fragment rooms = AppDriver.shown(main, "SELECT_STAKE", 10);
        View room = ((ViewGroup) rooms.getView().findViewById(R.id.rooms_wrapper)).getChildAt(0);
        int button = size == 4 ? R.id.first_room_value : size == 8 ? R.id.second_room_value : R.id.third_room_value;
        AppDriver.waitUntil("the queue sizes", () -> ((TextView) room.findViewById(button)).getText().toString().endsWith("/" + size), 10);
        AppDriver.click(room, button);
        AppDriver.click(room, R.id.play_button);
    }
}
