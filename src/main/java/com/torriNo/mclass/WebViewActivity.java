/*
 * Loads a web page into a CommonWebView and configures the screen from the launching intent's
 * extras: title, flag, isShowTab, flagFrom2 and url. The back key first steps back through the
 * page's history and only leaves the screen once there is none. Activity results go to the web
 * view's file factory when it has one, and a request 1 / result 1 pair reloads the page. The web
 * view is destroyed together with the screen.
 */
package com.torriNo.mclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.mclass.model.CommonWebView;
import com.torriNo.utils.CommonActivity;

/**
 * 通用网页页面。url 为网址，title 为标题；isShowTab 决定是否显示标题栏（未给出时有标题才显示），
 * flag 交给网页的链接跳转判断，flagFrom2 为 "3" 时作为首页页签打开，不显示返回键。
 */
public class WebViewActivity extends CommonActivity implements View.OnClickListener {

	private CommonWebView commonWebView;
	private RelativeLayout top;// 标题栏
	private ImageButton ibtn_left;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);

		commonWebView = (CommonWebView) findViewById(R.id.wbw_web);
		top = (RelativeLayout) findViewById(R.id.top);
		ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
		// 支持网页上传文件与全屏视频
		commonWebView.setSupportFile(commonWebView.new CommonWebChromeClient());

		// An empty Bundle stands in for missing extras, so each lookup below falls back to its
		// default value rather than failing on null.
		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}
		String title = b.getString("title", "");
		// The flag defaults to 1 when the caller passes none.
		commonWebView.setFlag(b.getInt("flag", 1));
		// The default is "title is non-empty", so a launch with title "" and no isShowTab extra
		// hides the bar. An explicit true shows the bar even with an empty title.
		if (b.getBoolean("isShowTab", !StringUtil.isEmpty(title))) {
			top.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_top_title)).setText(title);
			// The back button is made visible and wired only here, and only when the bar is shown.
			// A missing flagFrom2 (null) still gets the button, because the comparison is made on
			// the literal.
			if (!"3".equals(b.getString("flagFrom2"))) {
				ibtn_left.setVisibility(View.VISIBLE);
				ibtn_left.setOnClickListener(this);
			}
		} else {
			top.setVisibility(View.GONE);
		}
		String url = b.getString("url", "");
		// With no url the web view stays blank; nothing is loaded.
		if (!StringUtil.isEmpty(url)) {
			commonWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先回退网页历史
		if (keyCode == KeyEvent.KEYCODE_BACK && commonWebView.canGoBack()) {
			commonWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == ibtn_left) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The file factory is forwarded every result and filters by its own request code, so
		// results for other requests pass through it harmlessly.
		if (commonWebView.getWebFileFactory() != null) {
			commonWebView.getWebFileFactory().onActivityResult(requestCode, resultCode, data);
		}
		// 协议页（AgreementActivity）确认后返回 1，重新加载网页
		if (requestCode == 1 && resultCode == 1) {
			commonWebView.reload();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is destroyed after the superclass teardown so the screen releases it
		// together with itself.
		commonWebView.destroy();
	}
}
