package pritetra.zalnovio.views.dnd;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one drag at a time. startDrag is called from inside the source view's touch handling; from
 * then on the DragLayer passes the rest of the gesture here. The dragged view is hidden and a
 * DragView follows the pointer; the drop targets under the pointer get enter, over and exit
 * calls, and letting go offers the drop to the target under the pointer. Drop targets are
 * registered for one drag only and cleared when it ends.
 */
public class DragController {

    public static final int DRAG_ACTION_MOVE = 0;

    /**
     * The view that shows the DragView while a drag runs.
     */
    public interface DragListener {
        void onDragStart(DragView dragView);

        void onDragEnd(DragView dragView);
    }

    private Context context;
    private DragListener listener;
    private List<DropTarget> dropTargets = new ArrayList<DropTarget>();

    private boolean dragging;
    private DragSource dragSource;
    private Object dragInfo;
    private DragView dragView;
    private DropTarget lastDropTarget;

    // Last pointer position, in screen coordinates
    private int motionX;
    private int motionY;
    // Pointer position inside the dragged view
    private int touchOffsetX;
    private int touchOffsetY;

    public DragController(Context context) {
        this.context = context;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    /**
     * Starts dragging v. dragAction is kept for the callers' sake; every drag is a move. A call
     * while a drag runs is ignored.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (dragging || !source.allowDrag()) {
            return;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        touchOffsetX = motionX - loc[0];
        touchOffsetY = motionY - loc[1];

        dragging = true;
        dragSource = source;
        this.dragInfo = dragInfo;
        dragView = new DragView(context, v);
        listener.onDragStart(dragView);
        dragView.move(loc[0], loc[1]);
        // Shown again by whoever redraws the source once the drag is over.
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Sees every event on its way to the DragLayer's children; true takes the gesture over.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            return onTouchEvent(ev);
        }
        motionX = (int) ev.getRawX();
        motionY = (int) ev.getRawY();
        return false;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        motionX = (int) ev.getRawX();
        motionY = (int) ev.getRawY();
        dragView.move(motionX - touchOffsetX, motionY - touchOffsetY);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                DropTarget target = findDropTarget(motionX, motionY);
                if (target != lastDropTarget) {
                    if (lastDropTarget != null) {
                        lastDropTarget.onDragExit(dragSource, motionX, motionY, touchOffsetX, touchOffsetY, dragView, dragInfo);
                    }
                    if (target != null) {
                        target.onDragEnter(dragSource, motionX, motionY, touchOffsetX, touchOffsetY, dragView, dragInfo);
                    }
                    lastDropTarget = target;
                } else if (target != null) {
                    target.onDragOver(dragSource, motionX, motionY, touchOffsetX, touchOffsetY, dragView, dragInfo);
                }
                break;
            case MotionEvent.ACTION_UP:
                drop(findDropTarget(motionX, motionY));
                break;
            case MotionEvent.ACTION_CANCEL:
                if (lastDropTarget != null) {
                    lastDropTarget.onDragExit(dragSource, motionX, motionY, touchOffsetX, touchOffsetY, dragView, dragInfo);
                }
                drop(null);
                break;
        }
        return true;
    }

    /**
     * Writes the DragView's window position into the drag info as "startX"/"startY", offers the
     * drop to target (none when null) and tells the source how it ended.
     */
    private void drop(DropTarget target) {
        int[] loc = new int[2];
        dragView.getLocationInWindow(loc);
        if (dragInfo instanceof Bundle) {
            ((Bundle) dragInfo).putInt("startX", loc[0]);
            ((Bundle) dragInfo).putInt("startY", loc[1]);
        }

        boolean success = false;
        if (target != null) {
            target.onDragExit(dragSource, motionX, motionY, touchOffsetX, touchOffsetY, dragView, dragInfo);
            if (target.acceptDrop(dragSource, motionX, motionY, touchOffsetX, touchOffsetY, dragView, dragInfo)) {
                target.onDrop(dragSource, motionX, motionY, touchOffsetX, touchOffsetY, dragView, dragInfo);
                success = true;
            }
        }
        dragSource.onDropCompleted(target, success, loc[0], loc[1]);
        endDrag();
    }

    private void endDrag() {
        dragging = false;
        listener.onDragEnd(dragView);
        dragView = null;
        dragSource = null;
        dragInfo = null;
        lastDropTarget = null;
        dropTargets.clear();
    }

    /**
     * The last added target whose screen rectangle holds the point (x, y), or null.
     */
    private DropTarget findDropTarget(int x, int y) {
        Rect r = new Rect();
        int[] loc = new int[2];
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            target.getHitRect(r);
            target.getLocationOnScreen(loc);
            r.offset(loc[0] - target.getLeft(), loc[1] - target.getTop());
            if (r.contains(x, y)) {
                return target;
            }
        }
        return null;
    }
}
