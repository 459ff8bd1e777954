/*
 * Opens the achievements, leaderboards and profile dialogs from the lobby and checks, in order,
 * the texts of each ViewPager page and how the previous and next buttons follow the page.
 * shownPage waits for the current page's view before reading its texts. While a page is not yet
 * built, AppDriver.page fails with an AssertionError, and the wait counts that as not ready.
 */
package pritetra.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pritetra.zalnovio.activities.Main;

/** The lobby's achievements, leaderboards and my profile. */
@RunWith(RobolectricTestRunner.class)
public class LobbyDialogsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static List<String> shownPage(ViewPager pager) {
        AppDriver.waitUntil("page " + pager.getCurrentItem(), () -> {
            try {
                // Catching AssertionError keeps polling instead of failing the test on the first
                // miss.
                return AppDriver.page(pager) != null;
            } catch (AssertionError e) {
                return false;
            }
        }, 5);
        return AppDriver.texts(AppDriver.page(pager));
    }

    @Test
    public void achievementsArePagedWithTheirIndicator() {
        Main main = AppDriver.lobby("guest");
        AppDriver.click(main, R.id.achievements);
        DialogFragment achievements = AppDriver.dialog(main, "dialog_achievements", 5);
        ViewPager pager = achievements.getDialog().findViewById(R.id.achievements);

        // Texts come in name and progress pairs: six achievements on page one and three on page
        // two.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("First Victory", "0/1", "Gammon", "0/1", "Regular", "0/10", "Winner", "0/10",
                "Veteran", "0/100", "Lucky Dice", "0/50"), shownPage(pager));
        AppDriver.click(achievements, R.id.next);
        assertEquals(Arrays.asList("Tournament Winner", "0/1", "Gammon Master", "0/10", "High Roller", "0/1"),
                shownPage(pager));
        // On the last page only previous is enabled.
        assertTrue(achievements.getDialog().findViewById(R.id.previous).isEnabled());
        assertFalse(achievements.getDialog().findViewById(R.id.next).isEnabled());

        pager.setCurrentItem(0); // a swipe back: the indicator sets the buttons
        assertFalse(achievements.getDialog().findViewById(R.id.previous).isEnabled());
        assertTrue(achievements.getDialog().findViewById(R.id.next).isEnabled());
    }

    @Test
    public void leaderboardsHaveOnePagePerBoard() {
        Main main = AppDriver.lobby("facebook");
        AppDriver.click(main, R.id.leader_boards);
        DialogFragment boards = AppDriver.dialog(main, "dialog_leader_boards", 10);
        ViewPager pager = boards.getDialog().findViewById(R.id.pager);

        // Three boards. The richest one lists four rows of rank, name, chips and an Invite button,
        // sorted by chips.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Richest players", "1", "Lee Gammon", "250,000", "Invite", "2", "Dana Board", "48,500",
                "Invite", "3", "Sam Dice", "12,000", "Invite", "4", "Alex Tester", "5,000", "Invite"), shownPage(pager));
        AppDriver.click(boards, R.id.next);
        // On the later boards only the title and the first row are compared.
        assertEquals(Arrays.asList("Highest levels", "1", "Lee Gammon", "12"), shownPage(pager).subList(0, 4));
        AppDriver.click(boards, R.id.next);
        assertEquals(Arrays.asList("Largest community", "1", "Alex Tester", "3"), shownPage(pager).subList(0, 4));
    }

    @Test
    public void myProfileShowsThePlayerAndAchievementPages() {
        Main main = AppDriver.lobby("guest");
        ((ViewGroup) main.findViewById(R.id.avatar_holder)).getChildAt(0).performClick();
        DialogFragment profile = AppDriver.dialog(main, "dialog_my_profile", 5);
        // Texts 1 to 3 of a new guest's profile: 5,000 chips, level 1 and 0/500.
        assertEquals(Arrays.asList("5,000", "1", "0/500"), AppDriver.texts(profile).subList(1, 4));
        ViewPager pager = profile.getDialog().findViewById(R.id.achievements);
        // Index 4 is the third achievement's name, since each achievement adds a name and a
        // progress text.
        assertEquals("Regular", shownPage(pager).get(4));
        AppDriver.click(profile, R.id.next_achiv);
        assertEquals(Arrays.asList("Tournament Winner", "0/1", "Gammon Master", "0/10", "High Roller", "0/1"),
                shownPage(pager));
    }
}
