/*
 * Stores a horizontal and a vertical scale factor and applies them around the view's center in
 * onDraw; both setters call invalidate, so the next draw uses the new factors.
 */
package pritetra.zalnovio.views.carouselnew;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CarouselNewRelativeLayout extends RelativeLayout {

    private float scale = 1f;
    private float scaleLongY = 0.82f;

    public CarouselNewRelativeLayout(Context context) {
        super(context);
    }

    public CarouselNewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }
    public void setScaleBothLong(float scale, float scaleLongY) {
        this.scale = scale;
        this.scaleLongY = scaleLongY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        final int w2 = width / 2;
        final int h2 = height / 2;
        // Scaling comes after super.onDraw, so only what is drawn on this canvas afterwards is
        // affected; a 400x800 view pivots at (200, 400).
        canvas.scale(scale,scaleLongY,w2,h2);
    }
}
