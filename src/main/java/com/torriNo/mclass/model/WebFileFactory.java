/*
 * Lets a web page pick images from the device. A caller first stores the page's single-file or
 * multi-file callback, then starts the chooser. onActivityResult then hands the chosen Uris to
 * whichever callbacks are stored. The context must be an Activity, because the chooser is started
 * through it.
 */
package com.torriNo.mclass.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 网页文件选择：打开相册选择图片，把选中的 Uri 交回网页的回调。取消时回传 null，网页的选择框才会结束。
 */
public class WebFileFactory {

    /**
     * Only results carrying this request code are handled; all others are ignored.
     */
    private static final int REQUEST_SELECT = 103;
    private Context context;
    /**
     * This is the single-Uri callback, and mUMA is the array form. Either or both may be set, and
     * each is cleared after one answer.
     */
    private ValueCallback<Uri> mUM;
    private ValueCallback<Uri[]> mUMA;

    public WebFileFactory(Context context) {
        this.context = context;
    }

    public void setmUM(ValueCallback<Uri> mUM) {
        this.mUM = mUM;
    }

    public void setmUMA(ValueCallback<Uri[]> mUMA) {
        this.mUMA = mUMA;
    }

    //多选
    public void showPhotoSelect() {
        select(true);
    }

    //单选
    public void showPhotoSelectForOne() {
        select(false);
    }

    private void select(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE only permits several picks; the picker may still return just one
        // item.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_SELECT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT) {
            return;
        }
        // It stays null on cancel, on a non-OK result, or when no data comes back, so the page is
        // told "no file".
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Several picks arrive as clip data. For example, three images give an array of length
            // 3, in pick order.
            if (data.getClipData() != null) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                // A single pick without clip data arrives as the plain data Uri.
                uris = new Uri[]{data.getData()};
            }
        }
        if (mUMA != null) {
            mUMA.onReceiveValue(uris);
            // Each callback is cleared after it answers, so a later result cannot answer the same
            // page request twice.
            mUMA = null;
        }
        if (mUM != null) {
            // The single-file callback gets only the first Uri of a multiple pick, or null when
            // nothing was chosen.
            mUM.onReceiveValue(uris == null ? null : uris[0]);
            mUM = null;
        }
    }
}
