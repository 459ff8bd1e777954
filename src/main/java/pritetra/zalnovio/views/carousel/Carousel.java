/*
 * Turns a fling into a single-item step: it calls Gallery's private moveNext or movePrevious,
 * derives a speed value from the fling velocity, then sends a D-pad key press in the direction of
 * the drag. Scroll and down events reset the animation duration to 600 ms and store the uptime of
 * the touch, and onScroll consumes the event without moving the gallery. Layout runs only while
 * the public onLayout flag is true, and the first pass clears it.
 */
package pritetra.zalnovio.views.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.lang.reflect.Method;

public class Carousel extends pritetra.zalnovio.views.controls.Carousel {

    /**
     * Cleared by the first layout pass; a caller must set it back to true before the children can
     * be laid out again.
     */
    public boolean onLayout = true;
    protected Handler handler = new Handler();
    protected int speed;
    protected long mLastScrollEvent;
    public MotionEvent motionEvent;

    public Carousel(Context context) {
        super(context);
    }

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Carousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("Carousel_TAG", "onFling :: Invoked");
        if (velocityX < 0) {
            move("moveNext");
        } else {
            move("movePrevious");
        }
        // The velocity is clamped to 1000..2500, then speed is 500000/(m-400) rounded down: m=1000
        // gives 833 and m=2500 gives 238, so faster flings give smaller values.
        float m = Math.abs(velocityX);
        if (m > 2500) {
            m = 2500;
        } else if (m < 1000) {
            m = 1000;
        }

        speed = (int) Math.floor((1 / (m - 400)) * 500000);
        setAnimationDuration(600);

        int keycode;
        // isScrollingLeft is true when the finger ended to the right of where it started, and that
        // case sends DPAD_LEFT.
        if (isScrollingLeft(e1, e2)) {
            keycode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        onKeyDown(keycode, null);

        return true;
    }

    protected boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return (e2.getX() > e1.getX());
    }

    // Calls Gallery's private moveNext/movePrevious through reflection
    protected void move(String method) {
        Method onFling;
        try {
            // The lookup is on Gallery.class, so the name must be a method declared by Gallery
            // itself; any lookup or invoke failure is printed and then ignored.
            onFling = Gallery.class
                    .getDeclaredMethod(method);
            onFling.setAccessible(true);
            onFling.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean flag, int left, int top, int right,
                            int bottom) {
        if (onLayout) {
            super.onLayout(flag, left, top, right, bottom);
            onLayout = false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        setAnimationDuration(600);

        mLastScrollEvent = SystemClock.uptimeMillis();


        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        setAnimationDuration(600);

        mLastScrollEvent = SystemClock.uptimeMillis();

        motionEvent = e;

        return super.onDown(e);
    }
}
