/*
 * Hosts a web question-and-answer page in a CommonWebView with pull-to-refresh and bridges it to
 * native screens. The url comes from the Intent, and page scripts call jsObj to share, log in
 * again, open tutoring details or the question editor, and step back in history. In-page
 * navigations are loaded in place and remembered in now_url, so a refresh reloads the latest page.
 * A receiver registered in onCreate and unregistered in onDestroy handles keyboard-listener
 * toggles, a red-dot badge, a knowledge-share shortcut, and recording a finished share for theme
 * "2".
 */
package com.torriNo.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.SharePopwinView;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.model.CommonWebView;
import com.torriNo.me.model.AndroidBug5497Workaround;
import com.torriNo.tutoring.TutoringDetailActivity;
import com.torriNo.utils.CommonActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**********************************************************
 *  个人问答界面
 *********************************************************/
public class MyQuestionActivity extends CommonActivity implements View.OnClickListener, View.OnTouchListener,AndroidBug5497Workaround.OnKeybroadListener{
	
	private final String TAG="CommonWebView";
	private CommonWebView wbw_web;
	
	private RefreshLayout refresh;
	private FrameLayout top;
	
	/**
	 * The last url navigated to inside the page. It stays null until the first in-page navigation,
	 * and until then a refresh falls back to reload.
	 */
	private String now_url;
	
	private AndroidBug5497Workaround keyboardHandle;
	
	private SharePopwinView sharePopwin;
	
	private ImageView ivw_red_dot;
	
