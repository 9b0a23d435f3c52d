/*
 * Error-level logging; String.valueOf turns a null msg into the text "null".
 */
package com.cn.zendalio.cyberwayframework2_0.classes.utils;

import android.util.Log;

/**
 * 日志
 */
public class LUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
