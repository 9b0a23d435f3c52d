/* Stand-in for XRefreshView (com.andview.refreshview; no registry serves it): wraps one scrolling view; pulling
   up at its end, while load-more is enabled and none is running, shows the footer and calls onLoadMore until
   stopLoadMore; pulling down at its top, while refresh is enabled, calls onRefresh. */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    private View footer;
    private SimpleXRefreshListener listener;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable = true;
    private boolean loading;
    private boolean pulled;
    private float downY;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable && footer != null) {
            footer.setVisibility(GONE);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setCustomFooterView(View footerView) {
        if (footer != null) {
            removeView(footer);
        }
        footer = footerView;
        footer.setVisibility(loading ? VISIBLE : GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void stopLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 && getChildAt(0) != footer ? getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && content != null
                && listener != null) {
            float dy = ev.getY() - downY;
            if (dy < -touchSlop && pullLoadEnable && !loading && !content.canScrollVertically(1)) {
                pulled = true;
                loading = true;
                if (footer != null) {
                    footer.setVisibility(VISIBLE);
                }
                listener.onLoadMore(false);
            } else if (dy > touchSlop && pullRefreshEnable && !content.canScrollVertically(-1)) {
                pulled = true;
                // No header is shown and nothing waits for the finger to lift: onRefresh fires as
                // soon as a downward pull at the top passes the touch slop, whereas the library's
                // XRefreshView pulls out a header and refreshes only on release.
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
