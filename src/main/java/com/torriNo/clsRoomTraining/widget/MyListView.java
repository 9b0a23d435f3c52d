/*
 * ListView whose height is measured to fit all of its rows instead of a limited window. Only the
 * height spec passed to onMeasure is changed; the width spec and everything else are left to
 * ListView.
 */
package com.torriNo.clsRoomTraining.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 让列表按全部内容的高度展开
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is small enough to fit in MeasureSpec's size bits without
        // touching the mode bits. AT_MOST lets ListView report the full height of its rows up to
        // that limit.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
