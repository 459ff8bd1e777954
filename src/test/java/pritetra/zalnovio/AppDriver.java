package pritetra.zalnovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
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

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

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

    /** The app's music service, as the last startSplash created it. */
    public static BackgroundMusicService music;

    /**
     * Starts the app from its launcher activity as a fresh install (no Facebook or Google sign-in
     * left from an earlier test in this class loader); the music service binds as the system binds it.
     */
    public static Splash startSplash() {
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), null).signOut();
        Application app = RuntimeEnvironment.getApplication();
        // installed as on a device: the package is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature("30")};
        music = Robolectric.buildService(BackgroundMusicService.class).create().get();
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

    /** Logs in from the login screen with the button of "guest", "facebook" or "google" and waits for the lobby. */
    public static Main lobby(String login) {
        Splash splash = startSplash();
        waitUntil("the login screen", () -> texts(splash).contains("Play as guest"), 10);
        click(splash, login.equals("guest") ? R.id.guest_mode
                : login.equals("facebook") ? R.id.login_button : R.id.google_sign_in_button);
        if (login.equals("google")) {
            returnResult(splash);
        }
        Main main = follow(splash, Main.class, 60);
        waitUntil("the lobby", () -> main.findViewById(R.id.points) != null && main.findViewById(R.id.points).isShown(), 20);
        return main;
    }

    /** Waits for the dialog fragment of the given tag to be shown and laid out, and gives it. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag, long seconds) {
        waitUntil("dialog " + tag, () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()
                    && ((DialogFragment) f).getDialog().getWindow().getDecorView().getWidth() > 0;
        }, seconds);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The texts a person sees on the dialog, top to bottom. */
    public static List<String> texts(DialogFragment dialog) {
        return texts(dialog.getDialog().getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** The page a pager shows now. */
    public static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page;
            }
        }
        throw new AssertionError("page " + pager.getCurrentItem() + " is not laid out");
    }

    public static void click(DialogFragment dialog, int id) {
        View view = dialog.getDialog().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError(dialog.getResources().getResourceEntryName(id) + " is not shown");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static {
        // The stake carousels select their room as on a device (Robolectric otherwise reports
        // the selection at once, before any item view exists).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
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
}
