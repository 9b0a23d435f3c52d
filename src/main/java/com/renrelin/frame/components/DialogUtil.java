/*
 * Helpers to show and dismiss progress dialogs that cannot be cancelled.
 */
package com.renrelin.frame.components;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 描述：等待框
 */
public class DialogUtil {

    /**
     * 描述：显示转圈的等待框
     */
    public static ProgressDialog showDialog(Context context, String title, String message) {
        // Indeterminate spinner, not cancelable with the back key.
        return ProgressDialog.show(context, title, message, true, false);
    }

    /**
     * 描述：显示水平进度条的等待框（进度由调用者setMax/setProgress）
     */
    public static ProgressDialog showHoriDialog(Context context, String title, String message) {
        // Determinate horizontal bar; the caller drives the progress and must dismiss it, since
        // back cannot cancel it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        // Null or already hidden dialogs are ignored, so calling this twice does nothing extra.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
