package pritetra.zalnovio.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores taps repeated within a second of the last one handled, so a
 * double tap opens a dialog or sends a request only once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    // Starts one interval in the past, so the first tap is always handled.
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL)
            return;
        lastClickTime = now;
        onSafeClick(v);
    }
}
