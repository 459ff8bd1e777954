package pritetra.zalnovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.activities.Splash;
import pritetra.zalnovio.services.BackgroundMusicService;

/**
 * Drives the app the way its host does under Robolectric: starts the launcher activity, lets the
 * main looper and the app's own threads run, starts each activity the app asks for, reads and
 * pictures what a screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the app from its launcher activity; the music service binds as the system binds it. */
    public static Splash startSplash() {
        Application app = RuntimeEnvironment.getApplication();
        BackgroundMusicService music = Robolectric.buildService(BackgroundMusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundMusicService.class), music.onBind(null));
        return Robolectric.buildActivity(Splash.class, launcherIntent()).setup().get();
    }

    /** Runs the activity that the given one started for a result, and hands its result back. */
    public static void returnResult(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity child = Robolectric.buildActivity(
                classOf(started.intent), started.intent).setup().get();
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
    }

    /** Runs the main looper (and waits for the app's other threads) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition, long seconds) {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type, long seconds) {
        Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i == null) {
                i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            }
            next[0] = i;
            return i != null && type.getName().equals(i.getComponent().getClassName());
        }, seconds);
        shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not shown");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts a person sees on the activity's window, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the activity's window to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static {
        // The stake carousels select their room as on a device (Robolectric otherwise reports
        // the selection at once, before any item view exists).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Logs in with the guest or Facebook button of the login screen and waits for the lobby. */
    public static Main login(int button) {
        // Nobody is signed in to Facebook yet, so the app starts at its login screen.
        AccessToken.setCurrentAccessToken(null);
        Splash splash = startSplash();
        waitUntil("the login screen", () -> texts(splash).contains("Play as guest"), 10);
        click(splash, button);
        Main main = follow(splash, Main.class, 60);
        waitUntil("the lobby", () -> main.findViewById(R.id.friends) != null && main.findViewById(R.id.friends).isShown(), 20);
        return main;
    }

    /** The dialog fragment or fragment shown under the tag, once it is there. */
    public static Fragment shown(FragmentActivity activity, String tag, long seconds) {
        waitUntil(tag, () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed();
        }, seconds);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The root view of a fragment: its dialog's window for a shown dialog fragment. */
    public static View root(Fragment f) {
        return f instanceof DialogFragment && ((DialogFragment) f).getShowsDialog()
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError(root.getResources().getResourceEntryName(id) + " is not shown");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown under the view, top to bottom. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }
}
