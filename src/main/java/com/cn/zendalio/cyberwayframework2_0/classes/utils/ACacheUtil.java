/*
 * get makes sure an ACache folder exists under the app cache directory, then returns a new
 * instance that holds no state.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存 (应用缓存目录下的 ACache)
 */
public class ACacheUtil {

    private ACacheUtil() {
    }

    public static ACacheUtil get(Context context) {
        new File(context.getCacheDir(), "ACache").mkdirs();
        return new ACacheUtil();
    }
}
