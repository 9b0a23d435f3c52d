/*
 * Shows a web page whose url and title come from the starting Intent, with a back button and a
 * waiting dialog that closes when a page finishes loading. onCreate binds the views. Then initView
 * configures the WebView and exposes jsObj to page scripts, initData copies the session cookie for
 * server urls and loads the page, and initEvent wires the back button. Through jsObj, page scripts
 * can open a share popup or jump to login. Share results come back through qqShareListener and
 * onActivityResult, both tied to the current sharePopwin.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.SharePopwinView;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**********************************************************
 *  我的积分 界面
 *********************************************************/
public class MyIntegralActivity extends CommonActivity implements View.OnClickListener{
	
	private final String TAG="CommonWebView";
	private ImageButton ibtnLeft=null;
	private TextView tvTopTitle=null;
	private Dialog dialog;
	private WebView wbw_web;
	private RelativeLayout top;
	private SharePopwinView sharePopwin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web_view);
		this.wbw_web=(WebView)findViewById(R.id.wbw_web);
		this.ibtnLeft=(ImageButton)findViewById(R.id.ibtn_left);
		this.ibtnLeft.setVisibility(View.VISIBLE);
		this.tvTopTitle=(TextView)findViewById(R.id.tv_top_title);
		top=(RelativeLayout)findViewById(R.id.top);
		
		// initView must run before initData: the dialog it shows is dismissed only by the
		// WebViewClient it installs, and jsObj has to be registered before the page loads.
		initView();
		initData();
		initEvent();
	}

	private void initView(){
		dialog = DialogUtil.showDialog(MyIntegralActivity.this,
				getResources().getString(R.string.handler_message),
				getResources().getString(R.string.waiting));
		WebSettings settings=this.wbw_web.getSettings();
        settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);//支持javascript
		this.wbw_web.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs for every finished page, including later navigations, while the dialog
				// is shown only once, in initView.
				dialog.dismiss();
			}
			
		});
		this.wbw_web.setWebChromeClient(new WebChromeClient());
		// Page scripts reach the @JavascriptInterface methods of jsObj under the name jsObj.
		wbw_web.addJavascriptInterface(new jsObj(), "jsObj");
	}
	
	private void initData(){
		String url=this.getIntent().getStringExtra("url");
		String title=this.getIntent().getStringExtra("title");
		// An empty or missing url skips loading altogether, and a missing title leaves the
		// layout's own text.
		if(!StringUtil.isEmpty(url)){
			// Only urls that LearningMapActivity.isServerUrl accepts receive the app's session
			// cookie.
			if(LearningMapActivity.isServerUrl(url)){
				synCookies(this, url);
			}
			this.wbw_web.loadUrl(url);
		}
		if(!StringUtil.isEmpty(title)){
			this.tvTopTitle.setText(title);
		}
	}
	
	private void initEvent(){
		this.ibtnLeft.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==this.ibtnLeft){
			this.finish();
		}
	}
	
	/**
	 * Copies the HTTP session id held by HttpUtil into the WebView cookie store for this url.
	 * Session cookies are cleared first so an earlier session cookie is not sent alongside, then
	 * the value is set and sync writes it out.
	 */
	public static void synCookies(Context context, String url) {  
        CookieSyncManager.createInstance(context);  
        CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, HttpUtil.getSessionId());  
        CookieSyncManager.getInstance().sync();  
    }
	
	private class jsObj{
		
		@JavascriptInterface  
	    public void gotoCouserWithId(String id,String state,String type){
			showToastShort("id:"+id+"state:"+state+"type:"+type);
		}
		
		@JavascriptInterface  
	    public void shareWithUrl(final String Title,final String Abstruct, final String cover){
			// JavaScript interface calls arrive on a WebView background thread, so the popup is
			// built on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShare(Title, Abstruct, cover);
				}
			});
		}
		
		@JavascriptInterface  
	    public void goLogin(){
			Intent intent = new Intent(MyIntegralActivity.this, LoginActivity.class);
			startActivity(intent);
			finishAll();
		}
	}
	
	private void showShare(String Title,String Abstruct, String cover){
		// A popup still on screen is dismissed before a new one replaces it, so only one share
		// popup shows at a time.
		if(sharePopwin!=null&&sharePopwin.isShowing()){
			sharePopwin.dismiss();
			sharePopwin=null;
		}
		sharePopwin=new SharePopwinView(this);
		sharePopwin.setTitle(Title);
		sharePopwin.setContent(Abstruct);
		sharePopwin.setUrl(cover);
		sharePopwin.setQQShareListener(qqShareListener);
		sharePopwin.showView(ibtnLeft);
	}
	
	private IUiListener qqShareListener=new IUiListener() {

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(MyIntegralActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(MyIntegralActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the share popup only while one exists. sharePopwin is cleared only when a
		// showing popup is replaced, so the most recent popup still receives them after it closes.
		if (sharePopwin != null) {
			sharePopwin.onActivityResult(requestCode, resultCode, data);
		}
	}
}
