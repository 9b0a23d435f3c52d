/*
 * Hosts the app's five bottom tabs in one ActivityGroup. Each tab's screen is started through the
 * LocalActivityManager, its decor view is cached by key, and that view is swapped into the content
 * layout. onCreate reads the launch intent, sets up the tab bar, registers a broadcast receiver
 * and an EventBus subscriber, and starts background requests for agreement status, the activity
 * box count and the study badge. mHandler and the tab bar are handed to CustomApplication so other
 * code can switch tabs by message code. The request callbacks share the unread counts, and their
 * login-expiry branches wipe the stored credentials and open the login screen.
 */
package com.torriNo.main;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.clsRoomTraining.ClsRoomTrainingActivity;
import com.torriNo.dbUtil.UserDBManage;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.main.models.HomeDataBean;
import com.torriNo.main.models.MainGroupBean;
import com.torriNo.mclass.MclassIntroActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.ShareQuestionActivity;
import com.torriNo.me.SharingAreaActivity;
import com.torriNo.me.SharingItemDetailActivity;
import com.torriNo.personcenter.activity.PersonalCenterActivity;
import com.torriNo.utils.CheckVersion;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * ActivityGroup and its LocalActivityManager are deprecated platform APIs, which is why
 * deprecation warnings are suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class MainActivityGroup extends ActivityGroup implements TabBar.OnClickTabBarListener, View.OnClickListener {

    /**
     * LinearLayout 内容
     */
    private LinearLayout contentLayout = null;

    /**
     * 底部
     */
    private TabBar tabBar = null;

    /**
     * 存储activity
     */
    private HashMap<String, View> activityMap = null;

    /**
     * Opened in onCreate and closed in closeApp, just before the process is killed.
     */
    private UserDBManage userDBManage = null;

    /**
     * The application singleton receives mHandler and the tab bar in onCreate, and the request
     * callbacks use it to toggle the badge on tab 4.
     */
    private CustomApplication customdApp = null;

    /**
     * Written by loadMyMsg and read by msg_tips_timer when it finishes. It is true whenever any of
     * the three unread counts is zero.
     */
    private boolean isMsgTipsLoad = false;
    /**
     * Tab to select at start. It comes from the "show_index" extra, defaults to 0, and initViews
     * may replace it when isJumpLogin is set.
     */
    private int show_index;

    /**
     * Created on the main thread during construction, so its messages run on the UI thread. It is
     * the entry point for the numeric commands that other code posts through CustomApplication.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            // Codes 0 to 4 are tab indices, matching the five icons added in initViews. Besides
            // selecting the tab, they also re-poll the message and activity box counts.
            if (msg.what >= 0 && msg.what < 5) {
                tabBar.selectIndex(msg.what);
                loadMyMsg();
                loadaAtivityBoxCount();
            } else if (msg.what == 101) {
                finish();
            } else if (msg.what == 4097) {
                // Puts the home screen into the content area directly through start, then marks
                // tab 0 as selected.
                MainActivityGroup.this.start("HomeActivity", HomeActivity.class);

                tabBar.selectIndex(0);

            } else if (msg.what == 1002) {
                JumpActivityUtil.Jump(MainActivityGroup.this, PersonalCenterActivity.class);
            } else if (msg.what == 1003) {
                // Rebroadcasts arg1 as the "isShow" extra. loadNewNotify posts this code with arg1
                // set to 0.
                Intent intent = new Intent();
                intent.putExtra("isShow", msg.arg1);
                intent.setAction("acton.show.myself.msg.red");
                sendBroadcast(intent);
            } else if (msg.what == 1004) {
                // Marks the last tab, then opens the question-sharing screen with type "2". An
                // arg1 of 1 gives themePlan "6", 2 gives "2", and any other value leaves themePlan
                // unset.
                tabBar.selectIndex(4);
                Intent intent = new Intent(MainActivityGroup.this, ShareQuestionActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("jumpPage", "banner");

                if (msg.arg1 == 1) {
                    intent.putExtra("themePlan", "6");
                } else if (msg.arg1 == 2) {
                    intent.putExtra("themePlan", "2");
                }
                startActivity(intent);
            }

        }

        ;
    };

    private SharedPreferences sp = null;
    /**
     * Both start at 0 and are written by the loadMyMsg and loadNewNotify callbacks. Each callback
     * checks the other's latest value, so the outcome depends on which response arrives first.
     */
    private int my_msg_count, my_notice_count;

    /**
     * Badge for the study tab. It is shown or hidden only by initStudyCount.
     */
    private TextView studyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main_group);

        // Registered in ActivityHistory, the same list that the login-expiry branches empty with
        // removeAll.
        ActivityHistory.add(this);

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent0 = this.getIntent();
        show_index = intent0.getIntExtra("show_index", 0);

        // A deep-link URI is dispatched by its host. For example, host "questionsdetail" with
        // questionId=42 opens the sharing detail screen with id "42" and type "ask", then this
        // group finishes.
        Uri uri = intent0.getData();
        if (uri != null) {
            String pageType = uri.getHost();
            if (pageType.equals("questionsdetail")) {
                id = uri.getQueryParameter("questionId");
                type = "ask";

                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, SharingItemDetailActivity.class);
                bundle.putString("id", id);
                bundle.putString("type", "ask");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (pageType.equals("shareDetail")){
                id = uri.getQueryParameter("id");
                type = "ask";

                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, WebViewActivity.class);
                bundle.putString("id", id);
                bundle.putString("url", AppConfig.baseURL + "vue/index.html#/activity?id=" + id + "&token=" + SharedPreferUtil.getString("TorriNo", "access_token"));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }else if (pageType.equals("shareAct")){
                id = uri.getQueryParameter("id");
                type = "ask";

                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, WebViewActivity.class);
                bundle.putString("id", id);
                bundle.putString("url", AppConfig.baseURL + "vue/index.html#/activityDetail?id=" + id + "&token=" + SharedPreferUtil.getString("TorriNo", "access_token"));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }else {
                // Any other host is treated as a course link. The extracted id is acted on later
                // in initViews, and the group stays open.
                kechengid = courseId(uri.toString());

            }
        }


        this.sp = this.getSharedPreferences("TorriNo", MODE_PRIVATE);

        // The helper class is named by string. closeApp closes this instance.
        userDBManage = new UserDBManage(MainActivityGroup.this, "com.torriNo.dbUtil.DBHelper");

        // Must exist before initViews, because selecting the first tab may go through
        // initActivity, which reads this map.
        activityMap = new HashMap<String, View>();

        customdApp = CustomApplication.getInstance();


        // The callback ignores the granted flag, so the version check runs whether or not storage
        // permission was given.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        CheckVersion checkVersion = new CheckVersion(MainActivityGroup.this);
                        checkVersion.checkVersion(false);
                    }
                });

        // Views are set up before the handler and tab bar are handed to the application, so the
        // tab bar passed there is already non-null.
        initViews();

        initEvent();

        customdApp.setHandler(mHandler);
        customdApp.setTabBar(tabBar);

        // Each call fills its own pair of CustomApplication status fields. All three also
        // overwrite the shared agreement text, so that text ends up holding whichever response
        // arrives last.
        workAgreement("course");
        workAgreement("studyMap");
        workAgreement("share");

        // On success this chains into loadNewNotify, so one call refreshes both the activity box
        // badge and the notice count.
        loadaAtivityBoxCount();

        //学习任务消息提醒数
        initStudyCount();
    }

    /**
     * 获取学习任务提醒数目
     * 考试+地图内课程+taskCount+unReadNum
     */
    private void initStudyCount() {
        // The badge total adds examCount, taskMapCount, taskCount and unReadNum. upCount,
        // downCount and scopeCount are read but not counted. For example, exam 2, map 1, task 0
        // and unread 3 shows "6".
        HttpParam http = new HttpParam("GET");
        http.setLoadLocal(true);
        http.setUrl(AppConfig.baseURL + URLConfig.study_count);
        http.setParam("token", SharedPreferUtil.getString("TorriNo", "access_token"));

        // The same constructor arguments are used for every request in this class.
        ModelTask modelTask = new ModelTask(http, this, null, 3);

        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int p) {

            }

            @Override
            public void success(Object model) {

                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    // optInt gives 0 for missing keys, but a missing "obj" throws here. The catch
                    // then leaves the badge as it was.
                    JSONObject obj = jsonObject.getJSONObject("obj");

                    int examCount = obj.optInt("examCount");//考试
                    int upCount = obj.optInt("upCount");//待晋级
                    int downCount = obj.optInt("downCount");//待守级，不做展示
                    int taskMapCount = obj.optInt("taskMapCount");//地图内课程
                    int scopeCount = obj.optInt("scopeCount");//必修课未看
                    int taskCount = obj.optInt("taskCount");
                    int unReadNum = obj.optInt("unReadNum");

                    int count = examCount+taskMapCount+taskCount+unReadNum;

                    // A zero total hides the badge, and a non-zero total shows it with the count.
                    if (count == 0) {
                        studyCount.setVisibility(View.GONE);
                    } else {
                        studyCount.setVisibility(View.VISIBLE);
                        studyCount.setText("" + count);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {

            }
        });
        // Runs on the thread pool instead of the default serial executor, so this request does not
        // wait behind the other requests started in onCreate.
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void initViews() {

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        tabBar = (TabBar) findViewById(R.id.footer_layout);

        studyCount = (TextView) findViewById(R.id.tv_study_count);

        tabBar.setOnClickTabBarListener(this);

        // Index i holds the normal and selected icon for tab i. The order must match the cases 0
        // to 4 in onClick(View, int).
        int[] images = new int[]{R.drawable.new_home_defalt, R.drawable.new_study, R.drawable.new_share, R.drawable.new_activity, R.drawable.new_mine};
        int[] selectedImages = new int[]{R.drawable.new_home_active, R.drawable.new_study_active, R.drawable.new_share_active, R.drawable.new_activity_active, R.drawable.new_mine_active};
        tabBar.addItem(images, selectedImages);

        // isJumpLogin is static, so it stays set across instances. When set, the intent extras
        // that are there replace show_index and the course id taken from a deep link.
        if (isJumpLogin) {
            show_index = getIntent().getIntExtra("show_index", show_index);
            if (getIntent().hasExtra("kechengid")) {
                kechengid = getIntent().getStringExtra("kechengid");
            }
        }

        // A course id from a deep link or from the extras opens the course intro directly when a
        // token is stored. Otherwise the id is passed on to the login screen.
        if (!StringUtil.isEmpty(kechengid)) {
            if (isValid()) {
                Intent intent = new Intent(this, MclassIntroActivity.class);
                intent.putExtra("id", kechengid);
                startActivity(intent);
            } else {
                jumpLogin();
            }
        }

        // Done last, after any course screen has been started, so the tab state reflects the
        // chosen show_index.
        tabBar.selectIndex(show_index);

    }

    /**
     * Logged in means a non-empty stored access token. No expiry or server check is made here.
     */
    private boolean isValid() {
        String token = SharedPreferUtil.getString("TorriNo", "access_token");
        if (!StringUtil.isEmpty(token)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards the pending course id as the "kechengid" extra, then finishes this group so it is
     * not left underneath the login screen.
     */
    private void jumpLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (!StringUtil.isEmpty(kechengid)) {
            intent.putExtra("kechengid", kechengid);
        }
        startActivity(intent);
        finish();
    }

    private void initEvent() {
        // The action strings must match the senders exactly, including the "acton" spellings.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.change.tag");
        intentFilter.addAction("action.open.mclass");
        intentFilter.addAction("acton.login.invalid");
        intentFilter.addAction("acton.go.activity");
        // Registered here and unregistered in onDestroy; the two must stay paired or the receiver
        // leaks. Not exported: only the app's own broadcasts log out or open screens.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Any MainGroupBean post re-fetches all three agreement statuses, the same three requests that
     * onCreate starts.
     */
    @Subscribe
    public void eventBus(MainGroupBean xBus) {
        workAgreement("course");
        workAgreement("studyMap");
        workAgreement("share");
    }

    @Subscribe
    public void firstOpenReciver(HomeDataBean xBus) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initEvent and the EventBus registration in onCreate.
        this.unregisterReceiver(receiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (msg_tips_timer != null)
            msg_tips_timer.cancel();

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Selects the tab and also calls the tab click handler directly, so the content area
            // changes as well. A missing extra gives tab 0.
            if ("action.change.tag".equals(action)) {
                int show_index = intent.getIntExtra("show_index", 0);
                tabBar.selectIndex(show_index);
                onClick(null, show_index);
            } else if ("action.open.mclass".equals(action)) {
                String kechengid = intent.getStringExtra("kechengid");
                Intent tointent = new Intent(MainActivityGroup.this, MclassIntroActivity.class);
                tointent.putExtra("id", kechengid);
                startActivity(tointent);

            } else if ("acton.login.invalid".equals(action)) {
                Toast.makeText(getApplicationContext(), "您的账号已在其它设备登录，请重新登录！", Toast.LENGTH_SHORT).show();
                ActivityHistory.removeAll();
                SharedPreferUtil.setString("TorriNo", "login_time", "");
                SharedPreferUtil.setString("TorriNo", "access_token", "");
                SharedPreferUtil.setString("TorriNo", "alias", "");

                final Intent intent1 = new Intent(MainActivityGroup.this, LoginActivity.class);
                startActivity(intent1);
            } else if (action.equals("acton.go.activity")) {
                MainActivityGroup.this.start("ClsRoomTrainingActivity", ClsRoomTrainingActivity.class);

                tabBar.selectIndex(1);
            }

        }
    };

    /**
     * 启动activity
     *
     * @param activityId
     * @param cls
     */
    public void start(String activityId, Class<?> cls) {
        // Public entry for showing a screen without extras. mHandler uses it.
        initActivity(activityId, cls, null);
    }

    private void start(String activityId, Class<?> cls, Map<String, String> map) {
        initActivity(activityId, cls, map);
    }

    /**
     * Extras are copied only when a new embedded activity is started. A cached view is reused
     * as-is, so, for example, the token URL built for tab 1 takes effect only on the first visit.
     */
    public void initActivity(String activityId, Class<?> cls, Map<String, String> map) {
        Intent intent = new Intent(this, cls);

        if (map != null) {
            for (String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        View view = activityMap.get(activityId);

        // "MainActivity" and "HomeActivity_old" are started fresh on every call. Each start uses a
        // new random UUID, so the manager never resumes an earlier embedded instance, and the map
        // keeps only the latest view per key.
        if (view == null || activityId.equals("MainActivity") || activityId.equals("HomeActivity_old")) {
            String id = UUID.randomUUID().toString();
            view = getLocalActivityManager().startActivity(id, intent).getDecorView();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


            view.setLayoutParams(params);
            activityMap.put(activityId, view);
        }
        // Clearing first keeps exactly one tab view in the content area at a time.
        contentLayout.removeAllViews();
        contentLayout.addView(view);

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 底部标签点击
     */
    @Override
    public void onClick(View view, int index) {
        // Every tab click first broadcasts isListener=false. Only the sharing tab then turns the
        // listener back on, after its screen is shown, so the order of the two broadcasts matters.
        Intent intent = new Intent();
        intent.setAction("action.myquestion.setKeyBroadListener");
        intent.putExtra("isListener", false);
        sendBroadcast(intent);

        // Every tab switch also re-polls the activity box badge, which in turn refreshes the
        // notice count.
        loadaAtivityBoxCount();

        switch (index) {
            case 0:
                start("HomeActivity", HomeActivity.class);
                break;
            case 1: {
                // The token is read on each click, but because of view caching only the URL from
                // the first visit reaches the web screen.
                String token = SharedPreferUtil.getString("TorriNo", "access_token");
                Map<String, String> map = new HashMap<>();
                map.put("url", AppConfig.baseURL + "h5/study/index.html?token=" + token);
                map.put("title", "学习任务");
                start("StudyWebViewActivity", WebViewActivity.class, map);
                break;
            }
            case 2: {
                start("SharingAreaActivity", SharingAreaActivity.class);
                Intent listenerIntent = new Intent();
                listenerIntent.setAction("action.myquestion.setKeyBroadListener");
                listenerIntent.putExtra("isListener", true);
                sendBroadcast(listenerIntent);
                break;
            }
            case 3: {
                String token = SharedPreferUtil.getString("TorriNo", "access_token");
                Map<String, String> map = new HashMap<>();
                // The activity tab uses its own cache key, so it does not share a view with the
                // study tab even though both use WebViewActivity.
                map.put("url", AppConfig.baseURL + "vue/index.html#/index?tdsourcetag=s_pctim_aiomsg&token=" + token);
                map.put("flagFrom2", "3");
                start("ActivityWebViewActivity", WebViewActivity.class, map);
                break;
            }
            case 4: {
                Map<String, String> map = new HashMap<>();
                // Only this tab passes a flag extra to the personal center. Like every map extra,
                // it is delivered only when the screen is first created.
                map.put("flagFrom100", "3");
                start("PersonalCenterActivity", PersonalCenterActivity.class, map);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Back shows the exit prompt and consumes the key; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("提示");
            builder.setMessage("确定要退出吗？");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming exits the whole process through closeApp. The negative button has
                    // no listener and only dismisses the dialog.
                    closeApp();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Course id taken from a deep link or the "kechengid" extra. It stays null when neither is
     * present.
     */
    private String kechengid;

    /** A course link's course id: what follows its first "=", up to the next "&"; null without "=". */
    static String courseId(String url) {
        int start = url.indexOf("=");
        if (start < 0) {
            return null;
        }
        int end = url.indexOf("&", start);
        return url.substring(start + 1, end >= 0 ? end : url.length());
    }
    /**
     * Static and public, so its value outlives any one instance. In this class it is only read, in
     * initViews.
     */
    public static boolean isJumpLogin = false;

    private void closeApp() {
        // The database is closed before the process is killed, because nothing after killProcess
        // runs. That includes pending request callbacks and any other activities in the process.
        userDBManage.closeDB();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressWarnings("unused")
    private void clearCache() {
        // 清空下载缓存
        DownLoadManage.getInstance(this, "com.torriNo.dbUtil.DBHelper").getDownLoadList().clear();
        // 清空缓存文件夹
        File file = new File(DownLoadManage.downLoadPath);
        FileUtils.delAllFile(file);
        Toast.makeText(this, "清理缓存成功!", Toast.LENGTH_SHORT).show();
    }

    /**
     * @方法说明: (加载新消息)
     */
    private void loadNewNotify() {
        // Fetches the new-announcement count into my_notice_count. If either that count or
        // my_msg_count is non-zero, it posts code 1003 with arg1 0.
        HttpParam http = new HttpParam("GET");
        http.setLoadLocal(true);
        http.setUrl(AppConfig.baseURL + "/app/query!getAnnouncementNewSize.action?");

        ModelTask modelTask = new ModelTask(http, this, null, 3);

        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int p) {

            }

            @Override
            public void success(Object model) {

                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    // getInt throws when newSize is missing. The swallowed exception then leaves
                    // my_notice_count at its previous value and posts nothing.
                    my_notice_count = obj.getInt("newSize");
                    if (my_msg_count != 0 || my_notice_count != 0) {
                        Message msg = new Message();
                        msg.what = 1003;
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                //登录过期
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");

                    Intent intent = new Intent(MainActivityGroup.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * sourceType is final so the anonymous listener can read it. It is sent both in the URL and as
     * a parameter.
     */
    private void workAgreement(final String sourceType) {

        String token = SharedPreferUtil.getString("TorriNo", "access_token");

        HttpParam http = new HttpParam("GET");
        http.setLoadLocal(true);
        http.setUrl(AppConfig.baseURL + "/api/agreement/workAgreement?token=" + token + "&sourceType=" + sourceType);
        http.setParam("sourceType", sourceType);

        ModelTask modelTask = new ModelTask(http, this, null, 3);

        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int p) {

            }

            @Override
            public void success(Object model) {

                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    // A sourceType other than the three known ones updates only the shared
                    // agreement text.
                    if ("course".equals(sourceType)) {
                        CustomApplication.courseAgreementStatus = obj.getInt("agreementStatus");
                        CustomApplication.courseUserVerifyStatus = obj.getInt("userVerifyStatus");
                    } else if ("studyMap".equals(sourceType)) {
                        CustomApplication.studyMapCourseAgreementStatus = obj.getInt("agreementStatus");
                        CustomApplication.studyMapCourseUserVerifyStatus = obj.getInt("userVerifyStatus");
                    } else if ("share".equals(sourceType)) {
                        CustomApplication.shareCourseAgreementStatus = obj.getInt("agreementStatus");
                        CustomApplication.shareCourseUserVerifyStatus = obj.getInt("userVerifyStatus");
                    }

                    CustomApplication.agreement = obj.getString("agreement");


                } catch (JSONException e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {

            }
        });
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Both this callback and loadMyMsg set the tab 4 badge, so the badge reflects whichever
     * response lands last.
     */
    private void loadaAtivityBoxCount() {


        HttpParam http = new HttpParam("GET");
        http.setLoadLocal(true);
        http.setUrl(AppConfig.baseURL + "/api/activityBox/getCountBy");

        ModelTask modelTask = new ModelTask(http, this, null, 3);

        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int p) {

            }

            @Override
            public void success(Object model) {

                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    // "obj" is read as a string and parsed. For example, "3" turns the tab 4 badge
                    // on and "0" turns it off.
                    int unQaNum = Integer.parseInt(jsonObject.getString("obj"));
                    if (unQaNum > 0) {
                        customdApp.setTabBarStatus(4, true);
                    } else {
                        customdApp.setTabBarStatus(4, false);
                    }

                } catch (JSONException e) {

                }
                // Runs after the try block, so the notice count is fetched even when the JSON
                // could not be parsed.
                loadNewNotify();

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                //登录过期
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");

                    Intent intent = new Intent(MainActivityGroup.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads unRead into my_msg_count and uses questionRed for the tab 4 badge, then chains into
     * loadNewNotify just as loadaAtivityBoxCount does.
     */
    private void loadMyMsg() {

        HttpParam http = new HttpParam("GET");
        http.setLoadLocal(true);
        http.setUrl(AppConfig.baseURL + "/app/appMessage!getRedDot.action");

        ModelTask modelTask = new ModelTask(http, this, null, 3);

        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int p) {

            }

            @Override
            public void success(Object model) {

                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    my_msg_count = obj.getInt("unRead");
                    int questionRed = obj.getInt("questionRed");
                    if (questionRed > 0) {
                        customdApp.setTabBarStatus(4, true);
                    } else {
                        customdApp.setTabBarStatus(4, false);
                    }

                    // isMsgTipsLoad ends up false only when all three counts are non-zero. For
                    // example, message 2, question 0 and notice 5 sets it true.
                    if (my_msg_count != 0
                            && questionRed != 0
                            && my_notice_count != 0) {


                        isMsgTipsLoad = false;
                    } else {

                        isMsgTipsLoad = true;
                    }

                } catch (JSONException e) {

                }
                loadNewNotify();

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                //登录过期
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");

                    Intent intent = new Intent(MainActivityGroup.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A one-shot countdown: one tick interval over one second, an empty onTick, and onFinish
     * re-polls both counts only while isMsgTipsLoad is true.
     */
    CountDownTimer msg_tips_timer = new CountDownTimer(1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (isMsgTipsLoad) {
                loadMyMsg();
                loadaAtivityBoxCount();
            }
        }
    };

    private boolean isTopActivity(String cmd) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Compares the class name of the top activity in the most recent task by substring. On
        // newer platform versions getRunningTasks reports only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();

        if (cmpNameTemp.contains(cmd)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The id and type of the last handled deep link. Both are static and set by onCreate and
     * onRestart.
     */
    public static String id;
    public static String type;

    @Override
    protected void onRestart() {
        super.onRestart();
        // getIntent still returns the launch intent here, so the same URI is handled again on each
        // restart. Unlike onCreate, a course link or unknown host does nothing here.
        Intent intent0 = this.getIntent();
        Uri uri = intent0.getData();
        if (uri != null) {
            String pageType = uri.getHost();
            if (pageType.equals("questionsdetail")) {
                id = uri.getQueryParameter("questionId");
                type = "ask";

                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, SharingItemDetailActivity.class);
                bundle.putString("id", id);
                bundle.putString("type", "ask");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (pageType.equals("shareDetail")){
                id = uri.getQueryParameter("id");
                type = "ask";

                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, WebViewActivity.class);
                bundle.putString("id", id);
                bundle.putString("url", AppConfig.baseURL + "vue/index.html#/activity?id=" + id + "&token=" + SharedPreferUtil.getString("TorriNo", "access_token"));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }else if (pageType.equals("shareAct")){
                id = uri.getQueryParameter("id");
                type = "ask";

                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, WebViewActivity.class);
                bundle.putString("id", id);
                bundle.putString("url", AppConfig.baseURL + "vue/index.html#/activityDetail?id=" + id + "&token=" + SharedPreferUtil.getString("TorriNo", "access_token"));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

}
