package com.ixrelio.util;

import android.content.Context;

/**
 * dp to pixel conversion, rounded to the nearest pixel; dp2px and dpToPx are the same.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
