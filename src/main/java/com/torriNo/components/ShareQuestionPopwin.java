/*
 * Shows a full-screen popup with a translucent grey backdrop over a layout holding two share
 * choices, and reports which choice was tapped. The constructor inflates the layout, sizes and
 * styles the window, and routes clicks on the container and both choice views to this class.
 * showView anchors the window at the bottom of a parent view. Each of the three wired views
 * dismisses the window when tapped, and the two choices then pass 0 or 1 to the listener, which is
 * read at click time and so may be set before or after showing.
 */
package com.torriNo.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torriNo.R;

public class ShareQuestionPopwin extends PopupWindow implements View.OnClickListener {
    private OnSelectListener onSelectListener;
    private Context mContext;

    private LinearLayout llt_all;
    private TextView tvw_wx;
    private TextView tvw_question;

    public ShareQuestionPopwin(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        //拿到当前布局view
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popwin_share_question_view, null);
        //设置弹出窗体的宽和高
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Both dimensions match the parent so the translucent grey background spreads over the
        // whole screen behind the choices.
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置ColorDrawable背景图
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));//设置透明灰色
        //设置外部不可点击
        this.setOutsideTouchable(false);
        //设置弹出窗可触摸
        this.setTouchable(true);

        // Child views are looked up on the freshly inflated layout and wired before that layout
        // becomes the window content.
        initShowView(popView);

        //设置弹出窗体内容
        this.setContentView(popView);
    }

    private void initShowView(View popView) {
        llt_all = (LinearLayout) popView.findViewById(R.id.llt_all);
        tvw_wx = (TextView) popView.findViewById(R.id.tvw_wx);
        tvw_question = (TextView) popView.findViewById(R.id.tvw_question);

        llt_all.setOnClickListener(this);
        tvw_wx.setOnClickListener(this);
        tvw_question.setOnClickListener(this);
    }

    public void showView(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references, and a tap on the container
        // only closes the window.
        if (v == llt_all) {
            this.dismiss();
        } else if (v == tvw_wx) {
            // Dismissal comes before the callback and happens even with no listener, so a choice
            // tap never leaves the window open.
            this.dismiss();
            if (onSelectListener != null) {
                onSelectListener.onShare(0);
            }
        } else if (v == tvw_question) {
            this.dismiss();
            if (onSelectListener != null) {
                // 1 goes to the listener for the second choice, 0 for the first, matching the
                // contract documented on the interface.
                onSelectListener.onShare(1);
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * 0: 微信分享
         * 1:问题分享
         *
         * @param type
         */
        void onShare(int type);
    }

}
