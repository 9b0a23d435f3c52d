/*
 * Lazily created, synchronized singleton that keeps the application context, so passing an
 * Activity does not hold on to it; the first caller's context is the one kept.
 */
package com.renrelin.frame.utils;

import android.content.Context;

/**
 * 描述：图片管理（单例）
 */
public class BitmapManage {
    private static BitmapManage bitmapManage = null;
    private Context context = null;

    private BitmapManage(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BitmapManage getInstance(Context context) {
        if (bitmapManage == null) {
            bitmapManage = new BitmapManage(context);
        }
        return bitmapManage;
    }
}
