package utils;

import android.content.Context;

public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // At density 2.0, 1.3 dp is 2.6 px, which rounds to 3.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
