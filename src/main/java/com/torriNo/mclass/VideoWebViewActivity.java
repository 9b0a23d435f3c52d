/*
 * Shows a web page from the "url" extra inside a CommonWebView that supports video through its own
 * chrome client. The title bar is shown only when the "isShowTab" extra is true, and it is hidden
 * in landscape. The screen registers with EventBus so that an "action_refresh" string posted
 * anywhere reloads the page. The back key is handed to the page's androidBack script. The
 * WebView's timers pause and resume with the screen, and the WebView is detached and destroyed
 * when the screen ends.
 */
package com.torriNo.mclass;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.mclass.model.CommonWebView;
import com.torriNo.utils.CommonActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：web
 * 
 */

public class VideoWebViewActivity extends CommonActivity implements View.OnClickListener {

	private CommonWebView commonWebView;
	private RelativeLayout top;// 标题栏
	private ImageButton ibtn_left;// 返回键

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_common_webview);
		
		// Added to ActivityHistory so other code that works on that list can reach this screen.
		ActivityHistory.add(VideoWebViewActivity.this);

		commonWebView = (CommonWebView) findViewById(R.id.wbw_web);
		top = (RelativeLayout) findViewById(R.id.top);
		ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);

		commonWebView.setSupportVideo(commonWebView.new CommonWebChromeClient());

		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Missing extras fall back to an empty url, no title bar and an empty title, and an
			// empty url leaves the view blank.
			String url = b.getString("url", "");
			boolean isShowTab = b.getBoolean("isShowTab", false);
			String title = b.getString("title", "");

			if (!StringUtil.isEmpty(url)){
				Log.i("url", url);
				commonWebView.loadUrl(url);
			}
					
			if (isShowTab) {
				//顶部标题栏
				top.setVisibility(View.VISIBLE);
				ibtn_left.setVisibility(View.VISIBLE);
				ibtn_left.setOnClickListener(this);
				if (!StringUtil.isEmpty(title)){
					TextView name = (TextView) this.findViewById(R.id.tv_top_title);
					name.setText(title);
				}
			} else {
				top.setVisibility(View.GONE);
			}

		}
		initData();
	}
	
	private void initData() {
		// EventBus...
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);  
		}
		
	}
	
	// 收到消息 
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void event_Call(String action) {
		// Compares the constant against the argument so a null action does not throw.
		if ("action_refresh".equals(action)) {
			commonWebView.reload();
		}
	}
	// 返回键交给网页处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key repeats are ignored, so only the first press reaches the page; the
		// screen never closes from the back key itself, only if the page's script closes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            	commonWebView.loadUrl("javascript:androidBack()");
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
	public void onDestroy() {
		super.onDestroy();
		// 解注册
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if (commonWebView != null) {
			try {
				// The WebView is detached from its parent before destroy so the view tree no
				// longer holds it while it is torn down.
				ViewParent parent = commonWebView.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(commonWebView);
				}
				commonWebView.stopLoading();
				commonWebView.getSettings().setJavaScriptEnabled(false);
				commonWebView.clearHistory();
				commonWebView.clearView();
				commonWebView.removeAllViews();
				// Any error in the teardown is swallowed so onDestroy always completes.
				commonWebView.destroy();
			} catch (Throwable ex) {
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape always hides the title bar; portrait shows it again unless isShowTab hid it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			top.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
			Bundle b = getIntent().getExtras();
			if (b == null || b.getBoolean("isShowTab", false)) {
				top.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// WebView timers are shared across the process, so this pauses script timers for every
		// WebView, and onResume restarts them.
		commonWebView.pauseTimers();
		  if(isFinishing()) {
	            // When finishing, a blank page and an empty content view stop any playing video or
	            // audio before onDestroy runs.
	            commonWebView.loadUrl("about:blank");
	            setContentView(new FrameLayout(this));
	      }
	}
	@Override
	protected void onResume() {
		super.onResume();
		commonWebView.resumeTimers();
	}
	
	
}
