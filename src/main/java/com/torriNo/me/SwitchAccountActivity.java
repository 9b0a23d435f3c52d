/*
 * Shows the signed-in user's profile and lists the other login names stored on the device, and
 * sends the user to the login screen when one of those names or the add-account entry is tapped.
 * onCreate reads the stored names from the user database before it builds the views, then starts
 * an asynchronous GET for the current user's info. The success callback fills the header and adds
 * one row for each stored name that differs from the current login ID. Every switch goes through
 * exitUser, which calls the logout endpoint and then, on success or failure alike, clears the
 * saved session preferences and opens the login screen.
 */
package com.torriNo.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.manager.ActivityTask;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.CircularImage;
import com.torriNo.dbUtil.UserDBManage;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.personcenter.activity.PersonalCenterActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.PicassoUtil;
import com.torriNo.utils.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountActivity extends CommonActivity implements
        View.OnClickListener {
    private static final String TAG = "SwitchAccountActivity";
    // views
    private ImageButton ibtnLeft = null;
    private TextView tvTitle = null;

    private CircularImage imgUser = null;
    private TextView tvUserName = null;
    private TextView tvLoginName = null;
    private LinearLayout llAccounts = null;
    private TextView tvAddAccount = null;
    // utils
    private BitmapManage bitmapManage = null;
    // models
    private UserInfoModel userInfoModel = null;
    // db
    private UserDBManage userDBManage = null;
    /**
     * Login names read once in onCreate; updateUI accepts null or an empty array and then adds no
     * rows.
     */
    private String[] names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        bitmapManage = BitmapManage.getInstance(SwitchAccountActivity.this);
        userDBManage = new UserDBManage(this,
                "com.torriNo.dbUtil.DBHelper");
        // Read before loadUserInfo starts, so the array is ready when updateUI runs from the
        // task's success callback.
        names = userDBManage.queryUserNames();
        initViews();
        initEvents();
        loadUserInfo();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // ActionBar 相关
        this.ibtnLeft = (ImageButton) this.findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        this.tvTitle = (TextView) this.findViewById(R.id.tv_top_title);
        tvTitle.setText("切换账号");

        imgUser = (CircularImage) this.findViewById(R.id.iv_switch_account_icon);
        tvUserName = (TextView) this.findViewById(R.id.tv_switch_account_username);
        tvLoginName = (TextView) this.findViewById(R.id.tv_switch_account_loginname);
        llAccounts = (LinearLayout) this.findViewById(R.id.ll_switch_accounts);
        tvAddAccount = (TextView) this.findViewById(R.id.tv_switch_account_add);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        tvAddAccount.setOnClickListener(this);
    }

    private void loadUserInfo() {
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(AppConfig.baseURL + "/api/loginMgt/getUserInfo");

        // The response is parsed into a UserInfoModel and handed to success below as an Object,
        // which is why it is cast there.
        ModelTask modelTask = new ModelTask(
                httpParam, SwitchAccountActivity.this, UserInfoModel.class,
                2);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void update(int params) {
            }

            @Override
            public void success(Object obj) {
                userInfoModel = (UserInfoModel) obj;
                updateUI();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException remoteEx) {
                LogUtil.e(TAG, remoteEx.getErrorMessage());
                showToastShort(remoteEx.getErrorMessage());
                // Only error code "-1" opens the login screen and finishes all activities; any
                // other failure just logs and toasts the message and leaves the header unfilled.
                // The emptiness check comes first so a missing code is never compared.
                if (!StringUtil.isEmpty(remoteEx.getErrorCode())
                        && remoteEx.getErrorCode().equals("-1")) {
                    Intent intent = new Intent(SwitchAccountActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finishAll();
                }
            }
        });
        modelTask.setNeedShowDialog(true);
        // Running on the thread pool executor lets this task run alongside other AsyncTasks
        // instead of waiting in the default serial queue.
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void updateUI() {
        // Assumes success has already set userInfoModel, since updateUI is only called from that
        // callback.
        PicassoUtil.loadImg(userInfoModel.getUser_head(),imgUser);
        tvUserName.setText(userInfoModel.getUserName());
        tvLoginName.setText(userInfoModel.getLoginId());
        List<String> list = new ArrayList<>();
        // Filters out the current account: stored names {a, b, c} with login ID b give rows a and
        // c. A repeated stored name gives a repeated row.
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals(userInfoModel.getLoginId())) {
                    list.add(names[i]);
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            llAccounts.addView(createView(list.get(i)));
        }
    }

    private View createView(final String username) {
        TextView tv = new TextView(this);
        tv.setBackgroundResource(R.drawable.myself_index_con_list_mid_bg);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Padding of 10dp left, 5dp top, 5dp right and 10dp bottom, converted to pixels for this
        // device by dip2px.
        int left = DeviceUtil.dip2px(this, 10);
        int top = DeviceUtil.dip2px(this, 5);
        int right = DeviceUtil.dip2px(this, 5);
        int bottom = DeviceUtil.dip2px(this, 10);
        tv.setPadding(left, top, right, bottom);
        tv.setTextSize(18);
        tv.setText(username);
        // The tapped username is not passed on; tapping any row logs out and opens the login
        // screen, exactly as the add-account entry does.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitUser();
            }
        });

        return tv;
    }

    @Override
    public void onClick(View v) {
        // Compares view references, so only the back button and the add-account entry registered
        // in initEvents are handled here.
        if (v == ibtnLeft) {
            finish();
        } else if (v == tvAddAccount) {
            exitUser();
        }
    }

    /**
     * 退出用户并跳转到登录页面
     */
    private void exitUser() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/loginMgt/logout");

        ModelTask modelTask = new ModelTask(
                param,
                SwitchAccountActivity.this, UserInfoModel.class, 2);
        // Both outcomes call exitJumpLogin, so the local session is cleared and the login screen
        // opens even if the server logout fails.
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void update(int p) {
            }

            @Override
            public void success(Object obj) {
                exitJumpLogin();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException remoteEx) {
                exitJumpLogin();
            }
        });
        modelTask.setNeedShowDialog(true);
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void exitJumpLogin() {
        // 清空本地数据
        SharedPreferUtil.setBoolean("TorriNo",
                "question_type", false);
        SharedPreferUtil.setString("TorriNo",
                "question_theme_id", "");
        SharedPreferUtil.setString("TorriNo",
                "question_content", "");
        SharedPreferUtil.setString("TorriNo",
                "question_theme_desc", "");
        SharedPreferUtil.setString("TorriNo",
                "question_path", "");
        SharedPreferUtil.setString("TorriNo",
                "login_time", "");
        SharedPreferUtil.setString("TorriNo",
                "access_token", "");
        SharedPreferUtil.setString("TorriNo", "alias", "");

        // Blocks the calling thread for 500 ms before navigating; an exception from sleep is
        // ignored and the navigation still goes ahead.
        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishes any PersonalCenterActivity through the ActivityTask manager before finishAll,
        // so that screen is closed once the login screen has been started.
        ActivityTask.getInstance().finishActivity(PersonalCenterActivity.class);
        finishAll();
    }
}
