/* Stand-in for wx WheelView (com.wx.wheelview; no registry serves it): a list of wheelSize rows whose middle row
   is the selection. A scroll settles on the row nearest the middle, a tap brings the row there; each new
   selection, and the one given to setSelection, is reported to the listener. The rows come from the
   BaseWheelAdapter; TextView rows take the style's colours; the Holo skin draws lines around the middle row. */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView extends ListView {
    private BaseWheelAdapter wheelAdapter;
    private int wheelSize = 3;
    private int selection;
    private Skin skin;
    private WheelViewStyle style;
    private OnWheelItemSelectedListener listener;
    private final int rowHeight;
    private final Paint linePaint = new Paint();

    /** The data rows with wheelSize / 2 empty rows above and below, so that every data row can reach the middle. */
    private final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            return wheelAdapter == null ? 0 : wheelAdapter.getCount() + 2 * half();
        }

        @Override
        public Object getItem(int position) {
            return isData(position) ? wheelAdapter.getItem(position - half()) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isData(position) ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return isData(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = isData(position) ? wheelAdapter.getView(position - half(), convertView, parent)
                    : convertView != null ? convertView : new View(getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
            if (style != null && row instanceof TextView) {
                ((TextView) row).setTextColor(position - half() == selection ? style.selectedTextColor
                        : style.textColor);
            }
            return row;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = Math.round(48 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    int index = getFirstVisiblePosition();
                    if (getChildAt(0).getBottom() < rowHeight / 2) {
                        index++;
                    }
                    select(index);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position - half());
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        wheelAdapter = adapter;
        setAdapter(rows);
    }

    public void setWheelSize(int size) {
        wheelSize = size;
        rows.notifyDataSetChanged();
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelData(List list) {
        wheelAdapter.setData(list);
        rows.notifyDataSetChanged();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        rows.notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Brings data row position to the middle and reports it once the listener set after this call is there. */
    @Override
    public void setSelection(final int position) {
        selection = position;
        setSelectionFromTop(position, 0);
        rows.notifyDataSetChanged();
        post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    private void select(int index) {
        if (wheelAdapter == null || wheelAdapter.getCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, wheelAdapter.getCount() - 1));
        setSelectionFromTop(index, 0);
        if (index != selection) {
            selection = index;
            rows.notifyDataSetChanged();
            report();
        }
    }

    private void report() {
        if (listener != null && wheelAdapter != null && selection < wheelAdapter.getCount()) {
            listener.onItemSelected(selection, wheelAdapter.getItem(selection));
        }
    }

    private int half() {
        return wheelSize / 2;
    }

    private boolean isData(int position) {
        return position >= half() && position < half() + wheelAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            canvas.drawLine(0, half() * rowHeight, getWidth(), half() * rowHeight, linePaint);
            canvas.drawLine(0, (half() + 1) * rowHeight, getWidth(), (half() + 1) * rowHeight, linePaint);
        }
    }

    /**
     * Only Holo is defined in this stub, while the library's WheelView also has Common and None
     * skins; any skin other than Holo, or none, draws no lines here.
     */
    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int backgroundColor;
        public int textColor;
        public int selectedTextColor;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }
}
