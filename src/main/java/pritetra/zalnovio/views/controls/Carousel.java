/*
 * Fakes a 3D carousel on top of Gallery. For each child, getChildStaticTransformation runs
 * calculate3DPosition, which derives x, z and a rotation angle from the child's offset to the
 * center cached in onSizeChanged and stores them on the CarouselItemView. It then builds the
 * child's matrix from a camera translation. getChildDrawingOrder draws the selected child last,
 * pointToPosition searches in matching order, and the scroll flag switches touch-down between
 * normal Gallery handling and a direct item click. Flings never move the gallery.
 */
package pritetra.zalnovio.views.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import pritetra.zalnovio.R;

public class Carousel extends Gallery {
    protected static final String TAG = "Carousel";
    private Rect mTouchFrame;
    private int parentWidth;
    private float centerCoordX;
    private float centerCoordY;

    private Camera mCamera = new Camera();

    private float maxRotationAngle = 0;
    /**
     * Camera offset angle in radians; the default π/6 is 30 degrees, and both the XML attribute
     * and setAlpha1 supply degrees that are converted.
     */
    private float alpha = (float) Math.PI / 6;
    private float zoomZ = 0;
    private float spacingScale = 1;
    /**
     * Has no initializer, so when built without attributes it stays 0 until setB is called, which
     * makes every item's z equal -zoomZ.
     */
    private float depthScale;
    Paint paint = new Paint();

    /**
     * Holds the result of the most recent onDown; isScroll() returns the scroll flag, not this
     * field.
     */
    public boolean isScroll;

    private int lastPosition = 0;

    private boolean scroll = true;

    public Carousel(Context context) {
        super(context);
        init();
    }

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Carousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init() {
        init(null);
    }

    public float getAlpha1() {
        return alpha;
    }

    // Takes the angle in degrees and stores it in radians
    public void setAlpha1(float alpha) {
        this.alpha = alpha * ((float) Math.PI / 180);
    }

    public float getA() {
        return spacingScale;
    }

    public void setA1(float a) {
        this.spacingScale = a;
    }

    private void init(AttributeSet attrs) {
        setChildrenDrawingOrderEnabled(true);
        setStaticTransformationsEnabled(true);
        if (attrs == null)
            return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Carousel);
        maxRotationAngle = a.getFloat(R.styleable.Carousel_maxRotationAngle, 0);
        alpha = a.getFloat(R.styleable.Carousel_alphaC, 0) * ((float) Math.PI / 180);
        spacingScale = a.getFloat(R.styleable.Carousel_a, 1);
        depthScale = a.getFloat(R.styleable.Carousel_b, 1);
        zoomZ = a.getFloat(R.styleable.Carousel_zoomZ, 0);
        a.recycle();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Returning false without calling super keeps a fling from moving the gallery.
        return false;
    }


    private void calculate3DPosition(View child) {
        CarouselItemView item = ((CarouselItemView) child);
        item.setMaxRotationAngle(maxRotationAngle);

        int cX = item.getLeft() + item.getWidth() / 2;
        item.setCenterX(cX);

        float dx = cX - centerCoordX;
        item.setCurrentDx(dx);

        // Trace with alpha 30 degrees, spacingScale 1, depthScale 1, zoomZ 0 and a child 200 px
        // right of center: tan is about 0.577, x = -100 and z is about 57.7, so items farther from
        // the center get a larger z.
        float cameraOffsetAngle = (float) Math.tan(alpha);
        float x = (float) -dx / 2 * spacingScale;
        float z = Math.abs(cameraOffsetAngle * depthScale * x) - zoomZ;

        item.setItemX(x);
        item.setItemZ(z);

        // The angle grows with the offset measured in child widths and is clamped to
        // ±maxRotationAngle: a 200 px child 600 px left of center with max 30 gives 45, which is
        // clamped to 30.
        float rotationAngle = (centerCoordX - cX) / item.getMeasuredWidth()
                * maxRotationAngle / 2;
        if (Math.abs(rotationAngle) > maxRotationAngle / 1) {
            if (rotationAngle < 0)
                rotationAngle = -maxRotationAngle / 1;
            else
                rotationAngle = maxRotationAngle / 1;
        }
        item.setRotationAngle(rotationAngle);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        CarouselItemView item = (CarouselItemView) child;
        calculate3DPosition(child);

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        float centerX = item.getWidth() / 2;
        float centerY = item.getHeight() / 2;

        mCamera.save();
        final Matrix matrix = t.getMatrix();
        mCamera.translate(item.getItemX(), item.getItemY(), item.getItemZ());
        mCamera.getMatrix(matrix);

        // Moving the origin to the child's center before the camera matrix and back afterwards
        // makes the perspective act around the center rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);

        mCamera.restore();
        item.invalidate();

        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        parentWidth = getWidth();
        // Center of the padded area: width 1000 with left padding 20 and right padding 40 gives
        // (1000 - 60) / 2 + 20 = 490.
        centerCoordX = (float) (parentWidth - getPaddingLeft() - getPaddingRight()) / 2f+getPaddingLeft();
        centerCoordY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f+getPaddingTop();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (i == 0) {
            lastPosition = 0;
        }

        // With 5 children and the selected one at index 2, the passes return 0, 1, 4, 3, 2:
        // children left of it in order, children right of it from the outer edge inward, and the
        // selected child last.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        int after = selected;

        // The selected child is drawn last so it stays on top
        if (i == childCount - 1) {
            i = after;
        } else if (i >= after) {
            lastPosition++;
            i = childCount - lastPosition;
        }

        if (i < 0) {
            i = 0;
        }

        return i;
    }

    @Override
    public int pointToPosition(int x, int y) {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        int count = getChildCount();
        // Searching from the last child on the left half and from the first on the right half
        // checks first the children drawn later, which are the ones nearer the selected child, so
        // the topmost overlapping child wins.
        if (x < getWidth() / 2) {
            for (int i = count - 1; i >= 0; i--) {
                int vi = verify(frame, i, x, y);
                if (vi != -1) {
                    return vi;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                int vi = verify(frame, i, x, y);
                if (vi != -1) {
                    return vi;
                }
            }
        }

        return -1;
    }

    private int verify(Rect frame, int i, int x, int y) {
        final View child = getChildAt(i);
        if (child.getVisibility() == View.VISIBLE) {
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                return getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /**
     * Maps value linearly from oldMin..oldMax to newMin..newMax and truncates; the parameters are
     * interleaved, and 5 in 0..10 mapped to 0..100 gives 50.
     */
    private int scale(float value, float newMin, float oldMin, float newMax, float oldMax) {
        float fraction = (value - oldMin) * (newMax - newMin) / (oldMax - oldMin);

        float scaled = fraction + newMin;
        return (int) scaled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return scroll && super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        isScroll = true;
        if(scroll) {
            isScroll = super.onDown(e);
        }
        else {
            isScroll = false;

            // With scrolling off, the item under the finger is clicked on touch-down: the adapter
            // rebuilds its view, reusing the current child, and the click listener is called with
            // id 0. A listener must be set, because it is called without a null check.
            int position = pointToPosition((int) e.getX(), (int) e.getY());
            if (position >= 0)
            {
                View child = getChildAt(position - getFirstVisiblePosition());
                final View itemView = getAdapter().getView(position, child, this);
                getOnItemClickListener().onItemClick(this, itemView, position, 0);
            }
        }
        return isScroll;
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setB(float b) {
        depthScale = b;
    }

    public float getB() {
        return depthScale;
    }

}
