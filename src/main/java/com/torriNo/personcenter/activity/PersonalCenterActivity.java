/*
 * Displays the personal center list and offers logout. On startup it registers itself with
 * AppManager, hands the presenter's adapter to the refreshable list and asks the presenter to load
 * data, reloading on every resume. Logout sends a GET request in the background, then, whether or
 * not the server call succeeds, clears stored login and draft-question values, opens the login
 * screen and closes the existing screens.
 */
package com.torriNo.personcenter.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.cn.zendalio.cyberwayframework2_0.classes.manager.ActivityTask;
import com.renrelin.frame.activity.AppManager;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpParam;
import com.torriNo.R;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.personcenter.iview.IPersonalCenterView;
import com.torriNo.personcenter.presenter.PersonalCenterPresenter;
import com.torriNo.utils.SharedPreferUtil;

/**
 * 描述:个人中心Activity
 */
@Layout(R.layout.activity_personal_center)
public class PersonalCenterActivity extends BaseActivity<PersonalCenterPresenter> implements IPersonalCenterView {
    @Id(R.id.back)
    @Click(value = "back")
    private RelativeLayout mBack;

    @Id(R.id.list_view)
    private RefreshListView mRefreshListView;

    @Id(R.id.rl_exit)
    @Click
    private RelativeLayout mExit;

    @Override
    public void initView() {
        // Registered so that AppManager's finishAllActivity() (a login conflict push) also closes
        // this screen.
        AppManager.getAppManager().addActivity(this);
        // The adapter must be set before loadData so the presenter's results have a list to appear
        // in.
        mRefreshListView.setAdapter(presenter.getAdapter());
        presenter.loadData();

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String flag = extras.getString("flagFrom100");
            // isEmpty treats null as empty, so equals is only reached for a real string; the value
            // "3" hides the back button.
            boolean flagFrom100 = !TextUtils.isEmpty(flag);
            if (flagFrom100 && flag.equals("3")) {
                mBack.setVisibility(View.GONE);
            }
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from other screens.
        presenter.loadData();
    }

    /**
     * 退出登录
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs first, so any handling in BaseActivity happens before the logout
        // branch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_exit:
                exitUser();
                break;
        }
    }

    private void exitUser() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/loginMgt/logout");

        ModelTask<UserInfoModel> task = new ModelTask<>(param, this, UserInfoModel.class, 2);
        // Both callbacks log out locally, so a network failure still signs the user out on the
        // device.
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener<UserInfoModel>() {
            @Override
            public void success(UserInfoModel userInfo) {
                exitJumpLogin();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                exitJumpLogin();
            }

            @Override
            public void update(int process) {
            }
        });
        task.setNeedShowDialog(true);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void exitJumpLogin() {
        // 清空登录及提问相关的缓存
        SharedPreferUtil.setString("TorriNo", "login_time", "");
        SharedPreferUtil.setString("TorriNo", "access_token", "");
        SharedPreferUtil.setString("TorriNo", "alias", "");
        SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
        SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
        SharedPreferUtil.setString("TorriNo", "question_content", "");
        SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
        SharedPreferUtil.setString("TorriNo", "question_path", "");
        try {
            // Blocks whichever thread delivered the callback for 500 ms; an interruption is
            // swallowed and the logout carries on.
            Thread.sleep(500);
        } catch (Exception e) {

        }
        // The login screen is started before the existing screens are finished, so a screen is
        // already on its way when the stack is torn down.
        startActivity(new Intent(PersonalCenterActivity.this, com.torriNo.main.LoginActivity.class));
        ActivityTask.getInstance().finishActivity(PersonalCenterActivity.class);
        finishAll();
    }
}
