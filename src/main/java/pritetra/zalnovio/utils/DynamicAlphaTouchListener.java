package pritetra.zalnovio.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the view while it is pressed. The touch is not consumed, so the view's click listener
 * still gets the click.
 */
public class DynamicAlphaTouchListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.5f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
