/*
 * Shows one of two bundled HTML pages in a WebView under a title bar whose back button closes the
 * screen. The "type" intent extra chooses the page: "fwxy" gives the service agreement from
 * server.html, any other value the privacy terms from privacy.html.
 */
package com.torriNo.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.utils.LogUtil;
import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

public class LoginAtentionActivity extends CommonActivity {
    private ImageButton ibtnLeft = null;//左侧按钮
    private TextView tvTitle = null;
    private WebView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiesterattention);
        initViews();
    }

    private void initViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        content = (WebView) findViewById(R.id.content);
        WebSettings webSettings = content.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);

        String url = "";
        // The caller must pass a "type" extra: without it getStringExtra returns null and the
        // equals call throws.
        if (getIntent().getStringExtra("type").equals("fwxy")) {
            tvTitle.setText("服务协议");
            url = "file:///android_asset/server.html";
        } else {
            tvTitle.setText("隐私条款");
            url = "file:///android_asset/privacy.html";
        }
        // Caching is switched off and cache, history and form data are cleared before loading, so
        // each visit loads the asset page afresh, with no earlier page to go back to.
        content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        content.clearCache(true);
        content.clearCache(true);
        content.requestFocus();
        content.clearHistory();
        content.clearFormData();
        LogUtil.e("urlString", url);
        content.loadUrl(url);
        // Loading progress is only logged; no progress bar is updated.
        content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.e("加载情况", newProgress + "");
            }
        });
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Every followed link is loaded into this same WebView and the default handling is
                // skipped.
                return true;
            }
        });
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.setVisibility(View.VISIBLE);
    }
}
