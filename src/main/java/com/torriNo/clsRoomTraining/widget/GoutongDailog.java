/*
 * Confirmation dialog that asks whether the talk with the superior manager is finished. It reuses
 * the download progress layout, with the title and the progress area hidden. In onCreate its width
 * is set to 80% of the screen. OK dismisses the dialog and then calls the listener passed to the
 * constructor with which = -1. Cancel only dismisses it. setMessageText can replace the fixed
 * question, but only after onCreate has bound the views.
 */
package com.torriNo.clsRoomTraining.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;

/**
 * 描述：确认沟通完成的Dailog
 */

public class GoutongDailog extends Dialog {

    private LinearLayout progressLy;
    private View rootLy;
    private TextView titleTv;
    private TextView msgTv;
    private Button okBtn;
    private Button cancelBtn;
    /**
     * Callback for the OK button, set once in the constructor.
     */
    private OnClickListener listener;

    public GoutongDailog(Context context, OnClickListener listener, boolean cancelable) {
        super(context, R.style.CourseDtailStyle);
        this.listener = listener;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Raw screen width in pixels, used below to size the dialog.
        int width = dm.widthPixels; // 屏幕宽度
        rootLy = findViewById(R.id.dialog_progress_root);
        progressLy = (LinearLayout) findViewById(R.id.dialog_progress_ly);
        titleTv = (TextView) findViewById(R.id.dialog_progress_title);
        msgTv = (TextView) findViewById(R.id.dialog_progress_msg);
        okBtn = (Button) findViewById(R.id.dialog_progress_ok_btn);
        cancelBtn = (Button) findViewById(R.id.dialog_progress_cancel_btn);
        // With a null listener the OK button gets no click handler, so tapping it does nothing,
        // not even dismiss.
        if (listener != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The dialog is dismissed before the callback runs. The -1 passed here is the
                    // same value DialogInterface uses for its positive button.
                    listener.onClick(GoutongDailog.this,-1);
                }
            });
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        msgTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.GONE);
        progressLy.setVisibility(View.GONE);
        // The dialog takes 80% of the screen width, so a 1080 px screen gives a width of 864 px.
        rootLy.getLayoutParams().width = (int) (width * 0.8f);
        rootLy.requestLayout();
        msgTv.setText("是否确认完成与上级经理的沟通？");

    }

    /**
     * 设置对话框的 msg 消息
     */
    public void setMessageText(String text) {
        // Before onCreate has run, msgTv is null and the call is ignored.
        if (msgTv != null) {
            msgTv.setText(text);
            msgTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A separate interface from DialogInterface.OnClickListener, so the callback gets the Dialog
     * itself and a button value.
     */
    public static interface OnClickListener {

        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog The dialog that received the click.
         * @param which  The button that was clicked.
         */
        void onClick(Dialog dialog, int which);
    }
}
