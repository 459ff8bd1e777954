package pritetra.zalnovio.views.dnd;

import android.graphics.Rect;

/**
 * Something a drag can be dropped on. x and y are the pointer's screen coordinates, xOffset and
 * yOffset the pointer's position inside the dragged view, dragInfo the object given to
 * DragController.startDrag.
 */
public interface DropTarget {

    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    /**
     * Asked when the pointer is let go over this target; onDrop follows only if it returns true.
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle);

    // These four locate the target on screen, as the View methods of the same names do.
    void getHitRect(Rect outRect);

    void getLocationOnScreen(int[] loc);

    int getLeft();

    int getTop();
}
