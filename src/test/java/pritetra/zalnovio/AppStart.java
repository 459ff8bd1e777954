/*
 * Runs the app once from its launcher activity against a local game server and tracker. It goes as
 * far as the -Dlogin property asks and prints what each reached screen shows.
 */
package pritetra.zalnovio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import gameserver.StandInGameServer;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import tracker.StandInTracker;

/**
 * The start command (README): starts the stand-in game server and the app under Robolectric, as
 * its host does, from the launcher activity. -Dlogin=guest|facebook|google clicks that login
 * button and goes on to the lobby. Each screen's texts are printed and pictured in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h400dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server and the tracker start before the app so that the splash screen finds them,
        // and the finally block stops both even when a wait times out.
        StandInGameServer server = new StandInGameServer(StandInGameServer.PORT).start();
        StandInTracker tracker = new StandInTracker().start();
        try {
            Splash splash = AppDriver.startSplash();
            AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
            show(splash, "login");

            // Without the property the run ends after the login screen, and the return still
            // passes through the finally block.
            String login = System.getProperty("login", "");
            if (login.isEmpty()) {
                return;
            }
            // Any value other than guest or facebook picks the Google button, so -Dlogin=xyz acts
            // like google.
            AppDriver.click(splash, login.equals("guest") ? R.id.guest_mode
                    : login.equals("facebook") ? R.id.login_button : R.id.google_sign_in_button);
            // Google sign-in runs an activity started for a result, and that result must reach the
            // splash before it starts Main.
            if (login.equals("google")) {
                AppDriver.returnResult(splash);
            }
            Main main = AppDriver.follow(splash, Main.class, 60);
            // Waiting for the boards view alone is not enough, because its texts can still be
            // empty, so the chips are awaited next.
            AppDriver.waitUntil("the lobby", () -> main.findViewById(R.id.boards) != null, 20);
            AppDriver.waitUntil("the lobby's chips", () -> !AppDriver.texts(main).isEmpty(), 20);
            show(main, "lobby");
            // The printed posts are those the tracker received during this run.
            AppDriver.waitUntil("the tracking", () -> !tracker.posts().isEmpty(), 20);
            System.out.println("== tracker: " + tracker.posts());
        } finally {
            server.stop();
            tracker.stop();
        }
    }

    /**
     * The texts are printed before the picture is taken, so a failing screenshot still leaves the
     * texts in the output.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + ": " + AppDriver.texts(activity));
        System.out.println("== picture: " + AppDriver.screenshot(activity, name));
    }
}
