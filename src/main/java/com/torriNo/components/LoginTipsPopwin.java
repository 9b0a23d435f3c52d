/*
 * Full-screen popup with fixed HTML tip text, a confirm button and a remember checkbox. The
 * constructor inflates the layout and wires the listeners, and showView displays the popup.
 * Tapping either the backdrop container or the confirm button dismisses it. Each checkbox toggle
 * writes the preference at once rather than on dismiss.
 */
package com.torriNo.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.utils.SharedPreferUtil;

/**
 * Full-screen popup showing a login tip. Its checkbox stores "1" or "0" under isShowLoginTips in
 * the TorriNo preferences.
 */
public class LoginTipsPopwin extends PopupWindow implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Context mContext;
	private LinearLayout llt_all;
	private TextView tvw_content;
	private Button btn_comfirm;
	private CheckBox ckRemember;

	public LoginTipsPopwin(Context context) {
		this.mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popwin_login_tips, null);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// semi-transparent black backdrop
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		// Focusable, with a background set, so the popup receives key events and the back key can
		// close it while outside touches are ignored.
		this.setFocusable(true);
		initShowView(view);
		// initShowView runs on the inflated view before it becomes the content view; onClick needs
		// the fields it sets to tell the click sources apart.
		this.setContentView(view);
	}

	private void initShowView(View view) {
		llt_all = (LinearLayout) view.findViewById(R.id.llt_all);
		tvw_content = (TextView) view.findViewById(R.id.tvw_content);
		btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
		ckRemember = (CheckBox) view.findViewById(R.id.ckRemember);
		// Html.fromHtml turns the font tag into a colored span and the br tag into a line break.
		tvw_content
				.setText(Html
						.fromHtml("的同事，<font color='#0aa1e1'>请统一使用8位同事编号作为用户名登录系统！</font>密码不变,为之前自行设定密码。<br/>首次登录的同事密码为123456"));
		llt_all.setOnClickListener(this);
		btn_comfirm.setOnClickListener(this);
		ckRemember.setOnCheckedChangeListener(this);
	}

	/**
	 * 显示
	 * 
	 * @param location
	 */
	public void showView(View location) {
		// Width and height are MATCH_PARENT, so bottom gravity only anchors the window, and the
		// popup still covers the screen.
		this.showAtLocation(location, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v == llt_all || v == btn_comfirm) {
			this.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			SharedPreferUtil.setString("TorriNo",
					"isShowLoginTips", "1");
		else
			SharedPreferUtil.setString("TorriNo",
					"isShowLoginTips", "0");
	}

}
