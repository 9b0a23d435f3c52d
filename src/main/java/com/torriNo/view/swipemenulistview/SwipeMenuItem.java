/*
 * The setters store display settings. SwipeMenuListView reads them through the package-private
 * getWidth when it measures and lays out a row, and through createView when it builds that row's
 * buttons.
 */
package com.torriNo.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a SwipeMenu: its background resource, width in pixels and title.
 */
public class SwipeMenuItem {
    private Context context;
    /**
     * 0 means no background resource, and createView then leaves the view's background alone.
     */
    private int background = 0;
    /**
     * Width in pixels, 0 until set; a zero-width item is measured zero wide and adds nothing to
     * the row's menu width.
     */
    private int width = 0;
    private String title;
    /**
     * The value is in sp, because TextView.setTextSize(float) takes sp units.
     */
    private int titleSize = 14;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        this.background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    int getWidth() {
        return width;
    }

    /**
     * Returns a new view on each call, so every row gets its own button instance.
     */
    TextView createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        return view;
    }
}
