/*
 * A generic web page screen. It loads the "url" and "title" intent extras and shows a waiting
 * dialog until the page finishes or fails. Links starting with "http" open in a new
 * WebViewActivity, while other schemes load in place. A session cookie is set only for URLs that
 * LearningMapActivity.isServerUrl accepts. A JavaScript bridge named "jsObj" lets the page open a
 * share popup, and onActivityResult forwards results to that popup.
 */
package com.torriNo.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.SharePopwinView;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.JumpActivityUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 *
 * 通用网页浏览页面
 */
public class CommonWebView extends CommonActivity implements View.OnClickListener {

	private final String TAG = "CommonWebView";

	private WebView wbw_web = null;

	/**
	 * 左按钮
	 */
	private ImageButton ibtnLeft = null;

	/**
	 * 标题
	 */
	private TextView tvTopTitle = null;

	/**
	 * 显示对话框
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web_view);
		wbw_web = (WebView) findViewById(R.id.wbw_web);
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		// The dialog is created before any load starts, so the page callbacks below can always
		// dismiss it.
		dialog = DialogUtil.showDialog(this, getResources().getString(
				R.string.handler_message), getResources().getString(
				R.string.waiting));
		WebSettings set = wbw_web.getSettings();
		set.setUseWideViewPort(true);
		// JavaScript must be enabled for the page to call the jsObj bridge registered below.
		set.setJavaScriptEnabled(true);

		wbw_web.setWebViewClient(new WebViewClient() {
			// http链接在新的WebViewActivity中打开，其他链接在当前WebView中加载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http")) {
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					JumpActivityUtil.Jump(CommonWebView.this,
							WebViewActivity.class, bundle);
				} else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView's own navigation; the branch above has already
				// handled the URL.
				return true;
			}

			// 网页开始
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 网页结束
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}

			// 网页加载错误
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dialog.dismiss();
			}

		});

		wbw_web.setWebChromeClient(new WebChromeClient());

		// Exposes the @JavascriptInterface methods of jsObj to page scripts as window.jsObj.
		wbw_web.addJavascriptInterface(new jsObj(), "jsObj");

	}

	/**
	 * 加载url，title
	 */
	private void initData() {
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");

		// With no url extra nothing loads, and the title falls back to the layout's default when
		// no title is given.
		if (!StringUtil.isEmpty(url)) {
			// The session goes only to the app server, as in LearningMapActivity.
			if (LearningMapActivity.isServerUrl(url)) {
				synCookies(this, url);
			}
			wbw_web.loadUrl(url);
		}

		if (!StringUtil.isEmpty(title)) {
			tvTopTitle.setText(title);
		}
	}

	private void initEvent() {
		ibtnLeft.setOnClickListener(this);
	}

	@Override
	// 实现抽象方法
	public void onClick(View v) {
		if (v == ibtnLeft) {
			finish();
		}
	}

	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Existing session cookies are removed first, so only the current session id is attached
		// to the URL.
		cookieManager.removeSessionCookie();
		String value = HttpUtil.getSessionId(); // 获取session id
		cookieManager.setCookie(url, value);
		// Flushes the cookie store so the WebView sees the new cookie before loadUrl runs.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 分享
	 */
	private IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onError(UiError error) {
			Toast.makeText(CommonWebView.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(CommonWebView.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * 分享组件
	 */
	private SharePopwinView sharePopwin;

	private void showShare(String title, String content, String url) {
		// A popup that is already showing is dismissed and replaced, so only one is open at a
		// time.
		if (sharePopwin != null && sharePopwin.isShowing()) {
			sharePopwin.dismiss();
			sharePopwin = null;
		}

		sharePopwin = new SharePopwinView(this);

		sharePopwin.setTitle(title);
		sharePopwin.setContent(content);
		sharePopwin.setUrl(url);
		sharePopwin.setQQShareListener(qqShareListener);
		// The popup is anchored to the title-bar back button.
		sharePopwin.showView(ibtnLeft);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sharePopwin != null) {
			// Results are passed only while a popup exists. With none, they are dropped.
			sharePopwin.onActivityResult(requestCode, resultCode, data);
		}
	};

	private class jsObj {

		@JavascriptInterface
		public void shareWithUrl(final String title, final String content, final String url) {
			// Script calls arrive on the bridge thread; the popup is shown on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShare(title, content, url);
				}
			});
		}

		@JavascriptInterface
		public void gotoCouserWithId(String id, String state, String type) {
			// Only echoes the three arguments in a short toast; nothing is opened.
			showToastShort("id:" + id + "state:" + state + "type:" + type);
		}
	}
}
