/*
 * Vertical LinearLayout that puts a prompt header above a child view built by the subclass and
 * turns a downward drag from that child's top into a refresh request. onInterceptTouchEvent
 * decides at ACTION_DOWN whether a pull may start and takes over the gesture once it moves down
 * past the touch slop. onTouchEvent then updates the header and, on a long enough release, calls
 * the listener. The refreshing flag blocks new pulls until the caller calls onRefreshComplete.
 */
package com.renrelin.frame.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述：下拉刷新的容器：上面是提示文字，下面是可刷新的控件T，布局文件里写在本控件里的子控件放进T
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_DISTANCE = 120;//下拉超过这个距离松开后刷新（像素）

    private TextView header = null;
    private T refreshableView = null;
    private OnRefreshListener<T> listener = null;
    private boolean refreshing = false;
    /**
     * Y of the ACTION_DOWN that may start a pull, or -1 when the gesture belongs to the child;
     * both touch methods read it.
     */
    private float downY = -1;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        header.setVisibility(View.GONE);
        // super.addView is needed here because this class's addView sends children into
        // refreshableView, which is still null at this point.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 描述：创建可刷新的控件
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 描述：可刷新的控件是否已滚动到顶部
     */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Children declared inside this view in a layout file are added through here after
     * construction, so they land in the refreshable view rather than beside the header. The cast
     * requires T to be a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 描述：刷新结束，隐藏提示
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = !refreshing && isReadyForPull() ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
            // Small or upward moves are left to the child so taps and normal scrolling still work;
            // only a downward drag past the system touch slop is taken over.
            return ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downY < 0) {
            return super.onTouchEvent(ev);
        }
        float distance = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example with PULL_DISTANCE 120: a drag of 150 px shows the release prompt, 60 px
                // shows the pull prompt, and dragging back above the start point hides the header.
                header.setText(distance > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                header.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (ev.getAction() == MotionEvent.ACTION_UP && distance > PULL_DISTANCE && listener != null) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    listener.onRefresh(this);
                } else {
                    header.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }
}
