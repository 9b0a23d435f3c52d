package com.torriNo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing a given view, in the given theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layout, int themeResId) {
        super(context, themeResId);
        setContentView(layout);
    }
}
