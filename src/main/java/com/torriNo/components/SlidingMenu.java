/*
 * Turns a horizontal scroll view into a slide-out drawer: its single LinearLayout child holds a
 * menu view first and a content view second. The menu is sized to the screen width minus a right
 * margin and the content to the full screen width, so scrollX equal to the menu width hides the
 * menu and scrollX 0 shows it fully. On finger release the view snaps to whichever end is nearer,
 * and onScrollChanged scales, fades and shifts the menu as it opens. Interception hands
 * mostly-vertical drags to the children, and isAllowSlide switches all sliding off or on.
 */
package com.torriNo.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torriNo.R;
import com.torriNo.utils.ScreenUtils;
import com.nineoldandroids.view.ViewHelper;

public class SlidingMenu extends CustomHorizontalScrollView {
    private int mScreenWidth;
    private int mMenuRightPadding;
    private int mMenuWidth;
    private int mHalfMenuWidth;

    private boolean once;
    private boolean isOpen;
    private boolean isSmoothing;
    private boolean isAllowSlide;

    private ViewGroup mMenu;
    private ViewGroup mContent;



    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Screen width is read once at construction and drives both child widths in onMeasure.
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        isAllowSlide = true;

        TypedArray tp = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);

        int n = tp.getIndexCount();
        for (int i = 0;i < n; ++i) {
            int attr = tp.getIndex(i);
            // 第一个自定义属性为菜单右侧留白宽度
            if (attr == 0) {
                // The default margin is 50 dp in pixels; at density 3 that is 150 px.
                int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
                mMenuRightPadding = tp.getDimensionPixelSize(attr, padding);
            }
        }
        tp.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // once only turns true in the first changed onLayout, so the child widths are set on every
        // measure pass before that.
        if (!once) {
            LinearLayout wrapper = (LinearLayout)getChildAt(0);
            mMenu = (ViewGroup) wrapper.getChildAt(0);
            mContent = (ViewGroup) wrapper.getChildAt(1);

            // With a 1080 px screen and a 150 px margin, the menu is 930 px wide and the snap
            // threshold is 465 px.
            mMenuWidth = mScreenWidth - mMenuRightPadding;
            mHalfMenuWidth = mMenuWidth / 2;

            mMenu.getLayoutParams().width = mMenuWidth;
            mContent.getLayoutParams().width = mScreenWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Each changed layout scrolls back to the hidden-menu position without updating
            // isOpen.
            this.scrollTo(mMenuWidth, 0);
            once = true;
        }
    }

    private float start_x;
    private float start_y;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                start_x = ev.getX();
                start_y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(!isAllowSlide) return false;

                float move_x = ev.getX();
                float move_y = ev.getY();

                float w = Math.abs(move_x - start_x);
                float h = Math.abs(move_y - start_y);
                // A mostly-vertical drag is not intercepted, so child views such as lists keep it.
                if(h > w) return false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!isAllowSlide) return false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSmoothing = false;
                break;
            case MotionEvent.ACTION_UP:
                isSmoothing = true;
                int scrollX = this.getScrollX();
                // Snaps to the nearer end: released at 500 px, past the 465 threshold, it closes;
                // released at 400 px it opens.
                if (scrollX > mHalfMenuWidth) {
                    this.smoothScrollTo(mMenuWidth, 0);
                    isOpen = false;
                } else {
                    this.smoothScrollTo(0, 0);
                    isOpen = true;
                }
                // Consuming UP here keeps the base scroll view from running its own fling after
                // the snap starts.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        // Already open means no scroll, so repeated calls do not restart the animation.
        if (isOpen) return;
        this.smoothScrollTo(0, 0);
        isOpen = true;
    }

    public void closeMenu() {
        if (isOpen) {
            this.smoothScrollTo(mMenuWidth, 0);
            isOpen = false;
        }
    }

    public synchronized void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        // scale runs from 0 when open to 1 when closed; at 0 the menu is full size and opaque, and
        // at 1 it is 0.7 size, 0.6 alpha and shifted by 0.7 of its width so it lags behind the
        // scroll.
        float scale = l * 1.0f / mMenuWidth;
        ViewHelper.setScaleX(mMenu, 1.0f - 0.3f * scale);
        ViewHelper.setScaleY(mMenu, 1.0f - 0.3f * scale);
        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
        ViewHelper.setTranslationX(mMenu, mMenuWidth * scale * 0.7f);
        ViewHelper.setPivotX(mContent, 0);
        ViewHelper.setPivotY(mContent, mContent.getHeight() / 2);
    }

    public void allowSlideMenu(){
        this.isAllowSlide = true;
    }

    /**
     * With sliding off, onTouchEvent returns false and move events are not intercepted, though
     * openMenu and closeMenu still work.
     */
    public void disallowSlideMenu(){
        this.isAllowSlide  = false;
    }

}
