/*
 * Tests the friends features of a Facebook login against the friends side of ServerRule's server,
 * which can invite the player, drop the player's connection, and report answers and gifts. Each
 * test reaches the lobby through AppDriver.lobby and then opens the friends panel, the inbox or an
 * invitation. The panel is found whether it is a fragment or a dialog, and cells are looked up by
 * text among the grid's laid-out children. ConnectionTest reuses the static helpers and ids; every
 * test ends with ConnectionTest.endEvents so that no listener outlives it.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;


import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.fragments.GameFragment;
import pritetra.zalnovio.fragments.dialogs.ConfirmPlayWithAFriendDialog;
import pritetra.zalnovio.views.carousel.StakesCarousel;

/**
 * The friends of a Facebook user (stubs/test-user.json): the friends panel, playing with a friend,
 * a friend's invitation, inviting friends and sending gifts. A large screen shows the panel as a
 * fragment in the lobby, a small one as a dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp-land")
public class FriendsTest {

    /**
     * The logged-in player's id: drop(ALEX) cuts the app's connection, and gifts and invitations
     * go from and to it.
     */
    static final String ALEX = "100000000000001";
    /**
     * A friend of the player; the friend list holds this id, and invitations are sent as this
     * friend.
     */
    static final String DANA = "100000000000002";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Clears the client's listener so timers and lost connections from this test reach no later
     * test.
     */
    @After
    public void end() {
        ConnectionTest.endEvents();
    }

    /** Opens the friends panel, a fragment or a dialog as the screen decides, and returns its grid. */
    static GridView friends(Main main) {
        AppDriver.click(main, R.id.friends);
        // A one-element array, because the lambda cannot assign a local variable.
        GridView[] grid = new GridView[1];
        AppDriver.waitUntil("the friends", () -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialog_friends_online");
            // A resumed dialog is searched from its own root; otherwise the panel is a fragment in
            // the activity's window. A dialog that is added but not yet resumed is skipped until
            // it is.
            View root = dialog != null && dialog.isResumed() ? AppDriver.root(dialog) : main.getWindow().getDecorView();
            grid[0] = (GridView) root.findViewById(R.id.friends_online_list);
            // More than three children means the adapter has filled the grid past its first cells.
            return grid[0] != null && grid[0].getChildCount() > 3;
        }, 10);
        return grid[0];
    }

    /**
     * Only the laid-out children are searched, so a cell scrolled out of view is not found; the
     * small-screen test scrolls for this reason.
     */
    static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppDriver.texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        // The message lists every text in the grid, to show what was there instead.
        throw new AssertionError(name + " is not in " + AppDriver.texts(grid));
    }

    /** Taps the friend's cell and then the button it shows. */
    static void onFriend(GridView grid, String name, int button) {
        // The first click selects the friend. Idling the main looper runs the work that click
        // posted before the cell's button is looked up and clicked.
        cell(grid, name).performClick();
        ShadowLooper.idleMainLooper();
        AppDriver.click(cell(grid, name), button);
    }

    /** Plays the stake that the stake screen selects first. */
    private static void playSelectedStake(Main main) {
        Fragment stakes = AppDriver.shown(main, "SELECT_STAKE", 10);
        StakesCarousel carousel = (StakesCarousel) stakes.getView().findViewById(R.id.stakes_carousel);
        // The test waits for the selected stake's play button to be enabled, not just for the view
        // to exist.
        AppDriver.waitUntil("the selected stake", () -> carousel.getSelectedView() != null
                && carousel.getSelectedView().findViewById(R.id.play_button).isEnabled(), 10);
        AppDriver.click(carousel.getSelectedView(), R.id.play_button);
    }

    static void waitForTheGameWithDana(Main main) {
        // The game has started once the fragment container holds a GameFragment.
        AppDriver.waitUntil("the game", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof GameFragment, 10);
        assertEquals("Dana", App.getInstance().getClient().getOpponentInfo().getName());
    }

    static ConfirmPlayWithAFriendDialog invitation(Main main) {
        ConfirmPlayWithAFriendDialog[] dialog = new ConfirmPlayWithAFriendDialog[1];
        AppDriver.waitUntil("the invitation", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Dismissed dialogs can still be listed by the manager; isResumed keeps only a
                // showing one. If several match, the last one found is used.
                if (f instanceof ConfirmPlayWithAFriendDialog && f.isResumed()) {
                    dialog[0] = (ConfirmPlayWithAFriendDialog) f;
                }
            }
            return dialog[0] != null;
        }, 10);
        return dialog[0];
    }

    /** Waits for the app's own toast (Main.showCustomToast) with the text. */
    private static void waitForToast(Main main, int text) {
        // showedCustomToast also checks that the text sits in the R.id.message view of the app's
        // own toast layout.
        AppDriver.waitUntil(main.getString(text), () -> ShadowToast.showedCustomToast(main.getString(text), R.id.message), 10);
    }

    @Test
    public void playWithAnOnlineFriendStartsTheGameWhenTheFriendAccepts() {
        Main main = AppDriver.lobby("facebook");
        GridView grid = friends(main);
        List<String> panel = AppDriver.texts(grid);
        assertTrue(panel.toString(), panel.containsAll(List.of("Dana Board", "48,500", "Lee Gammon", "In game", "Sam Dice")));

        // The panel's grid has the 7 columns its adapter counts: 8 friends and 6 invite cells in 2 rows.
        assertEquals(7, grid.getNumColumns());

        // Selecting the cell first shows its Send Gift and Play buttons.
        cell(grid, "Dana Board").performClick();
        ShadowLooper.idleMainLooper();
        // The selected friend's Send Gift and Play stay in the friend's cell, above Sam Dice in the next row.
        assertTrue(cell(grid, "Dana Board").getBottom() <= cell(grid, "Sam Dice").getTop());
        AppDriver.click(cell(grid, "Dana Board"), R.id.play_now);
        playSelectedStake(main);

        // The approve-waiting dialog shows before the server's answer for Dana starts the game.
        AppDriver.shown(main, "dialog_waiting_for_game_invitation_approve", 10);
        waitForTheGameWithDana(main);
    }

    @Test
    @Config(qualifiers = "small-land")
    public void onASmallScreenTheFriendsAreADialogWithEveryFriendAndOneInAGameIsSaidToBe() {
        Main main = AppDriver.lobby("facebook");
        GridView grid = friends(main);
        // A small screen fits four columns.
        assertEquals(4, grid.getNumColumns());
        // Eight friends have the app: the last one still gets a cell after the invite cell.
        grid.setSelection(grid.getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.texts(grid).toString(), AppDriver.texts(grid).contains("Zoe Prime"));
        // Scrolls back to the top so that Lee Gammon's cell is laid out again for cell().
        grid.setSelection(0);
        ShadowLooper.idleMainLooper();

        onFriend(grid, "Lee Gammon", R.id.play_now);
        playSelectedStake(main);

        // The server reports this friend as already playing, so the in-game dialog shows instead
        // of a game.
        Fragment inGame = AppDriver.shown(main, "user_in_game_dialog", 10);
        assertTrue(AppDriver.texts(AppDriver.root(inGame)).contains("Lee Gammon is already in a game."));
    }

    @Test
    public void anOfflineFriendGetsAFacebookInvitationAndTakingUpHisInvitationSaysHeIsOffline() {
        Main main = AppDriver.lobby("facebook");
        onFriend(friends(main), "Sam Dice", R.id.play_now);
        playSelectedStake(main);
        // With the friend offline, the invitation goes out and the sent toast shows.
        waitForToast(main, R.string.msg_invitation_sent);

        AppDriver.click(main, R.id.inbox);
        View inbox = AppDriver.root(AppDriver.shown(main, "dialog_inbox", 10));
        // Taking up the invitation from the inbox asks for a game with the same offline friend.
        AppDriver.click(inbox, R.id.play);

        Fragment offline = AppDriver.shown(main, "user_offline_dialog", 10);
        assertTrue(AppDriver.texts(AppDriver.root(offline)).contains("Sam Dice is offline."));
    }

    @Test
    public void aFriendShortOfChipsForTheStakeIsSaidToBeAndCanGetAGift() {
        Main main = AppDriver.lobby("facebook");
        onFriend(friends(main), "Ann Point", R.id.play_now);
        playSelectedStake(main);

        AlertDialog shortOfChips = ShadowAlertDialog.getLatestAlertDialog();
        // The message has the friend's name filled in.
        assertEquals(main.getString(R.string.opponentNotEnoughChips, "Ann Point"), shadowOf(shortOfChips).getMessage());
        // The positive button sends a gift, and the gift toast confirms it.
        shortOfChips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(main, R.string.msg_gift_sent);
    }

    @Test
    public void aFriendsInvitationApprovedStartsTheGame() {
        Main main = AppDriver.lobby("facebook");
        // invite returns the request's id, which answer later looks up.
        String request = server.friends.invite(DANA, ALEX, 500);

        View dialog = AppDriver.root(invitation(main));
        assertTrue(AppDriver.texts(dialog).containsAll(List.of("Play a game with Dana Board?", "500")));
        AppDriver.click(dialog, R.id.approve);

        waitForTheGameWithDana(main);
        // Approving reaches the server as TRUE.
        assertEquals(Boolean.TRUE, server.friends.answer(request));
    }

    @Test
    public void aFriendsInvitationIsDeclinedByItsButtonOrWhenItsTimeRunsOut() {
        Main main = AppDriver.lobby("facebook");
        String request = server.friends.invite(DANA, ALEX, 500);
        ConfirmPlayWithAFriendDialog first = invitation(main);
        AppDriver.click(AppDriver.root(first), R.id.decline);
        // A decline reaches the server as FALSE, and the dialog is removed.
        AppDriver.waitUntil("the decline", () -> Boolean.FALSE.equals(server.friends.answer(request)), 10);
        assertFalse(first.isAdded());

        server.friends.invite(DANA, ALEX, 500);
        ConfirmPlayWithAFriendDialog second = invitation(main);
        assertNull(server.friends.answer(request));
        // The second dialog is left alone until it times out; the wait ends only when the decline
        // is recorded and the dialog is gone, within 15.
        AppDriver.waitUntil("the time to run out", () -> Boolean.FALSE.equals(server.friends.answer(request))
                && !second.isAdded(), 15);
    }

    @Test
    public void aGuestInvitesThroughTheShareChooserAndGetsNoGifts() {
        Main main = AppDriver.lobby("guest");
        AppDriver.click(main, R.id.friends);
        // A guest's friends button opens the system share chooser, not the panel.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        AppDriver.click(main, R.id.inbox);
        AppDriver.click(AppDriver.root(AppDriver.shown(main, "dialog_inbox", 10)), R.id.send_gifts);
        // Sending gifts as a guest brings up the feature-not-available dialog.
        AppDriver.shown(main, "dialog_feature_not_available", 10);
    }

    @Test
    public void friendsAreInvitedThroughFacebookMailWhatsAppOrSmsWhereThereIsTelephony() {
        Main main = AppDriver.lobby("facebook");
        // Child 0 is an invite cell, and tapping it opens the invite dialog.
        friends(main).getChildAt(0).performClick();
        View invite = AppDriver.root(AppDriver.shown(main, "dialog_invite_friends", 10));

        AppDriver.click(invite, R.id.fb);
        // Facebook invites open without the toast about no friends being selected.
        assertFalse(ShadowToast.showedToast(main.getString(R.string.facebook_no_select_friends)));
        AppDriver.click(invite, R.id.mail);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the mail intent, whose data is a bare mailto: with no address.
        assertEquals("mailto:", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        AppDriver.click(invite, R.id.whats_up);
        // Robolectric has no WhatsApp installed, so the app's not-installed toast shows.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.whatsapp_is_not_installed)));

        AppDriver.click(invite, R.id.sms);
        Intent sms = shadowOf(main).getNextStartedActivity();
        // Action and data are joined so one assertion checks both.
        assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getDataString());
        assertEquals("Come and play backgammon with me!", sms.getStringExtra("sms_body"));
        shadowOf(main.getApplicationContext().getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // Clears the earlier SMS intent, so the null below comes from this click alone.
        shadowOf(main).clearNextStartedActivities();
        AppDriver.click(invite, R.id.sms);
        // With no telephony, the SMS button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aGiftSentLeavesTheFriendUnableToGetAnotherAlsoAfterTheNextLogin() {
        Main main = AppDriver.lobby("facebook");
        GridView grid = friends(main);
        onFriend(grid, "Dana Board", R.id.send_gift);
        waitForToast(main, R.string.msg_gift_sent);
        // The friend's gift button is disabled as soon as the gift is sent.
        assertFalse(cell(grid, "Dana Board").findViewById(R.id.send_gift).isEnabled());
        AppDriver.waitUntil("the server to keep the gift", () -> server.friends.gaveGift(ALEX, DANA), 10);

        // Dropping the connection and reconnecting makes the splash log in again, so the friend
        // list is loaded anew.
        server.friends.drop(ALEX);
        ConnectionTest.lostDialog(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConnectionTest.loginAgain(main);
        // The new friend list still marks Dana as unable to get a gift.
        assertFalse(App.getInstance().getClient().getFriendList().getById(DANA).canReceiveGift());
    }
}
