/*
 * Holds at most one ProgressDialog: showDialog replaces any open dialog with a new one. The new
 * dialog is a spinner for loading, or a 0-100 horizontal bar when setUpload(true) was called
 * before showDialog.
 */
package com.renrelin.frame.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 描述：请求时的等待框；上传时显示进度条
 */
public class ProgressAlertUtil {
    private Context context = null;
    private boolean cancelable = false;//能否按返回键取消
    private boolean upload = false;//是否显示上传进度
    private ProgressDialog dialog = null;

    public ProgressAlertUtil(Context context) {
        this.context = context;
    }

    public ProgressAlertUtil(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public void showDialog() {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (upload) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // With a max of 100, updateProgressValue expects a percentage, e.g. 45 fills 45% of
            // the bar.
            dialog.setMax(100);
            dialog.setMessage("正在上传...");
        } else {
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }

    public void updateProgressValue(int value) {
        if (dialog != null) {
            dialog.setProgress(value);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the reference turns later updateProgressValue calls into no-ops until
        // showDialog runs again.
        dialog = null;
    }
}
