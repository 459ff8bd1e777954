package pritetra.zalnovio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;

import java.util.Arrays;
import java.util.Random;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.SingleGames;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.app.App;
import zalnovio.core.GameClient;
import zalnovio.core.models.Board;
import zalnovio.core.models.InitialBoard;

/**
 * A lost connection to the game server: the fatal dialog's reconnect, in the lobby and in a game, at a turn's
 * start and in its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp-land")
public class ConnectionTest extends GamePlay {

    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void end() {
        endEvents();
    }

    /** The app's events end with the test: its game timers and lost connection reach no later test. */
    static void endEvents() {
        GameClient client = App.getInstance().getClient();
        if (client != null) {
            client.setListener(null);
        }
    }

    /** The fatal dialog that the lost connection brings up over the activity. */
    static AlertDialog lostDialog(Main main) {
        String title = main.getString(R.string.dialog_fatal_error_title);
        AppDriver.waitUntil("the connection lost dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == main
                    && title.equals(String.valueOf(shadowOf(d).getTitle()));
        }, 10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** After the reconnect button outside a game: the splash logs in again and the lobby comes back. */
    static Main loginAgain(Main lost) {
        Splash splash = AppDriver.follow(lost, Splash.class, 10);
        Main main = AppDriver.follow(splash, Main.class, 60);
        AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.friends) != null
                && main.findViewById(R.id.friends).isShown(), 20);
        return main;
    }

    private static int[] points(Board board) {
        int[] points = new int[24];
        for (int p = 1; p <= 24; p++) {
            points[p - 1] = board.getSpotCheckerCount(p) * (board.getSpotOwner(p) == 1 ? -1 : 1);
        }
        return points;
    }

    @Test
    public void lostInTheLobbyReconnectLogsInAgain() {
        Main main = AppDriver.lobby("facebook");
        server.friends.drop(FriendsTest.ALEX);

        lostDialog(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loginAgain(main);
        assertTrue(App.getInstance().getClient().isConnected());
    }

    @Test
    public void lostInAGameReconnectGoesOnWithTheServersGame() {
        SingleGames.dice = new Random(1);
        main = AppDriver.lobby("facebook");
        server.friends.invite(FriendsTest.DANA, FriendsTest.ALEX, 500);
        AppDriver.click(AppDriver.root(FriendsTest.invitation(main)), R.id.approve);
        FriendsTest.waitForTheGameWithDana(main);
        GameClient client = App.getInstance().getClient();
        game = client.getGame();
        // A turn played (roll, moves, done) and the friend's turn played by the server.
        AppDriver.waitUntil("the countdown's end", () -> dialog("dialog_wating_for_game") == null && shown(R.id.ivRollButton), 20);
        playUntil(() -> turns == 1 && game.isMyMove() && shown(R.id.ivRollButton));
        int[] played = points(game.getBoard());
        assertFalse(Arrays.equals(points(new InitialBoard()), played));
        // The app's board falls behind (emptied here); the server keeps the game as played.
        game.setBoardState(new Board().getState());

        server.friends.drop(FriendsTest.ALEX);
        lostDialog(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppDriver.waitUntil("the board from the server", () -> Arrays.stream(points(game.getBoard())).anyMatch(p -> p != 0), 20);
        assertArrayEquals(played, points(game.getBoard()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(client.isConnected());
        assertEquals(1, game.getGameState());

        // Lost again after the next roll and one move: the turn goes on from its roll.
        playUntil(() -> turns == 2 && game.canRollback());
        int[] dice = game.getPlayerDices();
        AppDriver.waitUntil("the server to take the move", () -> server.friends.moved(FriendsTest.ALEX) == 1, 10);
        server.friends.drop(FriendsTest.ALEX);
        lostDialog(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppDriver.waitUntil("the turn from its roll", () -> Arrays.equals(played, points(game.getBoard())) && !game.canRollback(), 20);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertArrayEquals(dice, game.getPlayerDices());
        assertFalse(shown(R.id.ivUndoButton));
        playUntil(() -> dialog("dialog_game_summary") != null);
    }
}
