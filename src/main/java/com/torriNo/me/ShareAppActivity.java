/*
 * Shows the app's download address and shares it through SharePopwinView. Each press of the share
 * button dismisses any open popup and builds a new one with the app name, a short pitch, the url
 * and a QQ listener. Activity results are forwarded to the current popup, and the QQ listener only
 * reports success or failure with a toast.
 */
package com.torriNo.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.torriNo.R;
import com.torriNo.components.SharePopwinView;
import com.torriNo.genneral.config.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享APP：显示下载地址，并通过分享组件发给同事
 */
public class ShareAppActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ibtnLeft;
    private Button btnShare;
    private SharePopwinView sharePopwin;
    /**
     * The url is built once in onCreate and used both for the on-screen text and for the share
     * content.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_top_title)).setText("分享APP");
        url = AppConfig.baseURL + "vue/index.html#/download";
        ((TextView) findViewById(R.id.tv_share_app_url)).setText(url);
        btnShare = (Button) findViewById(R.id.btn_share_app);
        ibtnLeft.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnShare) {
            // An open popup is dismissed before a replacement is made, so two share popups never
            // stack.
            if (sharePopwin != null && sharePopwin.isShowing()) {
                sharePopwin.dismiss();
            }
            sharePopwin = new SharePopwinView(this);
            sharePopwin.setTitle(getString(R.string.app_name));
            sharePopwin.setContent("下载" + getString(R.string.app_name) + "，随时随地学习");
            sharePopwin.setUrl(url);
            sharePopwin.setQQShareListener(qqShareListener);
            // The popup is anchored to the share button.
            sharePopwin.showView(btnShare);
        }
    }

    /**
     * A cancelled share shows nothing; only completion and error give feedback.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError error) {
            showToastShort("分享失败");
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when a popup has been created, since the popup is what
        // started the share.
        if (sharePopwin != null) {
            sharePopwin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
