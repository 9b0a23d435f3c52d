package com.torriNo.components.refreshLayout.utils;

import android.util.DisplayMetrics;

import com.torriNo.components.refreshLayout.Config;

/**
 * Sizes on the application's screen.
 */
public class DisplayUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Config.mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenWidth_height() {
        DisplayMetrics metrics = Config.mContext.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
