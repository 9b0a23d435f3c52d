package com.torriNo.components.refreshLayout.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.torriNo.components.refreshLayout.utils.DisplayUtil;

/**
 * Footer shown below the content of a RefreshLayout while it is pulled up and loading more.
 */
public class DefaultFooterView extends TextView {

    public DefaultFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight(DisplayUtil.dp2px(50));
        setTextColor(Color.GRAY);
        setText("正在加载...");
    }
}
