package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import gameserver.SingleGames;
import gameserver.StandInGameServer;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.fragments.BoardsFragment;
import zalnovio.core.models.Game;
import zalnovio.core.models.Move;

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
            assertTrue(AppDriver.texts(tree.getView()).contains(game.getPlayerInfo().getName()));
            AppDriver.click(tree.getView(), R.id.close);
            AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 10);
        }
    }

    @Test
    public void winningTheRoundsMovesThePlayerUpTheTreeToTheFinalsPrize() {
        SingleGames.dice = new Random(937);
        play(4);
        Fragment tree = AppDriver.shown(main, "TOURNAMENT_TREE", 20);
        AppDriver.waitUntil("the round's timer", () -> tree.getView().findViewById(R.id.timer).isShown(), 10);
        AppDriver.waitUntil("the first round's game", () -> main.findViewById(R.id.drag_layer) != null && game.getGameState() == 1, 20);
        // The final's game takes the dice when it begins: it plays as the first round.
        SingleGames.dice = new Random(937);
        playUntil(() -> dialog("dialog_game_advance_next_round") != null);
        Fragment next = AppDriver.shown(main, "TOURNAMENT_TREE", 10);
        String me = game.getPlayerInfo().getName();
        AppDriver.waitUntil("the player in the final's slot", () -> AppDriver.texts(next.getView().findViewById(R.id.player_1)).contains(me)
                || AppDriver.texts(next.getView().findViewById(R.id.player_2)).contains(me), 10);

        AppDriver.waitUntil("the final's game", () -> main.findViewById(R.id.drag_layer) != null && game.getGameState() == 1, 20);
        playUntil(() -> dialog("dialog_game_victory_forfeit_lose") != null);
        assertEquals(main.getString(R.string.victory_dialog_victory_title), text(dialogView("dialog_game_victory_forfeit_lose", R.id.title)));
        assertEquals("+300", text(dialogView("dialog_game_victory_forfeit_lose", R.id.points)));
        clickIn("dialog_game_victory_forfeit_lose", R.id.close);
        AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 10);
    }

    @Test
    public void losingARoundEndsTheTournamentInTheLobby() {
        play(4);
        AppDriver.waitUntil("the first round's game", () -> main.findViewById(R.id.drag_layer) != null && game.getGameState() == 1, 20);
        AppDriver.click(main, R.id.ivLeaveBtn);
        clickIn("leave_game_dialog", R.id.ok);
        assertEquals(main.getString(R.string.victory_dialog_lose_title), text(AppDriver.dialog(main, "dialog_game_victory_forfeit_lose", 10)
                .getDialog().findViewById(R.id.title)));
        clickIn("dialog_game_victory_forfeit_lose", R.id.close);
        AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.myviewpager) != null, 10);
        assertEquals(StandInGameServer.START_CHIPS - 100, game.getPlayerInfo().getPoints());
    }

    @Test
    public void leavingTheWaitingDialogGivesTheFeeBack() {
        play(16);
        DialogFragment waiting = AppDriver.dialog(main, "tournament_waiting_dialog", 10);
        AppDriver.click(waiting, R.id.close);
        AppDriver.waitUntil("the waiting dialog closed", () -> dialog("tournament_waiting_dialog") == null, 5);
        assertTrue(AppDriver.shown(main, "SELECT_STAKE", 5) != null);
        AppDriver.waitUntil("the fee back", () -> game.getPlayerInfo().getPoints() == StandInGameServer.START_CHIPS, 5);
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

    /**
     * (As GameTest plays.) Plays the player's turns as a player does until stop holds: takes the opponent's double,
     * rolls, makes the first legal move each time (dragging entries from the bar, hits and
     * bear-offs, tapping the others) and ends the turn.
     */
    private void playUntil(BooleanSupplier stop) {
        while (!stop.getAsBoolean()) {
            AppDriver.waitUntil("the player's move", () -> stop.getAsBoolean() || dialog("dialog_request_double") != null || game.isMyMove() && boardShows() && (shown(R.id.ivRollButton)
                    || shown(R.id.player_dices) && (game.canDone() && main.findViewById(R.id.ivDoneButton).isEnabled()
                    || !game.getAvailableMoves().isEmpty())), 60);
            if (stop.getAsBoolean()) {
                return;
            } else if (dialog("dialog_request_double") != null) {
                clickIn("dialog_request_double", R.id.accept);
            } else if (shown(R.id.ivRollButton)) {
                AppDriver.click(main, R.id.ivRollButton);
                // Shown once the app has taken the roll (the model is written on another thread).
                AppDriver.waitUntil("the dice", () -> shown(R.id.player_dices), 10);
            } else if (game.canDone()) {
                AppDriver.click(main, R.id.ivDoneButton);
            } else {
                Move move = game.getAvailableMoves().get(0);
                int from = move.getFrom();
                int count = from == 25 ? game.getPlayerCheckersInBar() : game.getCheckersAtSpot(from);
                View top = checker(from, Math.min(count, 15));
                boolean hit = move.getTo() > 0 && game.getCheckersAtSpot(move.getTo()) == 1 && !game.isPlayerSpot(move.getTo());
                if ((from == 25 || move.getTo() == 0 || hit) && inside(top)) {
                    drag(top, place(move.getTo()));
                } else {
                    tap(checker(from, 1));
                }
                AppDriver.waitUntil("the move", () -> (from == 25 ? game.getPlayerCheckersInBar() : game.getCheckersAtSpot(from)) < count, 10);
            }
        }
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View dialogView(String tag, int id) {
        DialogFragment f = dialog(tag);
        return f == null || f.getDialog() == null ? null : f.getDialog().findViewById(id);
    }

    private void clickIn(String tag, int id) {
        AppDriver.waitUntil(main.getResources().getResourceEntryName(id) + " in " + tag, () -> dialogView(tag, id) != null
                && dialogView(tag, id).isShown(), 10);
        dialogView(tag, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean shown(int id) {
        View v = main.findViewById(id);
        return v != null && v.isShown();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    // ---- the board's views: spot 0 is the player's bear-off, 25 the player's bar

    private View place(int spot) {
        int id = spot == 0 ? R.id.bottom_bear_off : spot == 25 ? R.id.top_bar
                : main.getResources().getIdentifier("spot_" + spot, "id", main.getPackageName());
        return main.findViewById(R.id.drag_layer).findViewById(id);
    }

    /** The n-th checker (from 1) of a spot or the bar. */
    private View checker(int spot, int n) {
        return place(spot).findViewById(main.getResources().getIdentifier("checker_" + n, "id", main.getPackageName()));
    }

    /** How many checkers a spot or the bar shows. */
    private static int shown(View place) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) place).getChildCount(); i++) {
            View child = ((ViewGroup) place).getChildAt(i);
            n += child.getId() != R.id.value && child.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** The board's views show the game's checkers (no move is being animated). */
    private boolean boardShows() {
        for (int i = 1; i <= 24; i++) {
            if (shown(place(i)) != Math.min(15, game.getCheckersAtSpot(i))) {
                return false;
            }
        }
        return shown(place(25)) == game.getPlayerCheckersInBar();
    }

    /** The checker lies inside its spot, where a finger can reach it. */
    private boolean inside(View checker) {
        View spot = (View) checker.getParent();
        return checker.getTop() >= 0 && checker.getBottom() <= spot.getHeight();
    }

    // ---- touches, in window coordinates

    private void touch(long down, int action, float[] at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        main.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    private static float[] center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private void tap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, center(v));
        touch(down, MotionEvent.ACTION_UP, center(v));
    }

    private void drag(View from, View to) {
        long down = SystemClock.uptimeMillis();
        float[] a = center(from);
        float[] b = center(to);
        touch(down, MotionEvent.ACTION_DOWN, a);
        for (int i = 1; i <= 4; i++) {
            touch(down, MotionEvent.ACTION_MOVE, new float[] {a[0] + (b[0] - a[0]) * i / 4, a[1] + (b[1] - a[1]) * i / 4});
        }
        touch(down, MotionEvent.ACTION_UP, b);
    }
}
