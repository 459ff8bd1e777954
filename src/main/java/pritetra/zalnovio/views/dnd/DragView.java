package pritetra.zalnovio.views.dnd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture of the dragged view that follows the pointer inside the DragLayer.
 */
public class DragView extends ImageView {

    public DragView(Context context, View view) {
        super(context);

        // The view must have been laid out: a zero width or height cannot make a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        setImageBitmap(bitmap);
        setLayoutParams(new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
    }

    /**
     * Puts the top-left corner at the screen point (x, y). The view must already be in its parent.
     */
    void move(int x, int y) {
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        setX(x - parent[0]);
        setY(y - parent[1]);
    }
}
