/*
 * setAdapter wraps the app's adapter in MenuAdapter, which places each item view in a RowLayout
 * together with a menu filled by the SwipeMenuCreator. On a down event, onInterceptTouchEvent
 * records the start point and the row under the finger, and closes any other open row.
 * onTouchEvent then turns horizontal drags into scrolling of that row, where scrollX is the part
 * of the menu shown, and on release snaps the row fully open or shut. At most one row is open, and
 * openRow tracks it. Tapping a menu button closes its row and reports the position, menu and
 * index.
 */
package com.torriNo.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.widget.BaseAdapter;

/**
 * ListView whose rows, swiped to the left, reveal the buttons of a SwipeMenu (made for each row
 * by the SwipeMenuCreator); a tap on a button reports the row, the menu and the button's index.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The row under the current gesture's down event; it is null when the down landed on no
     * RowLayout, and then the list handles the gesture as usual.
     */
    private RowLayout touchRow;
    /**
     * The one row left open by the last swipe, or null.
     */
    private RowLayout openRow;
    private float downX, downY;
    private boolean swiping;
    /**
     * Minimum travel in pixels before a drag can count as a swipe.
     */
    private int touchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The list's adapter becomes the MenuAdapter wrapper; getWrappedAdapter gives back the
        // adapter passed in.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // pointToPosition returns an adapter position, or -1 when no item is hit; subtracting
            // the first visible position gives a child index. For example, position 7 with 5 first
            // visible gives child 2. getChildAt returns null for an index out of range, which
            // leaves touchRow null.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = child instanceof RowLayout ? (RowLayout) child : null;
            // A down on any other row, or on no row, snaps the open row shut at once, without
            // animation.
            if (openRow != null && openRow != touchRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
        }
        // Interception itself is left to ListView; this override only records the gesture's start.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchRow == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A drag becomes a swipe only when horizontal travel passes the slop and also
                // exceeds vertical travel; after that it stays a swipe until up or cancel.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                if (swiping) {
                    // An open row starts from full menu width and a closed row from 0; the result
                    // is clamped to [0, menuWidth]. With a 200 px menu, a closed row dragged left
                    // 80 px scrolls to 80, and an open row dragged right 50 px scrolls to 150.
                    int start = touchRow == openRow ? touchRow.menuWidth() : 0;
                    touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth(), (int) (start - dx))), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row opens only if more than half the menu is showing: with 200 px, a
                    // scrollX of 101 opens it and 100 closes it.
                    boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
                    touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
                    openRow = open ? touchRow : null;
                    // A copy of the up event, turned into a cancel, ends ListView's own gesture so
                    // the swipe is not also taken as a tap on the item. The copy is recycled after
                    // use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        /**
         * The list ignores the returned value.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** A row: the adapter's view at full width, the menu buttons to its right (off screen). */
    private class RowLayout extends ViewGroup {
        /**
         * Child 0 is the content; the menu buttons are children 1 to n, in item order.
         */
        private View content;
        private SwipeMenu menu;
        /**
         * Set on every getView, so a recycled row reports its current adapter position.
         */
        private int position;

        RowLayout(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            setContent(content);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                View button = menu.getMenuItems().get(i).createView();
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the listener runs, and openRow is cleared to
                        // match.
                        scrollTo(0, 0);
                        openRow = null;
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, RowLayout.this.menu, index);
                        }
                    }
                });
                addView(button);
            }
        }

        /**
         * Only child 0 is swapped and the buttons stay. If the adapter hands back the same view,
         * it is removed and added again.
         */
        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }

        /**
         * Sum of the item widths, and also the largest scrollX a row reaches; for example, items
         * of 120 and 80 give 200.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content is measured exactly as wide as the row, so the buttons fall beyond the
            // right edge, and the row takes the content's height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                // Child i (i ≥ 1) is menu item i-1, measured at that item's width and the
                // content's height.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(menu.getMenuItems().get(i - 1).getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Buttons are placed one after another from the right edge: with a 1080 px row and
            // buttons of 120 and 80, they span 1080–1200 and 1200–1280, so a scrollX of 200 shows
            // both.
            int x = r - l;
            content.layout(0, 0, x, b - t);
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                button.layout(x, 0, x + button.getMeasuredWidth(), b - t);
                x += button.getMeasuredWidth();
            }
        }
    }

    /** Puts each view of the app's adapter into a RowLayout with its own menu. */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            // A recycled row keeps the menu made when it was created; the creator runs only for
            // new rows.
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                // The old content is passed as convertView, so the app's adapter can reuse it.
                row.setContent(adapter.getView(position, row.content, parent));
                // A recycled row now shows another item, so it is reset to closed, and openRow is
                // cleared if it pointed here.
                row.scrollTo(0, 0);
                if (openRow == row) {
                    openRow = null;
                }
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new RowLayout(getContext(), adapter.getView(position, null, parent), menu);
            }
            row.position = position;
            return row;
        }

        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            // Observers register on the app's adapter, so its notifyDataSetChanged reaches the
            // list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
