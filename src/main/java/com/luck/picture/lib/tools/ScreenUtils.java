/*
 * Converts dp to pixels by screen density, adding 0.5 before truncating to round; for example, 3
 * dp at density 1.5 gives 5 px.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
