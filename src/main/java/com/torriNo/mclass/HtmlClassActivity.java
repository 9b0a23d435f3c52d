/*
 * Hosts a web course page in a WebView, titled from the intent's "name" extra and loaded from its
 * "webUrl" extra. Before loading, the cookie store is cleared, and the app session cookie is
 * written only when the URL points at the configured server host. The page can close the screen
 * through a JavaScript bridge. Leaving by the back key or the top-left button reports result code
 * 10.
 */
package com.torriNo.mclass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.httpUtils.HttpUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.model.CommonWebView;
import com.torriNo.utils.CommonActivity;

public class HtmlClassActivity extends CommonActivity implements View.OnClickListener {
    private ImageButton ibtnLeft = null;
    private TextView tvTitle = null;
    private CommonWebView webView = null;
    private String webUrl="";
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_class);
        Intent intent=getIntent();
        if(intent!=null){
            webUrl=intent.getStringExtra("webUrl");
            name = intent.getStringExtra("name");
        }
        initViews();
        initEvents();
    }

    private void initViews(){
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText(name);
        webView = (CommonWebView) findViewById(R.id.webView);
        webView.setSupportVideo(webView.new CommonWebChromeClient());
        webView.addJavascriptInterface(new jsObj(), "jsObj");
        // Caching is disabled, so each visit fetches the page fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Must run before loadUrl so that the first request already carries the session cookie.
        synCookies(this, webUrl);
        webView.loadUrl(webUrl);
    }

    private void initEvents(){
        ibtnLeft.setOnClickListener(this);
    }


    /**
     * 同步web页面cookie
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All existing cookies are wiped first, so only the session cookie set below remains.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // The session cookie is set only for http/https URLs whose host matches the server's host.
        if (isServerUrl(url)) {
            cookieManager.setCookie(url, HttpUtil.getSessionId() + "; Path=/");
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Null URLs return false; port and path are ignored, so any http or https address on the
     * baseURL host qualifies.
     */
    private static boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String serverHost = Uri.parse(AppConfig.baseURL).getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(serverHost);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView's page history; returning false here keeps the activity
            // open.
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            } else {
                // With no history left, the activity ends with result 10, the same code used by
                // the top-left button.
                setResult(10);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if(v == ibtnLeft){
            // Asks the page to run its suspend function before the activity finishes.
            webView.loadUrl("javascript:invokeInvokeSuspendAll();");
            setResult(10);
            finish();
        }
    }

    private class jsObj {
        @JavascriptInterface
        public void scormBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HtmlClassActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown.
        webView.destroy();
    }
}
