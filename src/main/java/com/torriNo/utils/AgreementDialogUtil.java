/*
 * Puts the stored agreement text, rendered as HTML, into a padded TextView inside a ScrollView so
 * long text can scroll. It is shown as a dialog titled 劳务协议 whose single 确定 button has no listener
 * and only closes it.
 */
package com.torriNo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrelin.frame.utils.DeviceUtil;
import com.torriNo.main.CustomApplication;

/**
 * Shows the 《劳务协议》 text the server last sent (CustomApplication.agreement) in a dialog.
 */
public class AgreementDialogUtil {
	private Context mContext;

	public AgreementDialogUtil(Context context) {
		this.mContext = context;
	}

	public void showRedPacketDialog() {
		String content = CustomApplication.agreement;
		// Both a null field and the literal text "null" become an empty body, so the word null is
		// never shown.
		if (content == null || "null".equals(content)) {
			content = "";
		}
		// 15 dp converted to pixels for this context's density, used on all four sides.
		int padding = DeviceUtil.dip2px(mContext, 15);
		TextView textView = new TextView(mContext);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(Html.fromHtml(content));
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(textView);
		new AlertDialog.Builder(mContext).setTitle("劳务协议").setView(scrollView)
				.setPositiveButton("确定", null).show();
	}
}
