/*
 * Runs a tracker that records the posts it receives and replies with a configurable answer, logs
 * in as a guest, and looks for the login event either in the posts or in a backup file under the
 * app's files directory. Each test creates the tracker in @Before but starts it itself. That way
 * the no-tracker test first sees the app's send fail and fall back to the file. post(n) keeps only
 * the posts for the current user, so retries from apps in earlier tests are ignored.
 */
package pritetra.zalnovio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.app.App;
import tracker.StandInTracker;

/** The login's event tracking (com.ZenvaNia.api) that Main sends at its start. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Rule
    public final ServerRule server = new ServerRule();
    private StandInTracker tracker;

    @Before
    public void start() throws Exception {
        // Created but not started, so each test decides when the tracker starts listening.
        tracker = new StandInTracker();
    }

    @After
    public void stop() throws Exception {
        tracker.stop();
    }

    private static void guestLogin() {
        Splash splash = AppDriver.startSplash();
        AppDriver.waitUntil("the login screen", () -> AppDriver.texts(splash).contains("Play as guest"), 10);
        AppDriver.click(splash, R.id.guest_mode);
        AppDriver.follow(splash, Main.class, 60);
    }

    /**
     * The tracker's n-th post for the logged-in user, once it has come (posts that earlier tests'
     * apps retry may come in between).
     */
    private String post(int n) {
        // A post belongs to this user when it carries this form-encoded field.
        String user = "[UniqueCustomerIdentifier]=" + App.getInstance().getClient().getId();
        List<String> posts = new ArrayList<String>();
        AppDriver.waitUntil("post " + n + " to the tracker", () -> {
            // The list is rebuilt from scratch on every poll so that repeated polls do not add the
            // same post twice.
            posts.clear();
            for (String post : tracker.posts()) {
                if (post.contains(user)) {
                    posts.add(post);
                }
            }
            // The index n is zero-based, so n + 1 matching posts are needed.
            return posts.size() > n;
        }, 20);
        return posts.get(n);
    }

    private static String login(int event) {
        // The form-encoded key of the event at this index in a post, with its login name.
        return "Events[" + event + "][Name]=User::Login&";
    }

    @Test
    public void guestLoginPostsTheLoginOfTheUserToTheTracker() throws Exception {
        // The tracker must be listening before the login's post is sent.
        tracker.start();
        guestLogin();

        String post = post(0);
        assertTrue(post, post.startsWith("ApiKey=zalnovio-android&" + login(0)));
        assertTrue(post, post.contains("[UniqueCustomerIdentifier]=" + App.getInstance().getClient().getId()));
        // The first post carries a single event.
        assertFalse(post, post.contains("Events[1]"));
    }

    @Test
    public void withNoTrackerTheLoginGoesToTheBackupFileAndTheQueueIsCleared() throws Exception {
        // The tracker is not started, so the post fails and the event is written to the backup
        // file.
        guestLogin();
        String[] data = new String[1];
        // The wait ends only once the file's decoded content ends with a newline, meaning a whole
        // record is there.
        AppDriver.waitUntil("the backup file", () -> (data[0] = backup()).endsWith("\n"), 20);
        // The record starts with digits and ": ", followed by the same form data the tracker would
        // have received.
        assertTrue(data[0], data[0].matches("(?s)\\d+: ApiKey=zalnovio-android&.*") && data[0].contains(login(0)));

        tracker.start();
        // Setting up a new Main sends tracking again, now to the started tracker.
        Robolectric.buildActivity(Main.class).setup();
        // That post holds only one event, which the test takes as the queue having been emptied
        // when the backup was written.
        assertFalse(post(0), post(0).contains("Events[1]"));
    }

    /** The backup file's data, decoded ("" until there is one). */
    private static String backup() {
        // Only files named with digits and ".data" count, and only the first one listed is read.
        File[] files = App.getInstance().getFilesDir().listFiles((dir, name) -> name.matches("\\d+\\.data"));
        try {
            // The file holds form-encoded text, which is URL-decoded as UTF-8 before the checks.
            return files.length == 0 ? "" : URLDecoder.decode(new String(Files.readAllBytes(files[0].toPath()), UTF_8), UTF_8);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so that the caller's lambda needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAnswerWithoutOkKeepsTheEventsQueued() throws Exception {
        // Any answer other than "ok" keeps the sent events queued.
        tracker.answer = "error";
        tracker.start();
        guestLogin();
        post(0);

        tracker.answer = "ok";
        Robolectric.buildActivity(Main.class).setup();
        // With "ok" as the answer, the next Main resends the queued login as event 0 along with
        // its own as event 1.
        assertTrue(post(1), post(1).contains(login(0)) && post(1).contains(login(1)));
    }
}
