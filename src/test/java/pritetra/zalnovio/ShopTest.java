/*
 * Logs in as a guest with 5,000 chips, opens the store, the offer and the board dialogs, buys, and
 * then checks the lobby's chip counter and what the purchase server records.
 * BillingClient.paidForTests is a static flag that decides whether a purchase ends up paid; @After
 * resets it so that a paid test cannot leak into the next one. The helpers poll with timeouts
 * because the purchase server answers asynchronously. dialogView finds a view inside a shown
 * DialogFragment, and click only clicks visible views and then idles the main looper.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.app.App;

/** Buying chips, boards and offers through the billing stand-in and the purchase server; free chips. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Runs after every test, whether it set the flag or not.
     */
    @After
    public void unpaid() {
        BillingClient.paidForTests = false;
    }

    /**
     * Goes through the splash login instead of AppDriver.lobby, then waits for the counter to show
     * "5,000". That way every test starts from the same known chip count.
     */
    private static Main lobby() {
        Splash splash = AppDriver.startSplash();
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
        AppDriver.click(splash, R.id.guest_mode);
        Main main = AppDriver.follow(splash, Main.class, 60);
        waitForChips(main, "5,000");
        return main;
    }

    private static void waitForChips(Main main, String chips) {
        // The lobby's points view is compared as formatted text, with its grouping comma.
        AppDriver.waitUntil("the lobby's chips " + chips,
                () -> chips.equals(((TextView) main.findViewById(R.id.points)).getText().toString()), 20);
    }

    private static View dialogView(Main main, String tag, int id) {
        // A one-element array lets the lambda store the fragment it found for use after the wait.
        DialogFragment[] dialog = new DialogFragment[1];
        // A fragment alone is not enough: it must also have a Dialog that is showing before its
        // views are looked up.
        AppDriver.waitUntil(tag, () -> (dialog[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing(), 20);
        // findViewById returns null when the id is not in this dialog's layout.
        return dialog[0].getDialog().findViewById(id);
    }

    private static void click(View view) {
        // Asserting visibility first makes a hidden button fail the test instead of being clicked
        // silently.
        assertTrue(view.isShown());
        view.performClick();
        // Idling the main looper runs the work the click posted before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anUnpaidPurchaseLeavesTheChipsAndReportsTheCancel() {
        Main main = lobby();
        AppDriver.click(main, R.id.buy);
        ListView packs = (ListView) dialogView(main, "dialog_add_chips", R.id.chips_list);
        // The store lists six chip packs.
        assertEquals(6, packs.getCount());
        // paidForTests is false here, so the billing flow ends unpaid.
        click(dialogView(main, "dialog_add_chips", R.id.buyChips));

        String id = App.getInstance().getClient().getId();
        // The purchase server's record for this user becomes 2, which the wait names as the
        // reported cancel.
        AppDriver.waitUntil("the cancel reported",
                () -> Integer.valueOf(2).equals(server.purchases.offerActions.get(id)), 20);
        assertEquals("5,000", ((TextView) main.findViewById(R.id.points)).getText().toString());
    }

    @Test
    public void aPaidPurchaseOfThePackDetailsReachesThePurchaseServerAndTheChipsGrow() {
        BillingClient.paidForTests = true;
        Main main = lobby();
        AppDriver.click(main, R.id.buy);
        ListView packs = (ListView) dialogView(main, "dialog_add_chips", R.id.chips_list);
        // The second row's view opens the free bonuses dialog, and its own buy button makes the
        // purchase.
        click(packs.getChildAt(1).findViewById(R.id.view));
        click(dialogView(main, "dialog_free_bonuses", R.id.buyChips));

        // Pack 2: 30,000 chips and a 10 % bonus.
        waitForChips(main, "38,000");
    }

    @Test
    public void aRewardedVideoCreditsItsChips() {
        Main main = lobby();
        // The free chips button credits 500: 5,000 becomes 5,500.
        AppDriver.click(main, R.id.lobby_free_chips_btn);
        waitForChips(main, "5,500");
    }

    @Test
    public void aBoughtBoardBecomesPlayable() {
        BillingClient.paidForTests = true;
        Main main = lobby();
        // Moves from the first board to the next one, which is checked later as board id 2.
        AppDriver.click(main, R.id.next_board);
        View boards = main.findViewById(R.id.boards);
        AppDriver.waitUntil("the board's buy button", () -> boards.findViewById(R.id.buy).isShown(), 10);
        click(boards.findViewById(R.id.buy));

        // After a paid purchase the board's play button appears and its buy button goes away.
        AppDriver.waitUntil("the board to be playable", () -> boards.findViewById(R.id.play_now).isShown(), 20);
        assertFalse(boards.findViewById(R.id.buy).isShown());
        assertTrue(App.getInstance().getClient().getBoards().findBoardById(2).isAvailable());
        dialogView(main, "dialog_board_received", R.id.close);
    }

    @Test
    public void theSingleOfferIsBoughtWithItsSku() {
        // The 60000 is the chip count that the offer dialog shows as "GET 60,000 CHIPS".
        server.purchases.startOffer(499, 60000, 12);
        BillingClient.paidForTests = true;
        Main main = lobby();
        TextView chips = (TextView) dialogView(main, "special_offer", R.id.dialog_special_offer_chips);
        assertEquals("GET 60,000 CHIPS", chips.getText().toString());
        click(dialogView(main, "special_offer", R.id.dialog_special_offer_buy_button));
        // The starting 5,000 plus the offer's 60,000 gives 65,000.
        waitForChips(main, "65,000");
    }

    @Test
    public void theFlashSaleCountsDownAndItsStoreSellsTheSalePacks() {
        // Counted in seconds, 3600 is an hour, so the countdown is expected to read 00:59: once it
        // starts ticking.
        server.purchases.startSale(false, 3600);
        BillingClient.paidForTests = true;
        Main main = lobby();
        TextView left = (TextView) dialogView(main, "special_offer_sidcount",
                R.id.dialog_special_offer_flash_sale_tv_expire_body);
        AppDriver.waitUntil("the countdown", () -> left.getText().toString().startsWith("00:59:"), 10);
        click(dialogView(main, "special_offer_sidcount", R.id.dialog_special_offer_buy_button));

        TextView banner = (TextView) dialogView(main, "dialog_add_chips", R.id.banner_text);
        // With false as the first argument, the store shows the "more chips" banner; the next test
        // passes true and gets the discount banner.
        assertEquals(main.getString(R.string.add_chips_dialog_banner_more_chips), banner.getText().toString());
        click(dialogView(main, "dialog_add_chips", R.id.buyChips));
        // Pack 3 in the sale: 105,000 chips and a 20 % bonus.
        waitForChips(main, "131,000");
    }

    @Test
    public void aPurchaseThePurchaseServerRefusesCreditsNothing() {
        server.purchases.startSale(true, 3600);
        BillingClient.paidForTests = true;
        Main main = lobby();
        click(dialogView(main, "special_offer_sidcount", R.id.dialog_special_offer_buy_button));
        TextView banner = (TextView) dialogView(main, "dialog_add_chips", R.id.banner_text);
        assertEquals(main.getString(R.string.add_chips_dialog_banner_discount), banner.getText().toString());

        // The sale ends on the server before the user buys its pack.
        server.purchases.startSale(true, 0);
        click(dialogView(main, "dialog_add_chips", R.id.buyChips));
        // The app logs under the MYTEST tag when the purchase server answers with a status other
        // than OK. That log line is the signal that the answer has arrived.
        AppDriver.waitUntil("the purchase server's answer", () -> ShadowLog.getLogsForTag("MYTEST").stream()
                .anyMatch(log -> log.msg.contains("!= HttpStatus.SC_OK")), 20);
        // Idling once more lets any work posted after the answer run before the chips are checked.
        ShadowLooper.idleMainLooper();
        // Both the player model and the lobby's counter keep the starting 5,000.
        assertEquals(5000, App.getInstance().getClient().getPlayerInfo().getPoints());
        assertEquals("5,000", ((TextView) main.findViewById(R.id.points)).getText().toString());
    }
}
