package pritetra.zalnovio.views.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import pritetra.zalnovio.R;

/**
 * A centred row of page dots, one per page, with the current page's dot drawn active. Set as the
 * ViewPager's page listener it follows the selected page. The pageIndicator and
 * activePageIndicator attributes give the dot images (plain grey and white circles without them);
 * numberOfPages and currentPage give the starting state, which initIndicators replaces.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    private int numberOfPages;
    private int currentPage;
    private Drawable pageIndicator;
    private Drawable activePageIndicator;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        pageIndicator = a.getDrawable(R.styleable.PageIndicator_pageIndicator);
        activePageIndicator = a.getDrawable(R.styleable.PageIndicator_activePageIndicator);
        numberOfPages = a.getInt(R.styleable.PageIndicator_numberOfPages, 0);
        currentPage = a.getInt(R.styleable.PageIndicator_currentPage, 0);
        a.recycle();
    }

    /**
     * Shows count dots with current active. The page listener is not called.
     */
    public void initIndicators(int count, int current) {
        numberOfPages = count;
        currentPage = current;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The inactive image's width, or 8dp without one. Dots are square and one dot apart.
     */
    private int getDotSize() {
        if (pageIndicator != null && pageIndicator.getIntrinsicWidth() > 0) {
            return pageIndicator.getIntrinsicWidth();
        }
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDotSize();
        int width = numberOfPages > 0 ? (numberOfPages * 2 - 1) * size : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getDotSize();
        int x = (getWidth() - (numberOfPages * 2 - 1) * size) / 2;
        int y = (getHeight() - size) / 2;
        for (int i = 0; i < numberOfPages; i++) {
            Drawable dot = (i == currentPage) ? activePageIndicator : pageIndicator;
            if (dot != null) {
                dot.setBounds(x, y, x + size, y + size);
                dot.draw(canvas);
            } else {
                paint.setColor((i == currentPage) ? Color.WHITE : Color.GRAY);
                canvas.drawCircle(x + size / 2f, y + size / 2f, size / 2f, paint);
            }
            x += size * 2;
        }
    }
}
