package com.torriNo.components.refreshLayout.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.torriNo.components.refreshLayout.utils.DisplayUtil;

/**
 * Header shown above the content of a RefreshLayout while it is pulled down and refreshing.
 */
public class DefaultHeadView extends TextView {

    public DefaultHeadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight(DisplayUtil.dp2px(50));
        setTextColor(Color.GRAY);
        setText("正在刷新...");
    }
}
