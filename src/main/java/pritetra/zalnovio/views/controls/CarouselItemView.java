package pritetra.zalnovio.views.controls;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * A wrapper view that is used by the {@link Carousel}
 * <p/>
 * It holds the 3D position and rotation for a child item view in the Carousel
 */
public abstract class CarouselItemView extends FrameLayout implements Comparable<CarouselItemView> {

    private static final String TAG = "CarouselItem";

    /**
     * The index of this view
     */
    private int index;
    /**
     * The real 'x' position of the item
     */
    private float itemX;
    /**
     * The real 'y' position of the item
     */
    private float itemY;
    /**
     * The real 'z' position of the item
     */
    private float itemZ;
    private boolean drawn;
    private float rotationAngle;
    private float maxRotationAngle;
    private int centerX;
    private float currentDx;

    private int mTouchSlop;

    private Matrix mCIMatrix;
    private Camera mCamera = new Camera();
   

    public CarouselItemView(Context context) {
        super(context);

        setChildrenDrawingOrderEnabled(false);
        // Lets getChildStaticTransformation rotate the wrapped child.
        setStaticTransformationsEnabled(true);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }
    
    /**
     * Calculates the horizontal distance between the first and the last
     * historical positions of the event <code>e</code>.
     * 
     * @param e The motion event.
     * @return The absolute horizontal distance, or 0 if the event has no history.
     */
    private int calculateDistanceX(MotionEvent e) {
        if (e.getHistorySize() <= 0) {
            return 0;
        }
        return Math.abs((int) (e.getHistoricalX(e.getHistorySize() - 1)
                - e.getHistoricalX(0)));
    }
    
    /* (non-Javadoc)
	 * @see android.widget.FrameLayout#getChildStaticTransformation(android.view.View, android.view.animation.Transformation)
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		
		float centerX = child.getMeasuredWidth() / 2;
		float centerY = child.getMeasuredHeight() / 2;
		
		
		mCamera.save();
		final Matrix matrix = t.getMatrix();
		float z = (float) (centerX * Math.sin(Math.toRadians(maxRotationAngle))) / 2;
		
		// The z shift is never negative, whatever the sign of the sine.
		mCamera.translate(0, 0, Math.abs(z));
		// rotateY takes degrees. Carousel keeps rotationAngle within ±maxRotationAngle.
		mCamera.rotateY(rotationAngle);
		
		
		mCamera.getMatrix(matrix);

		// The rotation pivots around the child's centre.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		
		float[] matrixArray = new float[9];
		matrix.getValues(matrixArray);
		
		mCamera.restore();
		
		Matrix mat = new Matrix();
		mat.setValues(matrixArray);
		
		child.invalidate();
		return true;
	}

    /**
     * Sets the index of this view.
     *
     * @param index The index of this view.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @return The index of this view
     */
    public int getIndex() {
        return index;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(CarouselItemView another) {
        // A larger itemZ sorts first. The difference is truncated to int, so z values less than 1
        // apart compare as equal; for example, 2.7 and 2.1 give 0.
        return (int) (another.itemZ - this.itemZ);
    }

    public void setItemX(float x) {
        itemX = x;
    }

    public float getItemX() {
        return itemX;
    }

    public void setItemY(float y) {
        itemY = y;
    }

    public float getItemY() {
        return itemY;
    }

    public void setItemZ(float z) {
        itemZ = z;
    }

    public float getItemZ() {
        return itemZ;
    }

    /**
     * Sets whether this item has been drawn.
     *
     * @param b true if this item has been drawn
     */
    public void setDrawn(boolean b) {
        drawn = b;
    }

    /**
     * @return true if this item has been drawn
     */
    public boolean isDrawn() {
        return drawn;
    }

    Matrix getCIMatrix() {
        return mCIMatrix;
    }

    void setCIMatrix(Matrix mat) {
    	mCIMatrix = mat;
    }
    
    public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public float getRotationAngle() {
		return rotationAngle;
	}

	public void setMaxRotationAngle(float maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public float getMaxRotationAngle() {
		return maxRotationAngle;
	}
	
	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public int getCenterX() {
		return centerX;
	}

	public float getCurrentDx() {
		return currentDx;
	}

	public void setCurrentDx(float currentDx) {
		this.currentDx = currentDx;
	}
	
	/**
	 * True when the item's centre is left of the parent's middle. Returns false when the view has
	 * no parent.
	 */
	public boolean isLeft() {
		View parent = (View) getParent();
		if (parent == null) {
			return false;
		}
		int parentWidth = parent.getWidth();
		if (getLeft() + (getWidth()/2) < parentWidth/2) {
			return true;
		}
		return false;
	}
	
	
	@Override
	public String toString() {
		// Calls isLeft, which reads the parent's current width.
		return TAG + "{" +
				"index=" + index +
				", " + "itemX=" + itemX + 
				", " + "centerX=" + centerX + 
				", " + "currentDx=" + currentDx + 
				", " + "isLeft=" + isLeft() +
				'}';
	}

}
