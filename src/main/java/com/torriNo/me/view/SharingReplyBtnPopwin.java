/*
 * Presents a full-screen, dimmed reply box that brings up the soft keyboard and passes the typed
 * text to a registered listener. Callers construct it, register a CommitReplyListener, optionally
 * set the target user id and name, then show it through showAtLocation, which asks for the
 * keyboard again. Tapping the dim backdrop closes it without sending, and an empty reply keeps it
 * open with a toast.
 */
package com.torriNo.me.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;

public class SharingReplyBtnPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;


    private CommitReplyListener commitReplyListener;
    private EditText edt_content;
    private Button btn_reply;
    private LinearLayout llt_all;
    private String userId,userName;

    public SharingReplyBtnPopwin(Context context) {
        this.context = context;
        initView();
        initEvent();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // ARGB with a high alpha over black, dimming the screen behind the box.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c8000000")));
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_sharing_reply_btn, null);
        llt_all = (LinearLayout) view.findViewById(R.id.llt_all);
        edt_content = (EditText) view.findViewById(R.id.edt_content);
        btn_reply = (Button) view.findViewById(R.id.btn_reply);

        setContentView(view);

        // Together these let the popup take keyboard focus and resize its window so the input
        // stays above the keyboard.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This early request can come before the window is attached, so showAtLocation repeats it
        // once the popup is on screen.
        inputManager.showSoftInput(edt_content, InputMethodManager.SHOW_FORCED);
    }

    private void initEvent() {
        llt_all.setOnClickListener(this);
        btn_reply.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A backdrop tap skips sending and goes straight to dismiss().
        if(v != llt_all){
            if(v == btn_reply){
                if(StringUtil.isEmpty(edt_content.getText().toString())){
                    Toast.makeText(context, "请输入评论", Toast.LENGTH_SHORT).show();
                    // Returning here skips dismiss(), so the popup and any typed text remain.
                    return;
                }
                if(commitReplyListener != null){
                    // The text is read as plain characters, so the "@name " prefix placed by
                    // setUserName is sent along with the reply.
                    commitReplyListener.commit(edt_content.getText().toString(),userId);
                }
            }
        }
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edt_content, InputMethodManager.SHOW_FORCED);
    }


    public interface CommitReplyListener{
        public void commit(String content,String userId);
    }
    public void setCommitReplyListener(CommitReplyListener commitReplyListener){
        this.commitReplyListener = commitReplyListener;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public void setUserName(String userName){
        // A non-empty name prefills the box with a colored "@name" mention followed by a space,
        // replacing any existing text.
        if(!StringUtil.isEmpty(userName)){
            edt_content.setText(Html.fromHtml("<font color='#0aa1e1'>@"+userName + "</font> "));

        }
        this.userName = userName;

    }
}
