/*
 * offset is the state everything shares: moveTo sets it and asks for a new layout, and onLayout
 * shifts the content, header and footer by it. onInterceptTouchEvent decides whether a move
 * becomes a drag, onTouchEvent follows the finger, and the release decides whether to refresh,
 * load more or spring back. While refreshing or loadingMore is set, no new pull starts.
 */
package com.torriNo.components.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps one scrolling child (a list, a scroll view...). Pulled down while the child is at its
 * top, it shows the header view and, released past the header's height, calls
 * RefreshListener.onRefresh; pulled up at the end of the child (when load-more is allowed), it
 * shows the footer view and calls onRefreshLoadMore. The header/footer stay shown until
 * completeRefresh/completeLoadMore.
 */
public class RefreshLayout extends ViewGroup {
    /**
     * The first child from XML; the header and footer are added later, so they come after it.
     */
    private View contentView;
    private View headerView;
    private View footerView;
    private RefreshListener refreshListener;
    private boolean allowRefresh = true;
    private boolean allowLoadMore = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /** How far the content is moved: down (> 0) for the header, up (< 0) for the footer. */
    private int offset = 0;
    private float downY;
    private boolean dragging = false;
    /**
     * How far the finger must travel before a move counts as a pull.
     */
    private int touchSlop;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child in XML; views added later by the setters come after
        // it, so index 0 stays the content.
        contentView = getChildAt(0);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setHeaderView(View view) {
        // Only one header at a time: the old one is removed before the new one is added.
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        addView(view);
    }

    public void setFooderView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        addView(view);
    }

    public void setAllowRefresh(boolean allowRefresh) {
        this.allowRefresh = allowRefresh;
    }

    public void setAllowLoadMore(boolean allowLoadMore) {
        this.allowLoadMore = allowLoadMore;
    }

    /** Shows the header and refreshes at once, as if the user had pulled. */
    public void autoRefresh() {
        refreshing = true;
        // Before the first measure the header's height is 0; onLayout makes up for this.
        moveTo(heightOf(headerView));
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void completeRefresh() {
        refreshing = false;
        // If a load-more is still running, the content stays where it is; completeLoadMore moves
        // it back.
        if (!loadingMore) {
            moveTo(0);
        }
    }

    public void completeLoadMore() {
        loadingMore = false;
        if (!refreshing) {
            moveTo(0);
        }
    }

    /** Whether the child can still scroll towards its top (it is not at its first row). */
    public boolean canChildScrollUp() {
        // A direction of -1 means towards the top.
        return contentView != null && contentView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return contentView != null && contentView.canScrollVertically(1);
    }

    private int heightOf(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    private void moveTo(int offset) {
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content gets exactly the layout's size; the header and footer get their own natural
        // heights.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        if (contentView != null) {
            contentView.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(width, wrap);
        }
        if (footerView != null) {
            footerView.measure(width, wrap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Covers autoRefresh called before the header was measured, when moveTo got 0.
        if (refreshing && offset == 0) {
            offset = heightOf(headerView);
        }
        if (contentView != null) {
            // With offset 150 the content moves down 150 pixels and the header fills 0 to 150.
            contentView.layout(0, offset, width, offset + height);
        }
        if (headerView != null) {
            // The header sits just above the content's top edge.
            headerView.layout(0, offset - heightOf(headerView), width, offset);
        }
        if (footerView != null) {
            // The footer sits just below the content; a negative offset pulls both up.
            footerView.layout(0, height + offset, width, height + offset + heightOf(footerView));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load-more runs, the children keep every touch.
        if (refreshing || loadingMore) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull down counts only when the child is at its top, and a pull up only when it
                // is at its end.
                if (dy > touchSlop && allowRefresh && !canChildScrollUp()) {
                    dragging = true;
                } else if (dy < -touchSlop && allowLoadMore && !canChildScrollDown()) {
                    dragging = true;
                }
                break;
        }
        // Once this is true, the following events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN makes sure MOVE and UP arrive here even when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Half the finger distance, so a 300 pixel drag moves the content 150 pixels.
                    int dy = (int) ((ev.getY() - downY) / 2);
                    // A pull in a direction that is not allowed keeps the content at 0.
                    moveTo(dy > 0 ? (allowRefresh ? dy : 0) : (allowLoadMore ? dy : 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a 150 pixel header, releasing at 150 or more refreshes and at 149 springs
                // back; without a header, any pull down refreshes.
                if (offset > 0 && offset >= heightOf(headerView)) {
                    autoRefresh();
                } else if (offset < 0 && -offset >= heightOf(footerView)) {
                    loadingMore = true;
                    // Snaps to exactly the footer's height, whatever distance was pulled.
                    moveTo(-heightOf(footerView));
                    if (refreshListener != null) {
                        refreshListener.onRefreshLoadMore(this);
                    }
                } else {
                    moveTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
