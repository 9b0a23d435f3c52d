/*
 * Builds a form dialog in code: a vertical LinearLayout holding one single-line EditText per
 * field, with 15 dp padding on every side but the bottom. When 确定 is pressed, the trimmed texts of
 * the three fields go to the OnMsgClick callback.
 */
package com.torriNo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renrelin.frame.utils.DeviceUtil;

/**
 * Dialogs that ask the user for data.
 */
public class DialogUtils {

	/**
	 * Asks for phone, e-mail and ID number (first login) and hands them to the listener on 确定.
	 */
	public static void showPersonalMsgDialog(Context context, final OnMsgClick onMsgClick) {
		int padding = DeviceUtil.dip2px(context, 15);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, 0);
		final EditText etPhone = addField(layout, "手机号");
		final EditText etEmail = addField(layout, "邮箱");
		final EditText etUserCode = addField(layout, "身份证号");
		// Not cancelable, so back and outside taps do not close it, and 确定 is the only button, so
		// the dialog ends only through it.
		new AlertDialog.Builder(context).setTitle("完善个人信息").setView(layout)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With a null listener 确定 still closes the dialog, and the entered values
						// are dropped.
						if (onMsgClick != null) {
							// Values are trimmed but not validated; an empty field arrives as an
							// empty string.
							onMsgClick.onClick(etPhone.getText().toString().trim(),
									etEmail.getText().toString().trim(),
									etUserCode.getText().toString().trim());
						}
					}
				}).show();
	}

	/**
	 * Each call appends below the previous field, so the call order sets the order on screen:
	 * phone, e-mail, ID number.
	 */
	private static EditText addField(LinearLayout layout, String hint) {
		EditText editText = new EditText(layout.getContext());
		editText.setHint(hint);
		editText.setSingleLine(true);
		layout.addView(editText);
		return editText;
	}

	public interface OnMsgClick {
		void onClick(String phone, String email, String userCode);
	}
}
