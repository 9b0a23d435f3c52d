/*
 * Custom WebView that sets up script-enabled pages, intercepts navigation to turn known URL
 * patterns into native screens, and hosts JS dialogs, fullscreen video and file choosing. Each
 * constructor stores the context and runs init, which applies the settings and installs the
 * default inner client pair. setSupportVideo or setSupportFile can later swap in a caller-made
 * chrome client and create the video and file factories that the chrome callbacks check for.
 * CommonWebViewClient routes navigations using the outer flag, the context and the stored access
 * token. Page errors pass through the shared isError field to the OnError listener when a page
 * finishes.
 */
package com.torriNo.mclass.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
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

public class CommonWebView extends WebView {

    private WebSettings settings;
    /**
     * Single-Uri upload callback stored by the openFileChooser overloads and handed to
     * onFileSelected and webFileFactory.
     */
    private ValueCallback<Uri> mUM;
    /**
     * Multi-Uri callback stored by onShowFileChooser. Both listener methods receive it alongside
     * mUM, so either may be null or still hold an earlier request's callback.
     */
    private ValueCallback<Uri[]> mUMA;
    private OnFileSelected onFileSelected; //文件选择回调
    private VideoWebFactory videoWebFactory; //视频工厂
    public OnError onError; //页面错误回调
    private WebFileFactory webFileFactory; //文件操作工厂
    /**
     * Set only by onReceivedError and read in onPageFinished. Nothing in this class sets it back
     * to false.
     */
    public boolean isError = false; //页面是否加载出错
    private Context context;
    private SharePopwinView mSharePopwin;
    /**
     * Route switch read by shouldOverrideUrlLoading. Only while it is 1 do authentication and
     * h5/subordinate URLs open a new WebViewActivity; any other value lets them fall through to
     * later branches, usually to loadUrl here.
     */
    private int flag = 1;

