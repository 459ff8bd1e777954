package pritetra.zalnovio.views.dnd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layout the board lives in. While a drag runs it takes the gesture away from the checker and
 * hands it to the DragController, and it holds the floating DragView.
 */
public class DragLayer extends FrameLayout implements DragController.DragListener {

    private DragController dragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before the first touch. A later call replaces the controller.
     */
    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController.onTouchEvent(ev);
    }

    @Override
    public void onDragStart(DragView dragView) {
        addView(dragView);
    }

    @Override
    public void onDragEnd(DragView dragView) {
        removeView(dragView);
    }
}
