/*
 * Static logging wrappers over android.util.Log that print only while the public isDebug flag is
 * true, so one assignment silences all of them.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.util.Log;

/**
 * 描述：日志工具，isDebug为false时不输出
 */
public class LogUtil {
    /**
     * Public and mutable, so any code can switch logging on or off at runtime.
     */
    public static boolean isDebug = true;
    private static Context context = null;

    public static void setContext(Context context) {
        LogUtil.context = context;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        if (isDebug) Log.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug) Log.w(tag, String.valueOf(msg), tr);
    }
}
