/*
 * Puts a white ListView in a PopupWindow that is as wide as its parent allows and as tall as its
 * rows. The adapter colors the row at select_positon blue and every other row dark grey. A tap
 * stores the new position, tells the listener, then closes the window. Callers can preset the mark
 * with setSelect_positon before show, which drops the window under the anchor given to the
 * constructor.
 */
package com.torriNo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * List of texts dropped down under an anchor view; the selected one is marked, a tap reports its
 * position to the listener and closes the list.
 */
public class DropDownListSelectPopwin extends PopupWindow {
    private View anchor;
    /**
     * -1 marks no row, since no position equals it.
     */
    private int select_positon = -1;
    private OnItemClickListener onItemClickListener;

    public DropDownListSelectPopwin(Context context, List<String> list, View anchor) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Every row is recolored on each bind because list rows are reused; setting only
                // the selected row would leave blue text on recycled views.
                view.setTextColor(position == select_positon ? Color.parseColor("#00adee") : Color.DKGRAY);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dismissing, so showing the same window again marks the row that
                // was tapped.
                select_positon = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                dismiss();
            }
        });
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches and focus let a tap elsewhere or the back key close the window.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setSelect_positon(int select_positon) {
        this.select_positon = select_positon;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void show() {
        showAsDropDown(anchor);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
