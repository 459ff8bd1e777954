package pritetra.zalnovio.views.dnd;

/**
 * Something a drag can start from.
 */
public interface DragSource {

    void setDragController(DragController dragController);

    /**
     * A drag starts only when this returns true.
     */
    boolean allowDrag();

    /**
     * Called once at the end of every drag. target is the drop target under the pointer, or null
     * when there was none. x and y are the window coordinates of the dragged view's top-left
     * corner where it was let go.
     */
    void onDropCompleted(DropTarget target, boolean success, int x, int y);
}
