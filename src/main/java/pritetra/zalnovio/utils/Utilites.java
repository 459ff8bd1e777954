package pritetra.zalnovio.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utilites {

    /**
     * The fonts of the special offer dialogs, read from the assets.
     */
    public enum SpecialOfferFontType {
        ROBOTO_BLACK_0("fonts/Roboto-Black.ttf"),
        ROBOTO_REGULAR_0("fonts/Roboto-Regular.ttf"),
        ROBOTO_BOLD_0("fonts/Roboto-Bold.ttf");

        private final String assetPath;

        SpecialOfferFontType(String assetPath) {
            this.assetPath = assetPath;
        }
    }

    /**
     * Rounded to whole pixels, e.g. 50 dp at density 1.5 gives 75 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Pixels to sp with the current font scale, e.g. 30 px at scaled density 1.5 gives 20 sp.
     */
    public static float convertPxToSp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Sets the font on any TextView, Button included. The font file must be in the assets.
     */
    public static void setTextViewFont(SpecialOfferFontType fontType, TextView textView) {
        Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontType.assetPath);
        textView.setTypeface(typeface);
    }
}
