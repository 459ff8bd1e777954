/*
 * Extends PageIndicator so each page change is also reported outward: onPageSelected runs the base
 * handling first, then passes the position to the listener if one has been set.
 */
package pritetra.zalnovio.views.controls;

import android.content.Context;
import android.util.AttributeSet;

public class AchievementsDialogPageIndicator extends PageIndicator {

    public AchievementsDialogPageIndicator(Context context) {
        super(context);
    }

    public AchievementsDialogPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops forwarding.
     */
    private PageIndicatorListener listener;

    public PageIndicatorListener getPageIndicatorListener() {
        return listener;
    }

    public void setPageIndicatorListener(PageIndicatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (listener != null) {
            listener.onPageChanged(position);
        }
    }

    public interface PageIndicatorListener {
        void onPageChanged(int position);
    }
}
