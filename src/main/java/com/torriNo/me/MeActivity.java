/*
 * Profile hub screen. Each row opens a settings, record, notice, account or message screen, and
 * the cache row deletes downloaded files after confirmation. A red dot marks unread notices.
 * loadNewNotify asks the server for the count of new notices; a zero count arms a polling flag,
 * and an 18-second timer calls loadNewNotify again when it finishes. Polling therefore continues
 * only while nothing new is found. Opening the notice board re-arms the flag and restarts the
 * timer, and onDestroy cancels it.
 */
package com.torriNo.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends CommonActivity implements View.OnClickListener {

    private final String TAG = "MeActivity";
    private ImageButton ibtnLeft = null;
    private TextView tvTopTitle = null;
    private LinearLayout llUserInfo = null; //个人设置
    private LinearLayout llCommentSetting = null; //通用设置
    private LinearLayout llCourseComment = null; // 课程评论
    private LinearLayout llStudyRecord = null; //培训记录
    private LinearLayout llNotifyBoard = null; //企业公告
    private LinearLayout llSwitchAccount = null; //切换帐号
    private LinearLayout llClearCache = null; //清除缓存
    private LinearLayout ll_me_sys_msg; // 系统消息

    private ImageView imgCourseRed; // 课程评论的小红点
    private ImageView imgRecordRed; // 培训记录的小红点
    private ImageView imgNotifyRed; // 企业公告的小红点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);

        initViews();
        initEvents();

        loadNewNotify();
    }

    private void initViews() {
        ibtnLeft = findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setImageResource(R.drawable.ibtn_tabbar_home_selector);
        tvTopTitle = findViewById(R.id.tv_top_title);
        tvTopTitle.setText("我");
        llUserInfo = findViewById(R.id.ll_me_userinfo);
        llCommentSetting = findViewById(R.id.ll_me_common_setting);
        llCourseComment = findViewById(R.id.ll_me_course_comment);
        llStudyRecord = findViewById(R.id.ll_me_study_record);
        llNotifyBoard = findViewById(R.id.ll_me_notify_board);
        llSwitchAccount = findViewById(R.id.ll_me_switch_account);
        llClearCache = findViewById(R.id.ll_me_clear_cache);
        ll_me_sys_msg = findViewById(R.id.ll_me_sys_msg);
        imgCourseRed = findViewById(R.id.iv_me_course_red);
        imgRecordRed = findViewById(R.id.iv_me_record_red);
        imgNotifyRed = findViewById(R.id.iv_me_notify_red);
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        llUserInfo.setOnClickListener(this);
        llCommentSetting.setOnClickListener(this);
        llStudyRecord.setOnClickListener(this);
        llNotifyBoard.setOnClickListener(this);
        llSwitchAccount.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llCourseComment.setOnClickListener(this);
        ll_me_sys_msg.setOnClickListener(this);
    }

    private void intent(Class<?> toActivity) {
        startActivityForResult(new Intent(this, toActivity), 10);
    }

    /**
     * Polling switch read by the timer's onFinish. It is true after a zero count or after the
     * notice board is opened. It is false while unread notices wait, which stops polling until the
     * user opens the board.
     */
    private boolean isLoad = false; // 是否可以加载

    private void loadNewNotify() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        // The response is read as JSON with a newSize number inside an obj object. Missing keys
        // throw JSONException, which is logged and leaves the dot and the flag unchanged, though
        // the timer still starts.
        param.setUrl(AppConfig.baseURL + "/app/query!getAnnouncementNewSize.action?");

        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    JSONObject objObj = obj.getJSONObject("obj");
                    // A non-zero count shows the dot and sets the badge for tab 2 through the
                    // application object. A zero count only hides the local dot and leaves the tab
                    // state as it was.
                    if (objObj.getInt("newSize") != 0) {
                        isLoad = false;
                        imgNotifyRed.setVisibility(View.VISIBLE);
                        application.setTabBarStatus(2, true);
                    } else {
                        isLoad = true;
                        imgNotifyRed.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                // The response can arrive after onDestroy has already cancelled the timer;
                // starting it again then would keep polling for a closed screen.
                if (!isDestroyed()) {
                    timer.start();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // A failed request does not start the timer, so polling stops until the notice
                // board is opened. Only the exact session-expired message sends the user to log
                // in.
                LogUtil.e(TAG, e.getErrorMessage());
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent toLogin = new Intent(MeActivity.this, LoginActivity.class);
                    startActivity(toLogin);
                    finishAll();
                }
            }

            @Override
            public void update(int progress) {

            }
        });

        task.execute();
    }


    private void clearCache() {
        // Clears the download list held by DownLoadManage, then deletes the files under its
        // download folder.
        DownLoadManage manage = DownLoadManage.getInstance(this, "com.torriNo.dbUtil.DBHelper");
        manage.getDownLoadList().clear(); //清除下载列表
        File file = new File(DownLoadManage.downLoadPath);
        FileUtils.delAllFile(file); //清空本地文件夹

        //提示清除完毕
        Toast.makeText(this, "清理缓存成功!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view == ibtnLeft) {
            // Posts message 4097 to the application handler, the same code the right button of
            // LearningMapActivity sends.
            application.getHandler().sendEmptyMessage(4097);
        } else if (view == llUserInfo) {
            intent(UserInfoSettingActivity.class);
        } else if (view == llCommentSetting) {
            intent(CommonSettingActivity.class);
        } else if (view == llCourseComment) { //我的课程评论
            // Uses plain startActivity, unlike the other rows, which go through intent() with
            // request code 10.
            startActivity(new Intent(this, MyCourseCommentActivity.class));
        } else if (view == llStudyRecord) {
            intent(StudyRecordActivity.class);
        } else if (view == llNotifyBoard) { //企业公告
            intent(StudyNotifyActivity.class); //跳转到下一界面
            // Opening the board counts as reading it, so the timer is started again to fetch the
            // count again.
            isLoad = true; //可以加载了
            // Cancelling before start restarts the countdown from zero even if one is already
            // running, so the next check comes 18 seconds after the board is opened.
            timer.cancel();
            timer.start();
            imgNotifyRed.setVisibility(View.GONE); // 用户点进去了,我们就默认已读了
        } else if (view == llSwitchAccount) {
            intent(SwitchAccountActivity.class);
        } else if (view == llClearCache) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The cache is cleared only from the positive button; the negative button just
            // dismisses the dialog.
            builder.setTitle("提示").setMessage("是否清除缓存?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearCache();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } else if (view == ll_me_sys_msg) { // ll_me_sys_msg 点击事件
            // Opens the system message page on the app server, passing url and title extras.
            Intent intent = new Intent(this, CommonWebView.class);
            intent.putExtra("url", AppConfig.baseURL + "/business/appMessage!messageMobile.action");
            intent.putExtra("title", "系统消息");
            startActivity(intent);
        }
    }

    // 检查新公告的计时器
    CountDownTimer timer = new CountDownTimer(1000 * 18, 1000) {
        @Override
        public void onTick(long l) {

        }

        // Runs 18000 ms after start, and onTick does nothing each second. Whether a new request is
        // made depends only on isLoad at this moment, so opening the board during the countdown
        // decides the outcome.
        @Override
        public void onFinish() {
            if (isLoad) {
                loadNewNotify();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling prevents a pending onFinish from calling loadNewNotify after the screen is
        // gone.
        timer.cancel();
    }
}
