package pritetra.zalnovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gl.StandInGL;

/**
 * Hosts one of the app's libGDX activities under Robolectric as the device does. There the
 * GLSurfaceView's render thread calls the backend's renderer callbacks once a surface exists; here
 * no surface comes, so a thread of the host does that work: it gives the backend the GL stand-in
 * (stubs/gl) and calls onSurfaceCreated, onSurfaceChanged and onDrawFrame, frame after frame, until
 * the activity is destroyed (or another libGDX activity has started). Each frame counts as 1/30 s
 * of the game's time. Taps go to the game's view as touch events; a finished activity is paused,
 * stopped and destroyed as the system does.
 */
public final class GdxHost implements Runnable {
    private static final float FRAME = 1 / 30f;

    private final ActivityController<? extends AndroidApplication> controller;
    private final AndroidGraphics graphics;
    private final View view;
    private volatile boolean stopped;

    private GdxHost(ActivityController<? extends AndroidApplication> controller) {
        this.controller = controller;
        graphics = (AndroidGraphics) controller.get().getGraphics();
        view = graphics.getView();
        Thread thread = new Thread(this, "GL thread");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the libGDX activity that the given one asked for last, and its GL thread. */
    public static GdxHost follow(Activity from, Class<? extends AndroidApplication> type, long seconds) {
        Intent[] next = new Intent[1];
        AppDriver.waitUntil(type.getSimpleName() + " to be started", () -> {
            next[0] = shadowOf(from).peekNextStartedActivity();
            return next[0] != null && type.getName().equals(next[0].getComponent().getClassName());
        }, seconds);
        shadowOf(from).getNextStartedActivity();
        return new GdxHost(Robolectric.buildActivity(type, next[0]).setup());
    }

    @Override
    public void run() {
        GL10 gl = (GL10) StandInGL.create();
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        try {
            Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            last.setAccessible(true);
            while (!stopped && Gdx.app == controller.get()) {
                // The backend takes the frame's time from its last frame's start.
                last.setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9));
                graphics.onDrawFrame(gl);
                Thread.sleep(1);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the game's screen of the given class. */
    public <T extends Screen> T screen(Class<T> type) {
        Game game = (Game) controller.get().getApplicationListener();
        AppDriver.waitUntil(type.getSimpleName(), () -> type.isInstance(game.getScreen()), 10);
        return type.cast(game.getScreen());
    }

    /** Taps the game at (x, y) in its own coordinates: pixels from the bottom left corner. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        y = view.getHeight() - y;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of a stage button, once it is shown. */
    public void tap(Actor button) {
        AppDriver.waitUntil("the button to be shown", button::isVisible, 10);
        tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
    }

    /** Waits until the game exits, then lets the system close the activity. */
    public void closed() {
        AppDriver.waitUntil("the game to exit", () -> controller.get().isFinishing(), 10);
        controller.pause().stop().destroy();
        stopped = true;
    }
}
