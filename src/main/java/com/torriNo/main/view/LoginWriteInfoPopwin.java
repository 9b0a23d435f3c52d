/*
 * Shows a full-screen input popup and hands the three entered values to a registered listener. The
 * constructor inflates the layout and fills the fields in one pass, so the stored values are read
 * only once, when the popup is built. Taps on the background layout or cancel close it. Confirm
 * runs the checks and, when they pass, calls the listener without closing the window.
 */
package com.torriNo.main.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;

/**
 * Full-screen popup asking for email, phone and ID number. Fields are prefilled from the
 * "TorriNo" preferences. Values reach the listener only after all three pass validation.
 */
public class LoginWriteInfoPopwin extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private OnSelectListener onSelectListener;
    private Button btn_comfirm, btn_cancel;
    private EditText edt_email, edt_phone, ed_idNumber;
    private RelativeLayout llt_all;

    public LoginWriteInfoPopwin(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwin_login_write_info, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets a half-transparent dark backdrop; outside touches do not dismiss, so closing always
        // goes through onClick.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setOutsideTouchable(false);
        setTouchable(true);
        setFocusable(true);
        initShowView(view);
        setContentView(view);
    }

    private void initShowView(View view) {
        String phone = SharedPreferUtil.getString("TorriNo", "phone");
        String email = SharedPreferUtil.getString("TorriNo", "email");
        String idNumber = SharedPreferUtil.getString("TorriNo", "idNumber");
        llt_all = (RelativeLayout) view.findViewById(R.id.llt_all);
        btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        edt_email = (EditText) view.findViewById(R.id.edt_email);
        edt_email.setLongClickable(false);
        edt_phone = (EditText) view.findViewById(R.id.edt_phone);
        ed_idNumber = (EditText) view.findViewById(R.id.ed_idNumber);
        // Empty or missing stored values leave the field untouched.
        if (!StringUtil.isEmpty(email)) {
            edt_email.setText(email);
        }
        if (!StringUtil.isEmpty(phone)) {
            edt_phone.setText(phone);
        }
        if (!StringUtil.isEmpty(idNumber)) {
            ed_idNumber.setText(idNumber);
        }
        llt_all.setOnClickListener(this);
        btn_comfirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    public void showView(View parent){
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm closes the popup, which here means the background layout or
        // cancel.
        if (v != btn_comfirm) {
            dismiss();
        } else if (v == btn_comfirm) {
            String email = edt_email.getText().toString().trim();
            String phone = edt_phone.getText().toString().trim();
            // The ID number is upper-cased before checking, so lowercase letters are accepted and
            // reach the listener upper-cased.
            String idNumber = ed_idNumber.getText().toString().trim().toUpperCase();
            // Checks run in the order email, phone, ID; the first failure shows a toast and
            // returns, so only one message appears per tap. Phone is checked only for exactly 11
            // characters after trimming, not for digits.
            if (StringUtil.isEmpty(email) || !StringUtil.Email(email)) {
                ToastUtils.showShort("请输入正确邮箱");
                return;
            } else if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
                ToastUtils.showShort("请输入正确手机号");
                return;
            } else if (StringUtil.isEmpty(idNumber) || !StringUtil.isIdCard(idNumber)) {
                ToastUtils.showShort("请输入正确身份证号");
                return;
            }
            // Requires setOnSelectListener to have been called first; this branch does not dismiss
            // the popup. Arguments are passed in phone, email, ID order, which differs from the
            // field order.
            onSelectListener.onSelect(phone, email, idNumber);
        }
    }

    public interface OnSelectListener {
        void onSelect(String phone, String email, String idNumber);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }
}
