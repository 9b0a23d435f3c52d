/*
 * LinearLayout for use inside a scrolling parent. When a touch goes down inside the registered
 * ViewPager's on-screen area, it asks the parent chain not to intercept the rest of that gesture,
 * so the parent does not take the pager's horizontal swipes.
 */
package com.renrelin.frame.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述：在可滚动的父控件中使用的布局：按在内部ViewPager上时，父控件不拦截触摸，ViewPager可以左右滑动
 */
public class CustomLayout extends LinearLayout {
    private ViewPager child_viewpager = null;

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChild_viewpager(ViewPager child_viewpager) {
        this.child_viewpager = child_viewpager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; the request lasts for the gesture, since the framework
        // resets it when a new gesture starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && child_viewpager != null && getParent() != null) {
            Rect rect = new Rect();
            // The global visible rect and the raw coordinates are both in screen space, so they
            // can be compared directly.
            child_viewpager.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Still defers to LinearLayout's own interception, so this layout's own behaviour is
        // unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
