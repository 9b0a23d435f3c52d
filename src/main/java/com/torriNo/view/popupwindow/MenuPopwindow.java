/*
 * Builds a white vertical column with one TextView row per bean, each showing the bean's icon to
 * the left of its text, and uses it as the popup's content. Each row's click handler reads the
 * viewClick field at click time, so setOnClik can be called any time before a tap. showPopupWindow
 * drops the menu under the given anchor.
 */
package com.torriNo.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrelin.frame.utils.DeviceUtil;
import com.torriNo.clsRoomTraining.models.MenuPopwindowBean;

import java.util.List;

/**
 * Menu dropped down under an anchor: one row (icon and text) per bean. The first row calls
 * ViewClick.llAddClick, the second llClass.
 */
public class MenuPopwindow extends PopupWindow {
    private ViewClick viewClick;

    public MenuPopwindow(Context context, List<MenuPopwindowBean> list) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Twelve dp converted to pixels; it serves both as each row's inner padding and as the gap
        // between icon and text.
        int padding = DeviceUtil.dip2px(context, 12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < list.size(); i++) {
            TextView row = new TextView(context);
            row.setText(list.get(i).getText());
            // getIcon is used as a drawable resource id for the left side; 0 on the other three
            // sides means no drawable there.
            row.setCompoundDrawablesWithIntrinsicBounds(list.get(i).getIcon(), 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.DKGRAY);
            // The loop index is copied into a final local so each anonymous listener keeps its own
            // row number.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before setOnClik has supplied a handler does nothing instead of
                    // failing.
                    if (viewClick == null) {
                        return;
                    }
                    // Row 0 maps to llAddClick and row 1 to llClass; a third or later row has no
                    // action.
                    if (index == 0) {
                        viewClick.llAddClick();
                    } else if (index == 1) {
                        viewClick.llClass();
                    }
                }
            });
            layout.addView(row);
        }
        setContentView(layout);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With outside touches enabled and the window focusable, a touch outside the menu or the
        // back key closes it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnClik(ViewClick viewClick) {
        this.viewClick = viewClick;
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    public interface ViewClick {
        void llAddClick();

        void llClass();
    }
}