	/**
	 * These are set on ACTION_DOWN, and onTouch compares them with later move positions to tell
	 * vertical drags from horizontal ones.
	 */
	private float start_x=0f;//手指按下x坐标点
	private float start_y=0f;//手指按下y坐标点
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// Created with this activity as its OnKeybroadListener; its layout listener is attached or
		// removed later by broadcast.
		keyboardHandle=new AndroidBug5497Workaround(this,this);
		this.wbw_web=(CommonWebView)findViewById(R.id.wbw_web);
		top=(FrameLayout) findViewById(R.id.top);
		top.setVisibility(View.GONE);
		refresh=(RefreshLayout)findViewById(R.id.refresh);
		// Resizes the window for the soft keyboard and keeps the keyboard hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		initData();
		initEvent();
		initBroadcast();
	}

	private void initView(){
		ivw_red_dot=(ImageView) findViewById(R.id.ivw_red_dot);
		this.wbw_web.setWebViewClient(this.wbw_web.new CommonWebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url in this same WebView and returning true keeps every link inside
				// the page, and it also records the url for refresh.
				view.loadUrl(url);
				now_url = url;
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Network images are allowed again once a page is done. The refresh spinner is
				// also completed here, after pull refreshes and plain navigations alike.
				wbw_web.getSettings().setBlockNetworkImage(false);
				refresh.completeRefresh();
			}
			
		});
		wbw_web.setSupportFile(wbw_web.new CommonWebChromeClient());
		wbw_web.addJavascriptInterface(new jsObj(), "jsObj");
		wbw_web.setOnTouchListener(this);
		// With LOAD_NO_CACHE, every load, including a refresh, is fetched from the network.
		wbw_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	private void initData(){
		String url=getIntent().getStringExtra("url");
		getIntent().getStringExtra("title");
		if(!StringUtil.isEmpty(url)){
			if(LearningMapActivity.isServerUrl(url)){
				synCookies(this, url);
			}
			wbw_web.loadUrl(url);
		}
	}
	
	private void initEvent(){
		refresh.setRefreshListener(refreshListener);
	}
	
	private void initBroadcast(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("action.myquestion.setKeyBroadListener");
		filter.addAction("action.load.share.knowledge");
		filter.addAction("action.weixin.share");
		filter.addAction("acton.show.myself.msg.red");
		// Registered as not exported, so other apps cannot deliver these actions to the receiver.
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	private RefreshListener refreshListener=new RefreshListener() {
		@Override
		public void onRefresh(RefreshLayout refresh) {
			if(!StringUtil.isEmpty(now_url)){
				wbw_web.loadUrl(now_url);
			}else{
				wbw_web.reload();
			}
		}
	};
	
	private class jsObj{
		
		@JavascriptInterface  
	    public void gotoCouserWithId(String id,String state,String type){
			showToastShort("id:"+id+"state:"+state+"type:"+type);
		}
		
		@JavascriptInterface  
	    public void shareWithUrl(final String Title,final String Abstruct, final String cover,final String themePlan,final String questionId){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The page passes a cover path, and baseURL is prefixed to it to form the url
					// handed to the popup.
					showShare(Title, Abstruct, AppConfig.baseURL + cover,themePlan,questionId);
				}
			});
		}
		
		@JavascriptInterface  
	    public void loginWithMessage(String message){
			Toast.makeText(MyQuestionActivity.this, message, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(MyQuestionActivity.this, LoginActivity.class);
			startActivity(intent);
			ActivityHistory.removeAll();
		}
		
		@JavascriptInterface  
	    public void alert(String msg){
			Toast.makeText(MyQuestionActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		
		@JavascriptInterface  
	    public void goCoachWithId(String id){
			Intent intent=new Intent(MyQuestionActivity.this,TutoringDetailActivity.class);
			intent.putExtra("tutoringId",id);
			intent.putExtra("type","3");
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void back(){
			// WebView history has to be used on the UI thread, so the step back is posted there;
			// with no history it does nothing.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(wbw_web.canGoBack()){
						wbw_web.goBack();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void askQuestion(String themePlan){
			Intent intent=new Intent(MyQuestionActivity.this,ShareQuestionActivity.class);
			intent.putExtra("type", themePlan);
			startActivity(intent);
		}
	}
	
	/**
	 * Clears every cookie, not only session ones, before setting the session id. It also adds
	 * Path=/ so the cookie applies to every path on that host.
	 */
	public void synCookies(Context context, String url) {  
        CookieSyncManager.createInstance(context);  
        CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, HttpUtil.getSessionId()+"; Path=/");  
        CookieSyncManager.getInstance().sync();
    }
	
	private void showShare(String Title,String Abstruct, String cover,String themePlan,String questionId){
		// A popup still showing is dismissed before it is replaced, keeping one popup at a time.
		if(sharePopwin!=null&&sharePopwin.isShowing()){
			sharePopwin.dismiss();
			sharePopwin=null;
		}
		sharePopwin=new SharePopwinView(this);
		sharePopwin.setTitle(Title);
		sharePopwin.setContent(Abstruct);
		sharePopwin.setUrl(cover);
		// themeId and questionId are stored on the popup so the weixin share broadcast can read
		// them back later.
		sharePopwin.setThemeId(themePlan);
		sharePopwin.setQuestionId(questionId);
		sharePopwin.setQQShareListener(qqShareListener);
		sharePopwin.showView(wbw_web);
	}
	
	private IUiListener qqShareListener=new IUiListener() {

		@Override
		public void onComplete(Object arg0) {
			showToastShort("分享成功");
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onError(UiError arg0) {
			showToastShort("分享失败");
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(sharePopwin!=null){
			sharePopwin.onActivityResult(requestCode, resultCode, data);
		}
		// The share popup and the web view's file factory are checked independently, and each one
		// present gets every result.
		if(wbw_web.getWebFileFactory()!=null){
			wbw_web.getWebFileFactory().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("action.myquestion.setKeyBroadListener".equals(action)){
				// isListener true attaches the keyboard layout listener, while false or a missing
				// extra removes it.
				if(intent.getBooleanExtra("isListener", false)){
					keyboardHandle.setOnGlobalLayoutListener();
				}else{
					keyboardHandle.removeOnGlobalLayoutListener();
				}
			}else if("acton.show.myself.msg.red".equals(action)){
				// isShow carries a View visibility constant, and when it is missing the dot falls
				// back to GONE.
				int isShow = intent.getIntExtra("isShow",View.GONE);
				ivw_red_dot.setVisibility(isShow);
			}else if("action.load.share.knowledge".equals(action)){
				Intent intent2=new Intent(MyQuestionActivity.this, ShareQuestionActivity.class);
				// askQuestion passes only type, but this shortcut sets both type and themePlan to
				// "2".
				intent2.putExtra("type", "2");
				intent2.putExtra("themePlan", "2");
				startActivity(intent2);
			}else if("action.weixin.share".equals(action)){
				// the share may have been started from another screen
				if(sharePopwin==null)
					return;
				String themeId = sharePopwin.getThemeId();
				String questionId = sharePopwin.getQuestionId();
				// Only a share from theme "2" is recorded on the server; for example, a popup made
				// with themePlan "1" is ignored.
				if("2".equals(themeId))
					saveShare(themeId, questionId);
			}
		}
	};
	
	/**
	 * Records the share of questionId on the server with a GET request, and the task shows a
	 * dialog while it runs.
	 */
	private void saveShare(String themeId,String questionId){
		HttpParam param=new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/app/questionArea!saveShare.action?questionId="+questionId);
		ModelTask task=new ModelTask(param, this, null, 3);
		task.setNeedShowDialog(true);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int percent) {
				
			}
			
			@Override
			public void success(Object model) {
				try {
					// The success value is taken as the raw response string and parsed as JSON.
					// err_code is read from the error object, and any cast or parse failure falls
					// into the catch.
					JSONObject json=new JSONObject((String) model);
					String err_code=json.optJSONObject("error").optString("err_code");
					if("0".equals(err_code)){
						
					}else{
						
					}
				} catch (Exception e) {
					
				}
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException exception) {
				
			}
		});
		task.execute();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			start_x=event.getX();
			start_y=event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float move_x=event.getX();
			float move_y=event.getY();
			float new_x=Math.abs(move_x-start_x);
			float new_y=Math.abs(move_y-start_y);
			// A mostly vertical move, such as dx 5 and dy 20, stops parent views from taking the
			// gesture so the page itself scrolls. Horizontal moves leave interception as it was.
			if(new_y>new_x) {
				WebView view = (WebView) v;
				view.requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		// Returning false lets the WebView still handle every event itself.
		return false;
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in initBroadcast, which runs from onCreate.
		unregisterReceiver(receiver);
	}
	@Override
	public void onKeybroadChange(boolean isShown) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and only closes the screen when no history is left.
		if(keyCode==KeyEvent.KEYCODE_BACK&&wbw_web.canGoBack()){
			wbw_web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
