/*
 * Shows a web page's video full screen. showCustomView lays the supplied video view, on a black
 * frame, over the whole window decor and hides the WebView. hideCustomView removes that frame,
 * shows the WebView again and tells the stored callback the view is gone. The context must be an
 * Activity, because both methods cast it to reach the window.
 */
package com.torriNo.mclass.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 网页视频全屏：全屏时把视频控件盖在页面最上层并隐藏 WebView，退出全屏时还原。
 */
public class VideoWebFactory {

    private Context context;
    private WebView webView;
    /**
     * This is non-null exactly while full screen is showing, and both methods use it as the state
     * flag.
     */
    private FrameLayout fullScreenView;
    private WebChromeClient.CustomViewCallback callback;

    public VideoWebFactory(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public View getVideoLoadingProgressView() {
        return new ProgressBar(context);
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // 已在全屏时不再叠加
        if (fullScreenView != null) {
            // A second request is refused by telling its own callback the view is hidden right
            // away, so the page does not wait on a view that was never shown.
            callback.onCustomViewHidden();
            return;
        }
        // The frame goes on the decor view, the window's root, so it covers the title bar and the
        // rest of the layout, not just the WebView's area.
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        fullScreenView = new FrameLayout(context);
        fullScreenView.setBackgroundColor(Color.BLACK);
        fullScreenView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(fullScreenView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The callback is kept until the view is hidden, so the page hears about it exactly once.
        this.callback = callback;
        webView.setVisibility(View.GONE);
    }

    public void hideCustomView() {
        // Without an active full-screen frame there is nothing to remove, so repeated calls do
        // nothing.
        if (fullScreenView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.removeView(fullScreenView);
        fullScreenView = null;
        webView.setVisibility(View.VISIBLE);
        // The callback is cleared after use so a later hide does not notify the page a second
        // time.
        if (callback != null) {
            callback.onCustomViewHidden();
            callback = null;
        }
    }
}
