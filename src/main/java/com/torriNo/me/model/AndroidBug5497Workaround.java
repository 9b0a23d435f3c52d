/*
 * Watches global layouts of the activity's first content child. Whenever the visible window height
 * changes, it resizes that child to the visible height if the keyboard seems open, or back to
 * MATCH_PARENT if not, then reports the state to the listener. The constructor captures the child
 * and its layout params, so it must run after the content view is set; otherwise the child is null
 * and both listener methods do nothing. setOnGlobalLayoutListener starts watching and
 * removeOnGlobalLayoutListener stops it, and both use the one listener kept in a field.
 */
package com.torriNo.me.model;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时 adjustResize 不生效：键盘弹出/收起时把内容区的高度改为可见区域的高度，并通知监听者
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Holds the visible height from the last resize. It starts at 0, so the first layout with a
     * non-zero visible frame always resizes the child and notifies the listener.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private OnKeybroadListener listener;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            possiblyResizeChildOfContent();
        }
    };

    public AndroidBug5497Workaround(Activity activity, OnKeybroadListener listener) {
        this.listener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent != null) {
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }
    }

    public void setOnGlobalLayoutListener() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void removeOnGlobalLayoutListener() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // 高度差超过屏幕的 1/4 时认为键盘弹出
            boolean isShown = heightDifference > (usableHeightSansKeyboard / 4);
            frameLayoutParams.height = isShown ? usableHeightSansKeyboard - heightDifference : FrameLayout.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
            if (listener != null) {
                listener.onKeybroadChange(isShown);
            }
        }
    }

    public interface OnKeybroadListener {
        void onKeybroadChange(boolean isShown);
    }
}
