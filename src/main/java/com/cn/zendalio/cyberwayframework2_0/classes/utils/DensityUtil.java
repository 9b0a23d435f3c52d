/*
 * dip2px scales dp by screen density and adds 0.5 before truncating to round; for example, 3 dp at
 * density 1.5 gives 5 px.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
