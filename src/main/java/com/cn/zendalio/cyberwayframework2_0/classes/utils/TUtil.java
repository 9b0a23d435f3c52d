/*
 * Shows msg as a short toast using the given context.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class TUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
