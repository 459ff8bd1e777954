/*
 * Plays tournaments from the lobby's tournament board against the server's players, in a landscape
 * 720x400dp layout. Before each test the app reaches the lobby as a guest, and main and game
 * (fields inherited from GamePlay) are set for the helpers. play(size) picks the tournament board
 * and a room by bracket size. The tests then follow the waiting dialog, the tree fragment and each
 * round's game. SingleGames.dice is a static Random that is reseeded so the rolls repeat from run
 * to run.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gameserver.SingleGames;
import gameserver.StandInGameServer;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.fragments.BoardsFragment;

/**
 * Tournaments from the lobby's tournament board against the stand-in server's players: the room
 * selection, the waiting dialog as the bracket fills, the tree, a round's game, its end and
 * leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h400dp-land")
public class TournamentTest extends GamePlay {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void lobby() {
        main = AppDriver.lobby("guest");
        game = App.getInstance().getClient().getGame();
    }

    @Test
    public void joiningShowsTheWaitingPlayersThenTheTreeWithThePlayerAndLeavingFromTheTree() throws Exception {
        // The chips are read again on each pass, so the 100 fee is checked relative to whatever
        // earlier rounds left.
        for (int size : new int[] {4, 8, 16}) {
            long chips = game.getPlayerInfo().getPoints();
            play(size);
            DialogFragment waiting = AppDriver.dialog(main, "tournament_waiting_dialog", 10);
            AppDriver.waitUntil("the player waiting", () -> AppDriver.texts(waiting).contains(game.getPlayerInfo().getName()), 5);
            AppDriver.waitUntil("the fee taken", () -> game.getPlayerInfo().getPoints() == chips - 100, 5);
            // The tree appears once the bracket is full, which can take up to 20 seconds.
            Fragment tree = AppDriver.shown(main, "TOURNAMENT_TREE", 20);
            assertTrue(AppDriver.texts(tree.getView()).contains(game.getPlayerInfo().getName()));
            AppDriver.click(tree.getView(), R.id.close);
            // The lobby counts as back when its view pager exists again. The next play() call
            // copes with the lobby reopening on the tournaments page.
            AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 10);
        }
    }

    @Test
    public void winningTheRoundsWithNoDoubleOfferedMovesThePlayerUpTheTreeToTheFinalsPrize() {
        // Seeding the dice before joining makes the first round's rolls repeat from run to run.
        SingleGames.dice = new Random(937);
        play(4);
        Fragment tree = AppDriver.shown(main, "TOURNAMENT_TREE", 20);
        AppDriver.waitUntil("the round's timer", () -> tree.getView().findViewById(R.id.timer).isShown(), 10);
        // The drag layer together with game state 1 is taken as the sign that the round's game has
        // begun.
        AppDriver.waitUntil("the first round's game", () -> main.findViewById(R.id.drag_layer) != null && game.getGameState() == 1, 20);
        // The final's game takes the dice when it begins: it plays as the first round.
        SingleGames.dice = new Random(937);
        playUntil(() -> dialog("dialog_game_advance_next_round") != null);
        Fragment next = AppDriver.shown(main, "TOURNAMENT_TREE", 10);
        String me = game.getPlayerInfo().getName();
        // The player may land in either slot of the final, so both are accepted.
        AppDriver.waitUntil("the player in the final's slot", () -> AppDriver.texts(next.getView().findViewById(R.id.player_1)).contains(me)
                || AppDriver.texts(next.getView().findViewById(R.id.player_2)).contains(me), 10);

        AppDriver.waitUntil("the final's game", () -> main.findViewById(R.id.drag_layer) != null && game.getGameState() == 1, 20);
        playUntil(() -> dialog("dialog_game_victory_forfeit_lose") != null);
        assertEquals(main.getString(R.string.victory_dialog_victory_title), text(dialogView("dialog_game_victory_forfeit_lose", R.id.title)));
        // Winning the final shows +300 points.
        assertEquals("+300", text(dialogView("dialog_game_victory_forfeit_lose", R.id.points)));
        // The app's Game allows no double in a tournament game.
        assertEquals(0, doublesTaken);
        clickIn("dialog_game_victory_forfeit_lose", R.id.close);
        AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 10);
    }

    @Test
    public void losingARoundEndsTheTournamentInTheLobby() {
        play(4);
        AppDriver.waitUntil("the first round's game", () -> main.findViewById(R.id.drag_layer) != null && game.getGameState() == 1, 20);
        // Leaving mid-game needs the leave button and then the confirmation in leave_game_dialog.
        AppDriver.click(main, R.id.ivLeaveBtn);
        clickIn("leave_game_dialog", R.id.ok);
        assertEquals(main.getString(R.string.victory_dialog_lose_title), text(AppDriver.dialog(main, "dialog_game_victory_forfeit_lose", 10)
                .getDialog().findViewById(R.id.title)));
        clickIn("dialog_game_victory_forfeit_lose", R.id.close);
        AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 10);
        // The fee stays taken: START_CHIPS minus 100, with nothing paid back for a lost
        // tournament.
        assertEquals(StandInGameServer.START_CHIPS - 100, game.getPlayerInfo().getPoints());
    }

    @Test
    public void leavingTheWaitingDialogGivesTheFeeBack() {
        // The 16-player room is used so the bracket is still filling when the waiting dialog is
        // closed.
        play(16);
        DialogFragment waiting = AppDriver.dialog(main, "tournament_waiting_dialog", 10);
        AppDriver.click(waiting, R.id.close);
        AppDriver.waitUntil("the waiting dialog closed", () -> dialog("tournament_waiting_dialog") == null, 5);
        // Closing the waiting dialog goes back to the room selection, and the fee comes back.
        assertTrue(AppDriver.shown(main, "SELECT_STAKE", 5) != null);
        AppDriver.waitUntil("the fee back", () -> game.getPlayerInfo().getPoints() == StandInGameServer.START_CHIPS, 5);
    }

    /** From the lobby: the tournament board's play button, then the first room's players and play. */
    private void play(int size) {
        // The play button is looked up once and then reused while the boards page changes.
        View playNow = main.findViewById(R.id.play_now);
        // The lobby opens on the first board, or on the tournaments' page when it comes back from there.
        AppDriver.waitUntil("the lobby's board", () -> BoardsFragment.realItemGameBoard.getId() != 1 || playNow.isShown(), 5);
        // From board 1, the previous board is the one with id -997, which the next wait names the
        // tournament board.
        if (BoardsFragment.realItemGameBoard.getId() == 1) {
            AppDriver.click(main, R.id.previous_board);
        }
        AppDriver.waitUntil("the tournament board", () -> BoardsFragment.realItemGameBoard.getId() == -997 && playNow.isShown(), 5);
        playNow.performClick();
        Fragment rooms = AppDriver.shown(main, "SELECT_STAKE", 10);
        // Only the first room in the wrapper is used.
        View room = ((ViewGroup) rooms.getView().findViewById(R.id.rooms_wrapper)).getChildAt(0);
        // 4 maps to the first button and 8 to the second; any other size, such as 16, maps to the
        // third.
        int button = size == 4 ? R.id.first_room_value : size == 8 ? R.id.second_room_value : R.id.third_room_value;
        // Waiting for the "/size" suffix makes sure the queue sizes have loaded and that the
        // button matches the size asked for.
        AppDriver.waitUntil("the queue sizes", () -> ((TextView) room.findViewById(button)).getText().toString().endsWith("/" + size), 10);
        AppDriver.click(room, button);
        AppDriver.click(room, R.id.play_button);
    }
}
