/*
 * Drives the app under Robolectric from the splash login into the lobby and then through the
 * libGDX bonus screens, which run in hosts that GdxHost follows. The tests check the chips the
 * lobby shows and the bonus requests that Bonuses.requests reads from the rule's server. lobby
 * must run first in every test, since it sets main, which calendar and rolledAndCollected read.
 * rolledAndCollected builds on calendar, because the lobby opens the calendar before the bonus
 * button can be used.
 */
package pritetra.zalnovio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import gameserver.Bonuses;
import gameserver.StandInGameServer;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.dailybonus.MenuScreenCalendar;
import zalnovio.models.FriendListItem;
import zalnovio.models.SpecialBonus;

/** The libGDX bonus screens from the lobby: the daily bonus calendar and the special bonus reroll. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h400dp-land")
public class BonusScreensTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server and its own
     * request list.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Set by lobby; null until then.
     */
    private Main main;

    /** Logs in with the button of "guest" or "facebook" and waits for the lobby's chips. */
    private void lobby(String login) {
        Splash splash = AppDriver.startSplash();
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
        // Any value but "guest" taps the Facebook login button.
        AppDriver.click(splash, login.equals("guest") ? R.id.guest_mode : R.id.login_button);
        main = AppDriver.follow(splash, Main.class, 60);
        // The lobby's chips start at 5,000, so this text shows that the login has finished.
        AppDriver.waitUntil("the lobby's chips", () -> AppDriver.texts(main).contains("5,000"), 20);
    }

    /** The calendar the lobby opens on a day in a row, shown. */
    private GdxHost calendar() {
        // The last argument is how long to wait for the host. The screen call makes the calendar
        // screen the one the test works on; its result is not needed.
        GdxHost calendar = GdxHost.follow(main, AndroidLauncherDailyBonus.class, 5);
        calendar.screen(MenuScreenCalendar.class);
        return calendar;
    }

    /**
     * Closes the calendar, opens the special bonus from the lobby's bonus button, rolls and collects;
     * returns once the lobby shows the screen's total added.
     */
    private GdxHost rolledAndCollected() {
        GdxHost calendar = calendar();
        // Tapping the last pixel on each axis closes the calendar without collecting. Compare the
        // collecting tap in the daily bonus test.
        calendar.tap(Gdx.graphics.getWidth() - 1, Gdx.graphics.getHeight() - 1);
        calendar.closed();
        // The bonus button is enabled only when the lobby holds a special bonus offer.
        assertTrue(main.findViewById(R.id.bonus).isEnabled());
        AppDriver.click(main, R.id.bonus);
        GdxHost game = GdxHost.follow(main, AndroidLauncher.class, 5);
        Menu1Screen roll = game.screen(Menu1Screen.class);
        game.tap(roll.btnRollNowActorImageButton);
        game.tap(roll.btnCollectEnabled);
        // The expected total uses the same %,d grouping as the lobby's "5,000". For example,
        // START_CHIPS 5000 plus a saved total of 1200 gives "6,200".
        String chips = String.format("%,d", StandInGameServer.START_CHIPS + roll.sumTotalSave);
        AppDriver.waitUntil("the bonus in the lobby", () -> AppDriver.texts(main).contains(chips), 10);
        // The host is returned still open on the roll screen, so callers can read its fields or
        // close it.
        return game;
    }

    @Test
    public void dailyBonusCollectPaysTheDayOnceAndReturnsToTheLobby() {
        lobby("guest");
        GdxHost calendar = calendar();
        // Tapping at the horizontal middle, one sixth of the height along, collects the day.
        // Afterwards the lobby goes from 5,000 to 6,000.
        calendar.tap(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 6);
        calendar.closed();

        AppDriver.waitUntil("the day's chips", () -> AppDriver.texts(main).contains("6,000"), 10);
        // Exactly one collect request reached the server, so the day was paid once.
        assertEquals(asList("collectDaysInArow"), Bonuses.requests(server));
    }

    @Test
    public void specialBonusRollsTheServersDiceCollectsIntoTheLobbyAndTheOfferIsAbandoned() {
        lobby("guest");
        // Read before rolling, because a later offer replaces Main.saveBonusInMain.
        SpecialBonus bonus = (SpecialBonus) Main.saveBonusInMain;
        GdxHost game = rolledAndCollected();
        Menu1Screen roll = game.screen(Menu1Screen.class);
        // The final animation's name joins the server's two dice. For example, dice 3 and 5 give
        // "animation_final35".
        assertEquals("animation_final" + bonus.getDice1() + bonus.getDice2(),
                roll.state.getCurrent(0).getAnimation().getName());
        // sumTotal is waited on rather than asserted, because it may not have reached the guest
        // value yet.
        AppDriver.waitUntil("the bonus counted", () -> roll.sumTotal == bonus.getValueForGuest(), 10);

        // Leaving goes through three screens: roll, offer (declined with No thanks) and a last
        // screen, and then the host closes.
        game.tap(roll.btnClose);
        game.tap(game.screen(Menu2Screen.class).btnNoThanks);
        game.tap(game.screen(Menu3Screen.class).btnClose);
        game.closed();
        // The BI request follows the accept request, so the test waits for a second entry before
        // comparing the list.
        AppDriver.waitUntil("the BI at the server", () -> Bonuses.requests(server).size() > 1, 10);
        assertEquals(asList("TIMED_BONUS_ACCEPETED", "updateSuperBonusBI 1,1,0,0,1,0,1,1"), Bonuses.requests(server));
        // Back in the lobby, the watch-or-buy dialog is up.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog_watch_buy"));
    }

    @Test
    public void aFacebookFirstLoginsSpecialBonusPaysTheOfferItsScreenCounts() {
        lobby("facebook");
        // The offer came at login; the friends' data comes after it.
        AppDriver.waitUntil("the friends' data", () -> {
            // getById gives null until the friend list has arrived; level 7 is the value the test
            // data gives this friend.
            FriendListItem dana = App.getInstance().getClient().getFriendList().getById("100000000000002");
            return dana != null && dana.getLevel() == 7;
        }, 10);
        Menu1Screen roll = rolledAndCollected().screen(Menu1Screen.class);
        // A first login's offer carries no friends bonus.
        assertEquals(0, roll.sumFriendsBonusSave);
        // The next offer counts the three friends who play.
        AppDriver.waitUntil("the next offer", () -> ((SpecialBonus) Main.saveBonusInMain).getNumOfFriends() == 3, 10);
        // The client's points hold the lobby total too, not just its text.
        assertEquals(StandInGameServer.START_CHIPS + roll.sumTotalSave, App.getInstance().getClient().getPlayerInfo().getPoints());
    }

    @Test
    public void buyNowOnTheSuperBonusOfferGoesToMainsPurchaseAndStaysUnpaid() {
        lobby("guest");
        GdxHost game = rolledAndCollected();
        game.tap(game.screen(Menu1Screen.class).btnClose);
        Menu2Screen offer = game.screen(Menu2Screen.class);
        // Taps the centre of the reroll button's rectangle, which the offer screen keeps as x, y,
        // w and h fields.
        game.tap(offer.x_btnRollForSx + offer.w_btnRollForSx / 2, offer.y_btnRollForSx + offer.h_btnRollForSx / 2);
        game.closed();

        // The launcher's static fields keep the SKU and BI data handed on for the purchase.
        assertEquals("item_3001", AndroidLauncher.skuItemForSuperBonusSave);
        assertEquals("1,1,1,0,0,0,0,1", AndroidLauncher.rerollBiDataSave);
        assertTrue(ShadowLog.getLogsForTag("MYTEST").stream().anyMatch(l -> l.msg.equals("Making purchase! SKU = item_3001")));
        // Only the accept request reached the server; no BI was sent for the unpaid reroll.
        assertEquals(asList("TIMED_BONUS_ACCEPETED"), Bonuses.requests(server));
    }
}
