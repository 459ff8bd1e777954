/*
 * Checks the inbox dialog after a facebook login: accepting and deleting gifts, and playing and
 * deleting game invitations. Each result is judged by the rows left in the lists, the lobby's chip
 * count, a toast or the client's inbox. openInbox runs before every test, so each test starts with
 * the dialog open on its game list; the gift tests switch to the gift tab first. button finds a
 * row by a friend's name among the row's texts, so a null result means that row is gone.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import zalnovio.models.GameInvitation;

/**
 * The inbox of the Facebook test user (stubs/test-user.json): gifts from Dana and Sam, game
 * invitations from Sam and Dana (who is online).
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @Rule
    public final ServerRule server = new ServerRule();
    private Main main;
    private DialogFragment inbox;

    @Before
    public void openInbox() {
        main = AppDriver.lobby("facebook");
        AppDriver.click(main, R.id.inbox);
        inbox = AppDriver.dialog(main, "dialog_inbox", 5);
    }

    /** The button of the list's row from the given friend, or null without such a row. */
    private View button(int list, String friend, int button) {
        ViewGroup rows = inbox.getDialog().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first row whose texts include the name is taken.
            if (AppDriver.texts(rows.getChildAt(i)).contains(friend)) {
                return rows.getChildAt(i).findViewById(button);
            }
        }
        return null;
    }

    private void gifts() {
        AppDriver.click(inbox, R.id.gifts);
        AppDriver.waitUntil("the gifts", () -> inbox.getDialog().findViewById(R.id.gift_list).isShown(), 5);
    }

    @Test
    public void acceptingAGiftCreditsItsChips() {
        gifts();
        assertTrue(AppDriver.texts(inbox).contains("sent you 1000 chips"));
        button(R.id.gift_list, "Dana Board", R.id.accept).performClick();

        // The accepted gift adds 1000 to the 5,000 start, making 6,000, and its row's accept
        // button is gone.
        AppDriver.waitUntil("the gift's chips", () -> AppDriver.texts(main).contains("6,000"), 10);
        assertEquals(null, button(R.id.gift_list, "Dana Board", R.id.accept));
    }

    @Test
    public void aDeletedGiftGivesNothing() {
        gifts();
        AppDriver.click(inbox, R.id.edit);
        button(R.id.gift_list, "Sam Dice", R.id.delete).performClick();

        // A deleted gift credits nothing: the lobby still shows 5,000 once the row is gone.
        AppDriver.waitUntil("the gift gone", () -> button(R.id.gift_list, "Sam Dice", R.id.delete) == null, 5);
        assertTrue(AppDriver.texts(main).contains("5,000"));
    }

    @Test
    public void playingAnInvitationJoinsTheInvitersGame() {
        // The game list shows by default, with no tab click needed.
        assertTrue(AppDriver.texts(inbox).contains("wants to play for 1000"));
        button(R.id.game_list, "Dana Board", R.id.play).performClick();

        DialogFragment waiting = AppDriver.dialog(main, "dialog_waiting_for_game_invitation_approve", 10);
        assertTrue(AppDriver.texts(waiting).get(0).contains("Dana Board"));
        // Dana accepts: the invitation leaves the inbox and the game with her begins.
        DialogFragment game = AppDriver.dialog(main, "dialog_wating_for_game", 10);
        // The game dialog shows the inviter's name and chips; the inbox dialog has closed, and no
        // invitation from the inviter's id remains in the client.
        assertTrue(AppDriver.texts(game).containsAll(Arrays.asList("Dana", "48,500")));
        assertFalse(inbox.isAdded());
        for (GameInvitation invitation : App.getInstance().getClient().getInbox().getGames()) {
            assertNotEquals("100000000000002", invitation.getFrom());
        }
    }

    @Test
    public void aDeletedInvitationIsGone() {
        AppDriver.click(inbox, R.id.edit);
        button(R.id.game_list, "Sam Dice", R.id.delete).performClick();

        AppDriver.waitUntil("the invitation gone", () -> button(R.id.game_list, "Sam Dice", R.id.delete) == null, 5);
        // The deleted invitation's row leaves the list, and the delete toast confirms it.
        AppDriver.waitUntil("the toast", () -> main.getString(R.string.gameInviteDelete).equals(ShadowToast.getTextOfLatestToast()), 5);
    }
}
