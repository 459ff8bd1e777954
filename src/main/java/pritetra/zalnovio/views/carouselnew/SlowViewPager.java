package pritetra.zalnovio.views.carouselnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose animated page changes take a fixed time, set by setDurationScroll.
 */
public class SlowViewPager extends ViewPager {

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Replaces ViewPager's private scroller through reflection
    public void setDurationScroll(int millis) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext(), millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the duration ViewPager asks for and uses its own.
     */
    private static class FixedDurationScroller extends Scroller {

        private int duration;

        public FixedDurationScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
