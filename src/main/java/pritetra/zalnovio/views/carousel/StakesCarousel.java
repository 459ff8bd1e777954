/*
 * Adds nothing of its own: each constructor passes its arguments to the fling-stepping Carousel,
 * so it behaves exactly like that class.
 */
package pritetra.zalnovio.views.carousel;

import android.content.Context;
import android.util.AttributeSet;

public class StakesCarousel extends Carousel {
    public StakesCarousel(Context context) {
        super(context);
    }

    public StakesCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StakesCarousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
