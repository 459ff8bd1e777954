/*
 * Drives the login screen through each way in, as a guest, with Facebook and with Google, and
 * checks the lobby and the client's data afterwards. Two failure paths are covered: Main started
 * with no client, and a login with the server stopped. loginScreen waits for the guest button's
 * label before any click; lobby then waits up to 60 s for Main and its 5,000 chips. Each test
 * calls them in that order.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.StandInGameServer;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.app.App;
import zalnovio.models.FriendListItem;

/** Logging in from the login screen, as a guest, with Facebook and with Google. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static Splash loginScreen() {
        Splash splash = AppDriver.startSplash();
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
        return splash;
    }

    private static List<String> lobby(Splash splash) {
        Main main = AppDriver.follow(splash, Main.class, 60);
        AppDriver.waitUntil("the lobby's chips", () -> AppDriver.texts(main).contains("5,000"), 20);
        return AppDriver.texts(main);
    }

    @Test
    public void guestReachesTheLobbyWithTheServersChipsAndLevel() {
        Splash splash = loginScreen();
        AppDriver.click(splash, R.id.guest_mode);

        List<String> lobby = lobby(splash);
        // The lobby shows level 1; the server's start chips and account type 1 go with a guest
        // login.
        assertTrue(lobby.toString(), lobby.contains("1"));
        assertEquals(StandInGameServer.START_CHIPS, App.getInstance().getClient().getPlayerInfo().getPoints());
        assertEquals(1, App.getInstance().getAccountTypeFromContext());
    }

    @Test
    public void facebookReachesTheLobbyWithTheFriendsData() {
        Splash splash = loginScreen();
        AppDriver.click(splash, R.id.login_button);

        List<String> lobby = lobby(splash);
        assertTrue(lobby.toString(), lobby.contains("Alex"));
        // The friend's data comes from the server: level 7, 48,500 chips and status 1.
        FriendListItem dana = App.getInstance().getClient().getFriendList().getById("100000000000002");
        assertEquals(7, dana.getLevel());
        assertEquals(48500, dana.getPoints());
        assertEquals(1, dana.getStatus());
    }

    @Test
    public void googleReachesTheLobby() {
        Splash splash = loginScreen();
        AppDriver.click(splash, R.id.google_sign_in_button);
        // The Google button's sign-in is answered through returnResult before the lobby can
        // follow.
        AppDriver.returnResult(splash);

        assertTrue(lobby(splash).contains("Alex"));
        assertEquals(4, App.getInstance().getAccountTypeFromContext());
    }

    @Test
    public void theLobbyOpenedWithNoClientAfterACrashClosesAndRestartsTheAppFromTheSplash() {
        // A process started again after a crash holds no client, whatever an earlier test left.
        App.client = null;
        // Creating Main is enough: with no client it finishes at once and schedules an alarm whose
        // intent starts Splash.
        Main main = Robolectric.buildActivity(Main.class).create().get();
        assertTrue(main.isFinishing());
        PendingIntent restart = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        assertEquals(Splash.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withNoServerLoginEndsInTheConnectionErrorAndTheLoginScreen() throws Exception {
        // With the server stopped before the login, the guest click must end in the connection
        // error toast within 30 s, then the login screen again.
        server.stop();
        Splash splash = loginScreen();
        AppDriver.click(splash, R.id.guest_mode);

        String error = splash.getString(R.string.connection_error);
        AppDriver.waitUntil("the connection error", () -> error.equals(ShadowToast.getTextOfLatestToast()), 30);
        AppDriver.waitUntil("the login screen again", () -> splash.findViewById(R.id.guest_mode).isShown(), 10);
    }
}
