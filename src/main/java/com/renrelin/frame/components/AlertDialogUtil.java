/*
 * Shows a dialog with a title, a message and one confirm button; its null listener means the click
 * only dismisses the dialog.
 */
package com.renrelin.frame.components;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 描述：只有"确定"按钮的提示框
 */
public class AlertDialogUtil {

    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
