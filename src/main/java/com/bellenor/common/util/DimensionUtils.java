/*
 * Converts dp to whole pixels by screen density; 10 dp at density 1.5 gives 15.
 */
package com.bellenor.common.util;

import android.content.Context;

/**
 * Converts dp to pixels.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
