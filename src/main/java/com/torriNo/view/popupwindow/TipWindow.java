/*
 * The constructor builds a padded white column holding the hint text, a check box and a button,
 * then shows the popup centred over the given parent. Making a TipWindow therefore displays it at
 * once. setCheckEvent, called afterwards, still takes effect because the button's handler reads
 * the check field only when it is tapped. Tapping the button always dismisses the popup, and it
 * reports the check box only when the box is ticked and a Check is set.
 */
package com.torriNo.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrelin.frame.utils.DeviceUtil;

/**
 * Sign-in hint shown over the login screen as soon as it is made. Closing it with 不再提示 ticked
 * hands the check box to the Check, which keeps the hint from showing again.
 */
public class TipWindow extends PopupWindow {
    private Check check;

    public TipWindow(Context context, View parent) {
        // The popup spans the full width and is as tall as its content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = DeviceUtil.dip2px(context, 15);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        TextView tip = new TextView(context);
        tip.setText("请使用公司分配的账号和密码登录");
        tip.setTextColor(Color.DKGRAY);
        layout.addView(tip);
        // Declared final so the button's click handler can read its ticked state.
        final CheckBox checkBox = new CheckBox(context);
        checkBox.setText("不再提示");
        layout.addView(checkBox);
        Button button = new Button(context);
        button.setText("知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box, or a missing Check, skips the callback, but the popup still
                // closes.
                if (checkBox.isChecked() && check != null) {
                    check.setCheck(checkBox);
                }
                dismiss();
            }
        });
        layout.addView(button);
        setContentView(layout);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setFocusable(true);
        // showAtLocation needs the parent to be attached to a window, so the parent must already
        // be on screen when this constructor runs.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setCheckEvent(Check check) {
        this.check = check;
    }

    public interface Check {
        void setCheck(CheckBox checkBox);
    }
}
