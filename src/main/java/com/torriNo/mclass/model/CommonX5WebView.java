/*
 * Hosts web pages inside an Android WebView and turns selected in-page link clicks into native
 * screens, share popups or token-bearing page loads. Construction runs init, which configures
 * settings, strips named JavaScript bridges and installs the nested page and chrome clients.
 * CommonWebViewClient parses each clicked URL against a chain of markers, and the public flag
 * field decides whether ordinary http links open in a new WebViewActivity. CommonWebChromeClient
 * stores the page's file-upload callbacks in the shared mUM and mUMA fields and hands them to an
 * OnFileSelected listener or to the WebFileFactory set up by setSupportFile. Page load errors set
 * isError, which onPageFinished reports through OnError.
 */
package com.torriNo.mclass.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torriNo.components.SharePopwinView;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.Confirmation_Receipt_Activity;
import com.torriNo.main.HomeActivity;
import com.torriNo.main.Incentive_Activities_Activity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.AgreementActivity;
import com.torriNo.me.ShareAreaThemeActivity;
import com.torriNo.me.ShareQuestionActivity;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.Serializable;
import java.net.URLDecoder;

public class CommonX5WebView extends WebView {

	/**
	 * Single-file upload callback from the older openFileChooser path; shared with the file
	 * listener and WebFileFactory.
	 */
	private ValueCallback<Uri> mUM;
	/**
	 * Multi-file upload callback from onShowFileChooser.
	 */
	private ValueCallback<Uri[]> mUMA;
	private WebFileFactory webFileFactory;
	private VideoWebFactory videoWebFactory;
	private OnFileSelected onFileSelected;
	private SharePopwinView mSharePopwin;
	private WebSettings settings;
	public boolean isError = false;
	public OnError onError;
	private Context context;
	/**
	 * 1 (the default) makes shouldOverrideUrlLoading open ordinary http links in a new
	 * WebViewActivity; any other value lets them fall through to the later checks or load in
	 * place.
	 */
	private int flag = 1;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public CommonX5WebView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public CommonX5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public CommonX5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	/**
	 * Reports QQ share results as toasts; a cancel is silent.
	 */
	private IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object o) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "分享失败 ", Toast.LENGTH_SHORT).show();
		}
	};

	private void init() {
		settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);// 支持放大缩小
		setHorizontalScrollBarEnabled(false);// 水平不显示ScrollBar
		setVerticalScrollBarEnabled(false);// 垂直不显示ScrollBar
		settings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes every load go to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(true);

		// setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		settings.setUseWideViewPort(true);
		setWebViewSecurity();
		setWebViewClient();
		setWebViewChromeClient();
		// Exposes a JsObj instance to page scripts under the global name jsObj.
		addJavascriptInterface(new JsObj(context), "jsObj");
	}

	private void setWebViewClient() {
		setWebViewClient(new CommonWebViewClient());
	}

	private void setWebViewChromeClient() {
		setWebChromeClient(new CommonWebChromeClient());
	}

	public void setSupportVideo(CommonWebChromeClient webChromeClient) {
		setWebChromeClient(webChromeClient);
	}

	/**
	 * Needed before file uploads can reach WebFileFactory: it creates the factory, installs the
	 * given chrome client and returns this for chaining.
	 */
	public CommonX5WebView setSupportFile(CommonWebChromeClient comomwebChromeClient) {
		webFileFactory = new WebFileFactory(context);
		settings.setAllowFileAccess(true);
		setSupportVideo(comomwebChromeClient);
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnFileSelected(OnFileSelected onFileSelected) {
		this.onFileSelected = onFileSelected;
	}

	public WebFileFactory getWebFileFactory() {
		return webFileFactory;
	}

	public class CommonWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webview---------->",url);
			// indexOf > 0 matches the marker anywhere except position 0.
			if (url.indexOf("goPublish?")>0){
				// The type comes from the URL's last character only, e.g.
				// "...goPublish?id=7&type=1" gives "1" and "...&type=3" gives "2".
				String type=url.endsWith("1") ? "1" : "2";
				Intent intent=new Intent(context,Incentive_Activities_Activity.class);
				intent.putExtra("incentiveActivityId", Utils.subString(url,"/goPublish?id=","&type"));
				intent.putExtra("type",type);
				context.startActivity(intent);
			}else if (url.indexOf("goactDetail?")>0){
				// Appending "&end=1" gives the last parameter a closing marker to pass to
				// Utils.subString.
				url=url+"&end=1";
				String id=Utils.subString(url,"goactDetail?id=","&end=1");
				String token = SharedPreferUtil.getString("TorriNo", "access_token");
				Intent intent=new Intent(context,WebViewActivity.class);
				intent.putExtra("flag",1);
				intent.putExtra("url",AppConfig.baseURL + "vue/index.html#/activity?id="+id+"&token="+token);
				context.startActivity(intent);
			}else if (url.indexOf("goShare?")>0){
				url=url+"&end=1";
				String id=Utils.subString(url,"?id=","&name");
				String name=Utils.subString(url,"&name=","&rules");
				String rules=Utils.subString(url,"&rules=","&actType=");
				String actType=Utils.subString(url,"&actType=","&end=1");
				String urlShare=null;
				// actType 1, 2 and 3 choose the shareDetail, shareAct and shareIssue pages; any
				// other value leaves urlShare null.
				if ("1".equals(actType)){
					urlShare=AppConfig.baseURL + "vue/index.html#/shareDetail?id="+id;
				}else if ("2".equals(actType)){
					urlShare=AppConfig.baseURL + "vue/index.html#/shareAct?id="+id;
				}else if ("3".equals(actType)){
					urlShare=AppConfig.baseURL + "vue/index.html#/shareIssue?id="+id;
				}

				// name and rules arrive URL-encoded, so they are decoded before being shown in the
				// popup.
				showShare(URLDecoder.decode(name),URLDecoder.decode(rules),CommonX5WebView.this,urlShare);
			}else if(url.startsWith("http") && flag == 1&& !url.startsWith(AppConfig.baseURL + "goApp") && !url.startsWith(AppConfig.baseURL + "vue/agreement")){
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putBoolean("isShowTab",true);
				bundle.putString("title", "发布详情");
				JumpActivityUtil.Jump(context, WebViewActivity.class,bundle);
			}else if (url.startsWith(AppConfig.baseURL + "goApp")) {
				url=url+"&end=1";
				// "pp?name=" is the tail of "goApp?name=", so page is the name value; it is
				// trimmed before each comparison, and an unknown page opens nothing but is still
				// consumed.
				String page=Utils.subString(url,"pp?name=","&id=");
				String id=Utils.subString(url,"&id=","&url=");
				String UrlStr=Utils.subString(url,"&url=","&end=1");
				Bundle bundle = new Bundle();

				if ("onlineCourse".equals(page.trim())){
					Intent intent=new Intent(context,CourseDetailActivity.class);
					bundle.putString("courseId", id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if ("Theme".equals(page.trim())){
					Intent intent=new Intent(context,ShareQuestionActivity.class);
					bundle.putString("type","2");
					bundle.putString("themePlan",id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if ("webSite".equals(page.trim())){
					Intent intent=new Intent(context,WebViewActivity.class);
					bundle.putBoolean("isShowTab",true);
					bundle.putString("url", UrlStr);
					bundle.putInt("flagFrom", 2);
					bundle.putString("title", "学习园地");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if ("goodShare".equals(page.trim())){
					Intent intent=new Intent(context,ShareAreaThemeActivity.class);
					// Passes the static HomeActivity.themeList as a Serializable extra, so the
					// list must be serializable.
					intent.putExtra("list", (Serializable) HomeActivity.themeList);
					intent.putExtra("position", 1);
					context.startActivity(intent);
				}else if ("issue".equals(page.trim())){
					Intent intent=new Intent(context,WebViewActivity.class);
					// The target URL gets the user's token only when it points at the app's own
					// base URL.
					bundle.putString("url",appendTokenForAppHost(UrlStr));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if ("activity".equals(page.trim())){
					Intent intent=new Intent(context,WebViewActivity.class);
					bundle.putString("url",appendTokenForAppHost(UrlStr));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			} else if (url.indexOf("uploadImg?")>0) {
				String urlEnd=url+"&end=1";
				// The first three values are read from url, and objectId, the last parameter, from
				// urlEnd, whose "&end=1" serves as its end marker.
				Intent intent=new Intent(context,Confirmation_Receipt_Activity.class);
				intent.putExtra("incentiveActivityId", Utils.subString(url,"mg?id=","&messageType"));
				intent.putExtra("messageType", Utils.subString(url,"&messageType=","&objectType="));
				intent.putExtra("objectType",  Utils.subString(url,"&objectType=","&objectId"));
				intent.putExtra("objectId", Utils.subString(urlEnd,"&objectId=","&end=1"));
				context.startActivity(intent);
			} else if(url.indexOf("/vue/agreement")>0){
				url=url+"&end=1";
				String flag =Utils.subString(url,"agreement?sourceType=","&identityStatus=");
				String id = null;
				if ("studyMapList".equals(flag)){
					Utils.subString(url,"&identityStatus=","&end=1");
				}else {
					id =Utils.subString(url,"&identityStatus=","&sourceId=");
					id =Utils.subString(url,"&sourceId=","&end=1");
				}
				// The cast below requires the hosting context to be a WebViewActivity, which
				// receives the agreement result under request code 1.
				Intent intent = new Intent(context, AgreementActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				((WebViewActivity)context).startActivityForResult(intent,1);
			} else if (url.indexOf("/vue/allAct")>0){
				Bundle bundle = new Bundle();
				Intent intent=new Intent(context,WebViewActivity.class);
				// The access token is taken from shared preferences at click time.
				bundle.putString("url",AppConfig.baseURL + "/vue/index.html#/allAct?token="+SharedPreferUtil.getString("TorriNo","access_token"));
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isError = true;
		}

		@Override
		public void onPageFinished(WebView webView, String s) {
			super.onPageFinished(webView, s);
			if (onError != null) {
				if (isError) {
					webView.setVisibility(GONE);
					onError.onError(isError);
				} else {
					webView.setVisibility(VISIBLE);
					onError.onError(isError);
				}
			}
		}

	}

	public class CommonWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public View getVideoLoadingProgressView() {
			if (videoWebFactory != null) {
				return videoWebFactory.getVideoLoadingProgressView();
			} else {
				return null;
			}
		}

		@Override
		public void onHideCustomView() {
			if (videoWebFactory != null) {
				videoWebFactory.hideCustomView();
			}
		}

		public void openFileChooser(ValueCallback<Uri> console_message) {
			mUM = console_message;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			((Activity) context).startActivityForResult(Intent.createChooser(i, "File Chooser"), 103);
		}

		public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
			mUM = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			((Activity) context).startActivityForResult(Intent.createChooser(i, "File Browser"), 103);
		}

		/**
		 * This overload opens no system picker and relies on the listener or WebFileFactory to
		 * answer mUM.
		 */
		public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
			mUM = filePathCallback;
			if (onFileSelected != null) {
				onFileSelected.onSelectOne(mUM, mUMA);
			}
			if (webFileFactory != null) {
				webFileFactory.setmUM(mUM);
				webFileFactory.showPhotoSelectForOne();
			}
		}

		/**
		 * Returns true only when a listener or factory exists to answer the callback; with false
		 * the WebView treats the chooser as not shown.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			mUMA = filePathCallback;
			if (onFileSelected != null) {
				onFileSelected.onSelect(mUM, mUMA);
			}
			if (webFileFactory != null) {
				webFileFactory.setmUMA(mUMA);
				webFileFactory.showPhotoSelect();
			}
			return onFileSelected != null || webFileFactory != null;
		}

	}

	/**
	 * Both methods receive both callbacks so the listener can answer whichever one the page is
	 * waiting for.
	 */
	public interface OnFileSelected {
		void onSelect(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgs);

		void onSelectOne(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgs);
	}

	public interface OnError {
		void onError(boolean isError);
	}

	public OnError getOnError() {
		return onError;
	}

	public void setOnError(OnError onError) {
		this.onError = onError;
	}

	/**
	 * Assumes url already has a query string, e.g. baseURL + "a?id=3" becomes baseURL +
	 * "a?id=3&token=<token>"; null and foreign URLs are returned unchanged.
	 */
	private String appendTokenForAppHost(String url) {
		if (url != null && url.startsWith(AppConfig.baseURL)) {
			return url + "&token=" + SharedPreferUtil.getString("TorriNo", "access_token");
		}
		return url;
	}

	private void showShare(String title,String text,View view,String url) {
		// A popup that is still showing is dismissed first, so only one share popup is on screen;
		// a new one is built on every call.
		if (mSharePopwin != null) {
			if (mSharePopwin.isShowing()) {
				mSharePopwin.dismiss();
				mSharePopwin = null;
			}
		}

		mSharePopwin = new SharePopwinView(context);
		mSharePopwin.setTitle(title);
		mSharePopwin.setContent(text);
		mSharePopwin.setUrl(url);
		mSharePopwin.setQQShareListener(qqShareListener);
		mSharePopwin.showView(view);
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void setWebViewSecurity(){
		// Removes the named bridges from the page's JavaScript scope and turns off password
		// saving; any exception is swallowed so init still finishes.
		try{
			removeJavascriptInterface("searchBoxJavaBridge_");

			removeJavascriptInterface("accessibility");

			removeJavascriptInterface("accessibilityTraversal");

			getSettings().setSavePassword(false);

		}catch (Exception e){

		}
	}
}
