/*
 * Drives the app to the lobby, has the server push data such as awards and version limits, and
 * checks which notice dialogs appear, in what order and with what texts. The ServerRule field
 * starts a fresh server before each test and stops it afterwards. Dialogs are found by their
 * fragment tags, and each wait has a timeout because the server's data arrives asynchronously.
 * Version notices are plain AlertDialogs rather than fragments, so those two tests read them
 * through ShadowAlertDialog.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.app.App;

/** The notices the server's data brings up in the lobby. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * The rule starts the server before the test and stops it in a finally block, so the server
     * also stops when a test fails.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * This is the id the server knows the logged-in client by, so it is only read after
     * AppDriver.lobby has logged in; the awards then reach this user.
     */
    private static String id() {
        return App.getInstance().getClient().getId();
    }

    @Test
    public void anAchievementAndNewLevelsAreShownOneAfterTheOther() {
        Main main = AppDriver.lobby("guest");
        // A first win (achievement 1, 100 experience of its own) with 1400 experience: levels 2 and 3.
        server.lobby.award(1, id(), 1400, 1);

        // The achievement dialog must come first; the level dialogs are looked up only after it
        // has been seen.
        DialogFragment achievement = AppDriver.dialog(main, "dialog_achievement_unlocked", 10);
        assertEquals(Arrays.asList("Win your first game", "First Victory", "+100", "+500", "OK"), AppDriver.texts(achievement));
        DialogFragment level = AppDriver.dialog(main, "dialog_new_level", 10);
        assertEquals(Arrays.asList("2", "+2,000", "OK"), AppDriver.texts(level));
        // The expected 10,500 is the 5,000 a new guest starts with (see ShopTest) plus the +500,
        // +2,000 and +3,000 shown by the three dialogs. So the chips for both levels are already
        // counted while only one level dialog is on screen.
        AppDriver.waitUntil("the chips of both", () -> AppDriver.texts(main).contains("10,500"), 10);
        // Counting the fragments by tag proves that the level 3 dialog is queued and not stacked
        // on top of level 2.
        long shown = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "dialog_new_level".equals(f.getTag())).count();
        assertEquals(1, shown);
        AppDriver.click(level, R.id.cancel);
        // Level 3 was held back until level 2 was dismissed.
        assertEquals(Arrays.asList("3", "+3,000", "OK"), AppDriver.texts(AppDriver.dialog(main, "dialog_new_level", 5)));
        // Once level 3 is shown, the lobby's own texts include "3".
        assertTrue(AppDriver.texts(main).contains("3"));
    }

    @Test
    public void aNewUserIsOfferedChipsAndWelcomed() {
        Main main = AppDriver.lobby("guest");
        // The welcome message is dismissed before the test looks for the offer.
        DialogFragment message = AppDriver.dialog(main, "in_game_message_new1", 5);
        assertTrue(AppDriver.texts(message).get(0).startsWith("Welcome!"));
        AppDriver.click(message, R.id.dialog_special_offer_ok_button);

        DialogFragment offer = AppDriver.dialog(main, "one_time_offer", 5);
        assertEquals(Arrays.asList("5,000", "Close", "Get it"), AppDriver.texts(offer));
        // Buying from the offer leads to the chip store, and waiting for that dialog is the whole
        // check.
        AppDriver.click(offer, R.id.buy);
        AppDriver.dialog(main, "dialog_add_chips", 10);
    }

    @Test
    public void aReturningUserRatesTheAppForChips() {
        Main main = AppDriver.lobby("guest");
        // This award has no achievement argument, only 5000 experience. The wait below confirms
        // that the client reached level 5 before the relogin.
        server.lobby.award(1, id(), 5000);
        AppDriver.waitUntil("level 5", () -> App.getInstance().getClient().getPlayerInfo().getLevel() == 5, 10);
        AppDriver.click(main, R.id.settings);
        // The relogin button has the id facebook_relogin, but a guest uses it as well.
        AppDriver.click(AppDriver.dialog(main, "settings_dialog", 5), R.id.facebook_relogin);
        Splash splash = AppDriver.follow(main, Splash.class, 5);
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
        AppDriver.click(splash, R.id.guest_mode);
        // Logging in again goes through the whole splash flow, so it gets a long timeout.
        Main again = AppDriver.follow(splash, Main.class, 60);

        DialogFragment rate = AppDriver.dialog(again, "rate_app", 20);
        // A returning user gets the rating request instead of the welcome and the one-time offer.
        assertNull("no second welcome", again.getSupportFragmentManager().findFragmentByTag("in_game_message_new1"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("one_time_offer"));
        // The chips are read before the click, so the wait below checks for exactly 1,000 more and
        // not for a total.
        long chips = App.getInstance().getClient().getPlayerInfo().getPoints();
        assertEquals("+1,000", AppDriver.texts(rate).get(0));
        AppDriver.click(rate, R.id.rate_app_rate_button);

        // The rate button opens the app's store page, which is recorded as the next started
        // activity.
        assertEquals("market://details?id=pritetra.zalnovio", shadowOf(again).getNextStartedActivity().getDataString());
        AppDriver.waitUntil("the rating's chips", () -> App.getInstance().getClient().getPlayerInfo().getPoints() == chips + 1000, 10);
    }

    @Test
    public void anOlderAppIsAskedToUpdate() {
        // This is set before the lobby is reached, because the update alert is expected to be the
        // latest dialog as soon as lobby() returns.
        server.newestVersion = "1.0.426";
        Main main = AppDriver.lobby("guest");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.suggest_update_message), shadowOf(update).getMessage());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(update.isShowing());
        // Declining a suggested update keeps the lobby open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTooOldAppMustUpdate() {
        // A minimum version turns the suggestion into a forced update: there is no negative
        // button, and the positive button opens the store.
        server.oldestVersion = "1.0.426";
        Main main = AppDriver.lobby("guest");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.force_update_message), shadowOf(update).getMessage());
        assertFalse(update.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=pritetra.zalnovio", store.getDataString());
    }
}