    public CommonWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Runs from every constructor right after super, so the settings and default clients apply
     * before any URL loads. The jsObj bridge is added last, after setWebViewSecurity has removed
     * the three named interfaces.
     */
    private void init(){
        settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON); //支持插件
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setSupportZoom(true); // 支持缩放
        setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置缓存模式
        settings.setDomStorageEnabled(true); // 开启DOM storage API 功能
        settings.setSupportMultipleWindows(true); //支持多窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //容器http和https兼容问题
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setUseWideViewPort(true); //适配
        setWebViewSecurity();
        setWebViewClient();
        setWebViewChromeClient();
        this.addJavascriptInterface(new JsObj(context), "jsObj"); //js支持
    }

    //设置WebViewClient
    private void setWebViewClient() {
        setWebViewClient(new CommonWebViewClient());
    }

    //设置WebChromeClient
    private void setWebViewChromeClient() {
        setWebChromeClient(new CommonWebChromeClient());
    }

    //设置视频工厂
    public void setSupportVideo(CommonWebChromeClient commonWebChromeClient) {
        // Replaces the default chrome client from init with the caller's. CommonWebChromeClient is
        // an inner class, so it must be built on this view (view.new CommonWebChromeClient()). Its
        // video callbacks do nothing until videoWebFactory exists.
        videoWebFactory = new VideoWebFactory(context, this);
        setWebChromeClient(commonWebChromeClient);
    }

    //设置文件工厂
    public CommonWebView setSupportFile(CommonWebChromeClient commonWebChromeClient) {
        // Creating the factory makes onShowFileChooser return true and show the photo picker. The
        // setSupportVideo call below also installs the chrome client, so this call alone enables
        // both features; it returns this for chaining.
        webFileFactory = new WebFileFactory(context);
        //支持文件上传
        getSettings().setAllowFileAccess(true);
        setSupportVideo(commonWebChromeClient);
        return this;
    }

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

    public OnError getOnError() {
        return onError;
    }

    public void setOnError(OnError onError) {
        this.onError = onError;
    }

    /**
     * 文件选择接口
     */
    public interface OnFileSelected {

        void onSelect(ValueCallback<Uri> mUM1, ValueCallback<Uri[]> mUMA1);

        void onSelectOne(ValueCallback<Uri> mUM, ValueCallback<Uri[]> mUMA);
    }

    //WebChromeClient  处理 js 回调过程
    public class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true keeps the page blocked until result is answered. The dialog cannot be
            // cancelled, so OK is the only way out and confirm is always reached.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.create();
            builder.setCancelable(false);
            builder.show();
            return true;
        }

        //这部分是confirm弹框的处理
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Same pattern as the alert, with Cancel mapped to result.cancel so the page's
            // confirm() sees false. Back-press dismissal is off, so one of the two buttons always
            // answers.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.create();
            builder.setCancelable(false);
            builder.show();
            return true;
        }


        //这部分是视频处理
        @Override
        public View getVideoLoadingProgressView() {
            // Returning null lets WebView fall back to its default loading view when no video
            // factory was set.
            return videoWebFactory != null ? videoWebFactory.getVideoLoadingProgressView() : null;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Without a factory the fullscreen request is ignored and the callback is never
            // invoked.
            if (videoWebFactory != null) videoWebFactory.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if (videoWebFactory != null) videoWebFactory.hideCustomView();
        }


        //以下是文件选择处理

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // These overloads are not overrides; older WebView versions look them up by name. The
            // first two launch a system GET_CONTENT chooser for any type with request code 103.
            // The cast requires an Activity context, and the pick returns to that Activity's
            // onActivityResult.
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Chooser"), 103);

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // acceptType is ignored, and the raw ValueCallback is stored in the typed field
            // without a check.
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Browser"), 103);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Starts no intent itself: it notifies the listener first, then the factory. If
            // neither is set, the callback is stored but nothing opens.
            mUM = uploadMsg;
            if (onFileSelected != null) onFileSelected.onSelectOne(mUM, mUMA);
            if (webFileFactory != null) {
                webFileFactory.setmUM(mUM);
                webFileFactory.showPhotoSelectForOne();
            }

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // 记录下回调
            mUMA = uploadMsg;
            // Both callbacks are passed; mUM may still hold a callback from an earlier single-file
            // request.
            if (onFileSelected != null) onFileSelected.onSelect(mUM, mUMA);
            if (webFileFactory != null) {
                webFileFactory.setmUMA(mUMA);
                webFileFactory.showPhotoSelect();
            }
            // Returning false tells WebView that no chooser was shown. True means the listener or
            // factory now owns answering uploadMsg.
            return onFileSelected != null || webFileFactory != null;
        }
    }

    //监听网页是否报错
    public interface OnError {
        void onError(boolean isError);
    }

    public class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Branches are tested in order and the first match wins. indexOf(...) > 0 needs the
            // marker after position 0, so a URL starting with it falls through. Every path returns
            // true, so WebView never navigates on its own; unmatched URLs go to loadUrl in this
            // same view.
            Log.i("webview---------->", url);
            if (url.indexOf("goPublish?") > 0) {
                String type;
                // Type comes only from the last character. A URL ending in type=1 gives 1; any
                // other ending, such as type=3, gives 2.
                if (url.endsWith("1"))
                    type = "1";
                else type = "2";
                Intent intent = new Intent(context, Incentive_Activities_Activity.class);
                // The id is taken with Utils.subString between the /goPublish?id= and &type
                // markers.
                intent.putExtra("incentiveActivityId", Utils.subString(url, "/goPublish?id=", "&type"));
                intent.putExtra("type", type);
                context.startActivity(intent);
            } else if (url.indexOf("goactDetail?") > 0) {
                // Appending &end=1 gives the last query field a closing marker for
                // Utils.subString; later branches use the same step.
                url += "&end=1";
                String access_token = SharedPreferUtil.getString("TorriNo", "access_token");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("flag", 1);
                // Rebuilds the page as the vue activity route with the stored access token, and
                // passes flag 1 to the new WebViewActivity.
                intent.putExtra("url", AppConfig.baseURL + "vue/index.html#/activity?id=" + Utils.subString(url, "goactDetail?id=", "&end=1") + "&token=" + access_token);
                context.startActivity(intent);
            } else if (url.indexOf("goShare?") > 0) {
                url += "&end=1";
                String id = Utils.subString(url, "?id=", "&name");
                String name = Utils.subString(url, "&name=", "&rules");
                String rules = Utils.subString(url, "&rules=", "&actType=");
                // Example: goShare?id=7&name=A&rules=B&actType=2 becomes ...&actType=2&end=1. The
                // markers delimit actType as 2, so the share link is the shareAct route for id 7.
                String actType = Utils.subString(url, "&actType=", "&end=1");
                String shareUrl = null;
                // Any actType other than 1, 2 or 3 leaves shareUrl null, and it is still passed to
                // the popup.
                if ("1".equals(actType))
                    shareUrl = AppConfig.baseURL + "vue/index.html#/shareDetail?id=" + id;
                else if ("2".equals(actType))
                    shareUrl = AppConfig.baseURL + "vue/index.html#/shareAct?id=" + id;
                else if ("3".equals(actType))
                    shareUrl = AppConfig.baseURL + "vue/index.html#/shareIssue?id=" + id;
                // name and rules go through the one-argument URLDecoder.decode, which uses the
                // platform default charset.
                showShare(URLDecoder.decode(name), URLDecoder.decode(rules), CommonWebView.this, shareUrl);
            } else if (url.indexOf("myTask.html") > 0 || url.indexOf("map/map-record") > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("isShowTab", false);
                // Opens the same URL in a new WebViewActivity without the tab bar instead of
                // navigating here.
                JumpActivityUtil.Jump(context, WebViewActivity.class, bundle);
            } else if (url.startsWith(AppConfig.baseURL + "goApp")) {
                url += "&end=1";
                // The pp?name= marker matches the tail of goApp?name=. The fields are read in the
                // order name, id, url.
                String name = Utils.subString(url, "pp?name=", "&id=");//名称
                String id = Utils.subString(url, "&id=", "&url=");//id
                String url1 = Utils.subString(url, "&url=", "&end=1");//url
                Bundle bundle = new Bundle();
                // name is trimmed before each comparison. A name matching none of the six leaves
                // the bundle unused and nothing opens, yet true is still returned.
                if ("onlineCourse".equals(name.trim())) { //课程
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    bundle.putString("courseId", id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if ("Theme".equals(name.trim())) { //案例中心
                    Intent intent = new Intent(context, ShareQuestionActivity.class);
                    bundle.putString("type", "2");
                    bundle.putString("themePlan", id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if ("webSite".equals(name.trim())) { //学吧链接
                    Intent intent = new Intent(context, WebViewActivity.class);
                    bundle.putBoolean("isShowTab", true);
                    bundle.putString("url", url1);
                    bundle.putInt("flagFrom", 2);
                    bundle.putString("title", "星辰学吧");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if ("goodShare".equals(name.trim())) { //好案例
                    Intent intent = new Intent(context, ShareAreaThemeActivity.class);
                    // Passes the static HomeActivity.themeList cast to Serializable; a list type
                    // that is not Serializable fails this cast at runtime.
                    intent.putExtra("list", (Serializable) HomeActivity.themeList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                } else if ("issue".equals(name.trim())){ //互动问答（不带分享的）
                    Intent intent = new Intent(context,WebViewActivity.class);
                    // The token is appended only when url1 shares scheme and host with
                    // AppConfig.baseURL, so URLs on other hosts are passed through unchanged.
                    bundle.putString("url", isAppServerUrl(url1) ? url1 + "&token="+SharedPreferUtil.getString("TorriNo","access_token") : url1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else if ("activity".equals(name.trim())) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    bundle.putString("url", isAppServerUrl(url1) ? url1 + "&token=" + SharedPreferUtil.getString("TorriNo", "access_token") : url1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } else if (url.indexOf("uploadImg?") > 0) {
                // Only the objectId lookup uses the extended copy; the earlier fields each end at
                // the next parameter's marker in the unmodified URL.
                String endUrl = url + "&end=1";
                Intent intent = new Intent(context, Confirmation_Receipt_Activity.class);
                intent.putExtra("incentiveActivityId", Utils.subString(url, "mg?id=", "&messageType"));
                intent.putExtra("messageType", Utils.subString(url, "&messageType=", "&objectType="));
                intent.putExtra("objectType", Utils.subString(url, "&objectType=", "&objectId"));
                intent.putExtra("objectId", Utils.subString(endUrl, "&objectId=", "&end=1"));
                context.startActivity(intent);
            } else if (url.indexOf("/vue/agreement") > 0) {
                url += "&end=1";
                // sourceId stays null for studyMapList and is read from the sourceId field
                // otherwise.
                String sourceType = Utils.subString(url, "agreement?sourceType=", "&identityStatus=");
                String sourceId = null;
                if ("studyMapList".equals(sourceType)) {
                    Utils.subString(url, "&identityStatus=", "&end=1");
                } else {
                    Utils.subString(url, "&identityStatus=", "&sourceId=");
                    sourceId = Utils.subString(url, "&sourceId=", "&end=1");
                }
                // The result returns with request code 1, and the cast below needs the context to
                // be a WebViewActivity.
                Intent intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("flag", sourceType);
                intent.putExtra("id", sourceId);
                ((WebViewActivity) context).startActivityForResult(intent, 1);
            } else if (url.indexOf("/vue/allAct") > 0) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, WebViewActivity.class);
                // Ignores the matched URL and opens the fixed allAct route, with the access token
                // as its first query parameter.
                bundle.putString("url", AppConfig.baseURL + "/vue/index.html#/allAct" + "?token=" + SharedPreferUtil.getString("TorriNo", "access_token"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
            else if (flag==1 && url.indexOf("authentication")>0){
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("isShowTab", true);
                if (url.indexOf("report_send")>0) {
                    bundle.putString("title", "我发出的报告");
                }else if (url.indexOf("report_receive")>0){
                    bundle.putString("title", "我收到的报告");
                }else if (url.indexOf("ranking_list")>0){
                    bundle.putString("title", "尖兵营荣誉榜");
                }else if (url.indexOf("type=1")>0){
                    bundle.putString("title", "创建自检");
                }else if (url.indexOf("type=2")>0){
                    bundle.putString("title", "创建认证");
                }else if (url.indexOf("type=3")>0){
                    bundle.putString("title", "创建尖兵营认证");
                }
                else if (url.indexOf("report_draft")>0){
                    bundle.putString("title", "草稿箱");
                }
                else if (url.indexOf("honor_list")>0){
                    bundle.putString("title", "尖兵荣誉榜");
                }
                JumpActivityUtil.Jump(context, WebViewActivity.class, bundle);
                // After opening the sent-reports page, the current screen is finished.
                if (url.indexOf("report_send")>0) {
                    ((Activity)context).finish();
                }
            } else if (flag==1 && url.indexOf("h5/subordinate")>0){
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("isShowTab", false);
                JumpActivityUtil.Jump(context, WebViewActivity.class, bundle);
            } else if (url.indexOf("independent_exam_edit.html?")>0) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("isShowTab", false);
                JumpActivityUtil.Jump(context, WebViewActivity.class, bundle);
            } else {
                //在当前页面加载网页
                loadUrl(url);
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only marks the flag; visibility and the listener call wait for onPageFinished.
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // With no listener set, visibility is left as is. Otherwise the view is hidden on
            // error and shown when there is none, and the listener gets the flag either way.
            if (onError != null) {
                if (isError) {
                    view.setVisibility(View.GONE);
                    onError.onError(isError);
                } else {
                    view.setVisibility(View.VISIBLE);
                    onError.onError(isError);
                }
            }

        }
    }

    /**
     * Compares only scheme and host, ignoring case, port and path. A null url, or one with no
     * scheme or host, gives false.
     */
    private static boolean isAppServerUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url.trim());
        Uri server = Uri.parse(AppConfig.baseURL);
        return server.getScheme().equalsIgnoreCase(uri.getScheme()) && server.getHost().equalsIgnoreCase(uri.getHost());
    }

    private void showShare(String title, String content, View v, String url) {
        // Any popup still showing is dismissed first, so only one share popup is open at a time. A
        // fresh SharePopwinView is built on each call.
        if (mSharePopwin != null && mSharePopwin.isShowing()) {
            mSharePopwin.dismiss();
            mSharePopwin = null;
        }
        mSharePopwin = new SharePopwinView(context);
        mSharePopwin.setTitle(title);
        mSharePopwin.setContent(content);
        mSharePopwin.setUrl(url);
        mSharePopwin.setQQShareListener(qqShareListener);
        // Anchored to the passed view, which is this WebView when called from the goShare branch.
        mSharePopwin.showView(v);
    }

    //腾讯分享回调
    private IUiListener qqShareListener = new IUiListener() {
        // Cancel is silent; completion and error each show a short toast.
        @Override
        public void onCancel() {        //分享取消
        }

        @Override
        public void onComplete(Object response) { //分享完成
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {        //分享出错
            Toast.makeText(context, "分享失败 ", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Removes the three named JavaScript interfaces, turns off password saving, and repeats the
     * mixed-content mode set in init. Any exception is swallowed, so init always goes on to
     * install the clients.
     */
    private void setWebViewSecurity() {
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            getSettings().setSavePassword(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 5.0以上允许加载http和https混合的页面
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } catch (Exception e) {
        }

    }
}
