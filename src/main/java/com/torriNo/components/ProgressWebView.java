/*
 * WebView that draws its own progress bar as a child view and opens each clicked link itself. The
 * chrome client shows the bar while a page loads and hides it 200 ms after progress reaches 100,
 * using the shared handler and runnable. The web client sends each link navigation back into this
 * same view.
 */
package com.torriNo.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * ProgressWebView
 * 
 * 带进度条的WebView
 */
public class ProgressWebView extends WebView {

	private WebView webView;
	private Handler handler;
	private WebViewProgressBar progressBar;

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * This is the only constructor, so creating the view needs an AttributeSet, such as the one
	 * layout inflation supplies.
	 */
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new WebViewProgressBar(context);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBar.setVisibility(View.GONE);
		addView(progressBar);

		handler = new Handler();
		webView = this;
		
		setWebChromeClient(new MyWebChromeClient());
		setWebViewClient(new MyWebClient());
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setProgress(100);
				handler.postDelayed(runnable, 200);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}

			}
			// Values below 5 are raised to 5 so the bar shows a visible sliver as soon as loading
			// starts; for example, 0 becomes 5.
			if (newProgress < 5) {
				newProgress = 5;
			}
			progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	private class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each clicked link inside this view
			// instead of handing it to another app.
			webView.loadUrl(url);
			return true;
		}
	}

}
