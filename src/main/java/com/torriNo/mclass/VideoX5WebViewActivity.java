/*
 * onCreate wires video support, then either shows the title bar with its back button or hides it,
 * and then loads the page; onDestroy tears the web view down after the activity's own teardown.
 */
package com.torriNo.mclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.mclass.model.CommonX5WebView;
import com.torriNo.utils.CommonActivity;

/**
 * 课程视频网页（CommonX5WebView）。url 为网址，isShowTab 为 true 时显示标题栏与标题 title。
 */
public class VideoX5WebViewActivity extends CommonActivity implements View.OnClickListener {

	private CommonX5WebView webView;
	private ImageButton ibtn_left;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_x5_webview);
		webView = (CommonX5WebView) findViewById(R.id.wbw_web);
		ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
		// Set before any load, so video support is ready for the first page.
		webView.setSupportVideo(webView.new CommonWebChromeClient());

		Intent intent = getIntent();
		if (intent.getBooleanExtra("isShowTab", false)) {
			ibtn_left.setVisibility(View.VISIBLE);
			ibtn_left.setOnClickListener(this);
			((TextView) findViewById(R.id.tv_top_title)).setText(intent.getStringExtra("title"));
		} else {
			// Without the tab, the whole top bar is hidden and the back button never gets a
			// listener.
			findViewById(R.id.top).setVisibility(View.GONE);
		}
		// A missing or empty url leaves the view without a page.
		if (!StringUtil.isEmpty(intent.getStringExtra("url"))) {
			webView.loadUrl(intent.getStringExtra("url"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ibtn_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is destroyed with the screen so it does not outlive it.
		webView.destroy();
	}
}
