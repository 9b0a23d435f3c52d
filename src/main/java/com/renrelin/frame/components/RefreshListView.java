/*
 * Extends ListView with a text header that follows a pull-down gesture and a text footer that the
 * caller turns into a loading indicator or a tap-to-load-more button. onTouchEvent drives the
 * header prompts and calls the refresh listener on a long enough release, and the caller closes
 * the cycle with onRefreshComplete or showHeaderDone. The footer has no gesture of its own: the
 * caller switches it between showFooterLoading, showFooterMore and hiddenFooter. The
 * headerLoading, footerLoading and over flags block repeat triggers.
 */
package com.renrelin.frame.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 描述：下拉刷新、点击底部加载更多的ListView
 */
public class RefreshListView extends ListView {
    private static final int PULL_DISTANCE = 120;//下拉超过这个距离松开后刷新（像素）

    private TextView header = null;
    private TextView footer = null;
    private OnRefreshListener headerRefreshListener = null;
    private View.OnClickListener footerClickListener = null;
    private boolean headerLoading = false;
    private boolean footerLoading = false;
    private boolean over = false;//数据是否已全部加载
    /**
     * Y of the ACTION_DOWN that may start a pull, or -1 when the current gesture cannot refresh;
     * every later touch step checks it first.
     */
    private float downY = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        header = createText(context);
        footer = createText(context);
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.addView(header);
        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.addView(footer);
        // Header and footer are registered as non-selectable, so list item clicks never fire for
        // them. Each TextView sits in its own LinearLayout so only the text is shown or hidden
        // while the list rows stay in place.
        addHeaderView(headerLayout, null, false);
        addFooterView(footerLayout, null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while a load is running or after setOver(true), so the listener
                // is not triggered again for the same page or past the end. setOver itself does
                // not change the footer text or visibility.
                if (!over && !footerLoading && footerClickListener != null) {
                    footerClickListener.onClick(v);
                }
            }
        });
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    private TextView createText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setHeaderRefreshListener(OnRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        this.footerClickListener = listener;
    }

    public void showHeaderLoading() {
        headerLoading = true;
        header.setText("正在刷新...");
        header.setVisibility(View.VISIBLE);
    }

    public void showHeaderDone() {
        headerLoading = false;
        header.setVisibility(View.GONE);
    }

    public void onRefreshComplete() {
        showHeaderDone();
    }

    public void showFooterLoading() {
        footerLoading = true;
        footer.setText("正在加载...");
        footer.setVisibility(View.VISIBLE);
    }

    public void showFooterMore() {
        footerLoading = false;
        footer.setText("点击加载更多");
        footer.setVisibility(View.VISIBLE);
    }

    public void hiddenFooter() {
        footerLoading = false;
        footer.setVisibility(View.GONE);
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Position 0 is the header row, so a pull can only start when the list is at its
                // top, and not while a refresh is already showing.
                downY = getFirstVisiblePosition() == 0 && !headerLoading ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && ev.getY() - downY > 0) {
                    header.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                    header.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0) {
                    // Worked case: down at y=300 and up at y=450 gives 150, above 120, so the
                    // header switches to loading and the listener runs. Up at y=380 gives 80 and
                    // the header is hidden again. ACTION_CANCEL never refreshes.
                    if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > PULL_DISTANCE
                            && headerRefreshListener != null) {
                        showHeaderLoading();
                        headerRefreshListener.onRefresh();
                    } else if (!headerLoading) {
                        header.setVisibility(View.GONE);
                    }
                }
                downY = -1;
                break;
        }
        // The event is always passed on, so the list keeps scrolling normally during a pull.
        return super.onTouchEvent(ev);
    }
}
