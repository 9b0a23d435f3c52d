/*
 * Shows a web page whose URL and title arrive as intent extras, inside a pull-to-refresh wrapper,
 * with an avatar image and a red-dot badge. onCreate fetches the user's avatar, attaches the web
 * view clients and a JavaScript bridge, and loads the page. The session cookie is added only when
 * the page is on the app server. It then registers a broadcast receiver that can reload the page
 * or toggle the badge. Pull-to-refresh and the reload broadcast both call reload, and the
 * page-finished callback ends the refresh animation. Touch handling stops parents from
 * intercepting mostly vertical drags on the web view.
 */
package com.torriNo.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.mclass.MclassIntroActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GlideUtil;

public class LearningMapActivity extends CommonActivity implements View.OnClickListener, View.OnTouchListener {

    private final String TAG = "LearningMapActivity";

    private ImageView iv_img;
    private com.torriNo.mclass.model.CommonWebView wbw_web;
    private TextView tvTopTitle = null;
    private ImageView ivw_red_dot; // 小红点
    private Button btn_right;
    private RefreshLayout refresh; // 刷新控件

    /**
     * Coordinates of the last ACTION_DOWN on the web view, kept between events so each ACTION_MOVE
     * can measure how far the finger has travelled on each axis.
     */
    private float start_x;
    private float start_y;

    /**
     * initView runs before initData so the client and bridge are attached before the URL loads,
     * which lets onPageFinished see the first load. The user info request is asynchronous and only
     * touches iv_img when it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        wbw_web = this.findViewById(R.id.wbw_web);
        iv_img = this.findViewById(R.id.iv_img);

        ivw_red_dot = this.findViewById(R.id.ivw_red_dot);

        tvTopTitle = findViewById(R.id.tv_top_title);
        btn_right = this.findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setBackgroundResource(R.drawable.ibtn_tabbar_home_selector);

        refresh = this.findViewById(R.id.refresh);

        // 获取个人信息,主要是获取头像
        loadUserInfo();

        // 初始化控件属性
        initView();

        // 初始化控件数据
        initData();

        // 初始化监听事件
        initEvent();

        // 初始化广播
        initBroadcast();

    }

    private void initView() {
        // Subclasses the web view's own inner client type, so its default handling still runs
        // through the super calls and only the finished callback adds behaviour.
        wbw_web.setWebViewClient(wbw_web.new CommonWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Ends the pull-to-refresh indicator after any load, whether it came from a pull,
                // the reload broadcast or the first loadUrl.
                refresh.completeRefresh();
            }
        });

        wbw_web.setWebChromeClient(new WebChromeClient());
        // Exposes a jsObj instance to page scripts under the global name jsObj; only its
        // @JavascriptInterface methods are callable from JavaScript.
        wbw_web.addJavascriptInterface(new jsObj(), "jsObj");
        // The activity's onTouch sees every touch on the web view first.
        wbw_web.setOnTouchListener(this);
    }

    /**
     * An empty or missing url leaves the web view blank, and an empty title keeps whatever the
     * layout already shows.
     */
    private void initData() {

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        if (!StringUtil.isEmpty(url)) {
            // The session cookie is set only for URLs on the app server, so the session id is
            // not handed to other sites.
            if (isServerUrl(url)) {
                // The cookie must be stored before loadUrl so the very first request already
                // carries the session.
                synCookies(this, url);
            }
            wbw_web.loadUrl(url);
        }

        if (!StringUtil.isEmpty(title)) {
            tvTopTitle.setText(title);
        }
    }

