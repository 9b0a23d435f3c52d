/*
 * Gives the wheel picker one centred text row for each string in the base adapter's list, and
 * reuses a recycled TextView when one is passed in.
 */
package com.torriNo.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriNo.components.refreshLayout.utils.DisplayUtil;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * 滚轮的文字适配器
 */
public class MyWheelAdapter extends BaseWheelAdapter<String> {
    private Context mContext;

    public MyWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a newly created view gets the grey 16sp style and the 10dp top and bottom padding.
        // A reused TextView keeps the style it was built with, so only its text is replaced.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setPadding(0, DisplayUtil.dp2px(10), 0, DisplayUtil.dp2px(10));
        }
        textView.setText(mList.get(position));
        return textView;
    }
}
