/*
 * Builds in code a centered footer holding one grey 正在加载... label, without any XML layout.
 */
package com.torriNo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.utils.DeviceUtil;

/**
 * Footer of the search/course lists (XRefreshView) shown while the next page loads.
 */
public class CustomerFooter extends LinearLayout {

    public CustomerFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setTextColor(Color.GRAY);
        // The label is as wide as its text and a fixed 50 dp high, converted to pixels for this
        // context.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(context, 50)));
        // Centering the label's own gravity places the text vertically in the middle of that 50 dp
        // height.
        textView.setGravity(Gravity.CENTER);
    }
}