    /**
     * Compares scheme and host only, ignoring case; port and path are not compared. An address
     * with an upper-case HTTPS scheme and the same host as AppConfig.baseURL counts as a server
     * URL, while the same host over plain http does not.
     */
    static boolean isServerUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri server = Uri.parse(AppConfig.baseURL);
        return server.getScheme().equalsIgnoreCase(uri.getScheme())
                && server.getHost().equalsIgnoreCase(uri.getHost());
    }

    private void initEvent() {
        iv_img.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        // 设置刷新监听
        refresh.setRefreshListener(refreshListener);
    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.reload.webview");
        filter.addAction("acton.show.myself.msg.red");
        // Registered here and unregistered in onDestroy, so the receiver is active only while the
        // activity exists.
        this.registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.reload.webview".equals(action)) {
                // 如果wbw_web不为空,则重新加载
                if (wbw_web != null) {
                    wbw_web.reload();
                }
            } else if ("acton.show.myself.msg.red".equals(action)) {
                // 如果需要显示"我"对应的Tab的一个小红点
                int isShow = intent.getIntExtra("isShow", View.GONE);
                // The extra goes straight to setVisibility, so senders must put a View visibility
                // constant such as View.VISIBLE. With no extra, the dot is hidden.
                ivw_red_dot.setVisibility(isShow);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_right) {
            // Posts message 4097 to the application-wide handler, the same code the home button in
            // MeActivity sends.
            application.getHandler().sendEmptyMessage(4097);
        } else if (view == iv_img) {
            // 发送一个修改tab图标的事件
            application.getHandler().sendEmptyMessage(1002);
        }
    }

    //把cookies　同步到ＷebView中
    public static void synCookies(Context context, String url) {
        // Replaces the session cookies with a single one for url. removeSessionCookie drops the
        // earlier session cookies. The value from HttpUtil.getSessionId is then stored with Path=/
        // so it applies to every path on that host, and sync pushes the change into the web view's
        // cookie store.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, HttpUtil.getSessionId() + "; Path=/");
        CookieSyncManager.getInstance().sync();
    }

    //设置iv_img的头像
    private void loadUserInfo() {
        // Fetches the user record without a progress dialog; only the head image is used from it.
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/app/query!getUserInfo.action?");

        ModelTask task = new ModelTask(param, this, UserInfoModel.class, 2);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {

                UserInfoModel model = (UserInfoModel) o;
                // The head path is joined to AppConfig.baseURL. The default head drawable is both
                // the placeholder and the error image, and a failed request leaves iv_img
                // unchanged.
                GlideUtil.initCircleImg(AppConfig.baseURL + model.getUser_head(), iv_img, R.drawable.ques_head_default, R.drawable.ques_head_default);

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // 不处理
            }

            @Override
            public void update(int progress) {

            }
        });

        task.setNeedShowDialog(false);
        task.execute();

    }

    /**
     * Bridge object for page scripts. Its calls arrive on the web view's JavaScript thread rather
     * than the UI thread, and synchronized keeps concurrent calls from overlapping.
     */
    private class jsObj {

        @JavascriptInterface
        public synchronized void gotoCouserWithId(String courseId, String courseName, String courseType) {

            // Course type "0" only shows a toast. Any other type, including null, opens the course
            // intro screen with the course id as the id extra.
            if ("0".equals(courseType)) {
                showToastShort("在线课程请到PC端学习！");
                return;
            }

            Intent toMclassIntro = new Intent(LearningMapActivity.this, MclassIntroActivity.class);
            toMclassIntro.putExtra("id", courseId);
            startActivity(toMclassIntro);
        }
    }

    // 监听refresh的刷新
    private RefreshListener refreshListener = new RefreshListener() {
        // Pull-to-refresh reloads the current page; the spinner stops in onPageFinished.
        @Override
        public void onRefresh(RefreshLayout refresh) {
            // 页面刷新
            wbw_web.reload();
        }
    };

    /**
     * Example: a down at (100, 100) and a move to (110, 140) give abs_x 10 and abs_y 40, so the
     * parents are told not to intercept. A move to (140, 110) leaves interception to them.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //每次按下的时候，更新按下的焦点坐标为起点坐标
                start_x = motionEvent.getX();
                start_y = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                //如果y轴的滑动距离 > x轴的滑动距离 , 通知父布局不要拦截我的事件
                float abs_x = Math.abs(x - start_x);
                float abs_y = Math.abs(y - start_y);
                if (abs_y > abs_x) {
                    //通知父布局不拦截
                    ((WebView) view).requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }

        // Returning false never consumes the event, so the web view's own scrolling and link
        // handling still run.
        return false;
    }
}
