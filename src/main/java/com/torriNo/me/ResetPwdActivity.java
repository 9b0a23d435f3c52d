/*
 * Changes the login password using the same layout and the same on-device checks as the
 * withdrawal-password screen. It posts to a different endpoint, sends no token parameter, and uses
 * a different key for the confirmation. The first failing check stops submission and shows its
 * dialog. Success toasts and closes the screen. Failure toasts the server message, and the
 * session-expired message also opens LoginActivity and calls finishAll.
 */
package com.torriNo.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;

/**
 * 修改密码
 */
public class ResetPwdActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "ResetPwdActivity";

    private ImageButton ibtnLeft = null;
    private TextView tvTitle = null;

    private EditText etOldPwd = null;
    private EditText etNewPwd = null;
    private EditText etConfirmPwd = null;

    private Button btnSubmit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        initViews();
        initEvents();
    }

    private void initViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText("修改密码");

        etOldPwd = (EditText) findViewById(R.id.et_reset_pwd_old);
        etNewPwd = (EditText) findViewById(R.id.et_reset_pwd_new);
        etConfirmPwd = (EditText) findViewById(R.id.et_reset_pwd_confirm);

        btnSubmit = (Button) findViewById(R.id.btn_reset_pwd_submit);
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    /**
     * Checks for empty inputs first, then the new password's length, then whether the two entries
     * match, so an empty confirmation is reported before a mismatch.
     */
    private void submit() {
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();

        if (StringUtil.isEmpty(oldPwd)) {
            AlertDialogUtil.showDialog(this, "温馨提示", "请输入原始密码");
            return;
        }

        if (StringUtil.isEmpty(newPwd)) {
            AlertDialogUtil.showDialog(this, "温馨提示", "请输入新密码");
            return;
        }

        if (StringUtil.isEmpty(confirmPwd)) {
            AlertDialogUtil.showDialog(this, "温馨提示", "请输入确认密码");
            return;
        }

        // The bound is inclusive on both ends: 6 and 32 characters pass, 5 and 33 fail.
        if (newPwd.length() < 6 || newPwd.length() > 32) {
            AlertDialogUtil.showDialog(this, "温馨提示", "密码长度至少6个字符，最多32个字符");
            return;
        }

        // Compared only after the length check, so a mismatched pair of short passwords gets the
        // length message.
        if (!newPwd.equals(confirmPwd)) {
            AlertDialogUtil.showDialog(this, "温馨提示", "两次输入的密码不一致");
            return;
        }

        // The passwords go in the POST body, which HttpUtil encodes, not in the logged URL.
        HttpParam httpParam = new HttpParam("POST");
        httpParam.setUrl(AppConfig.baseURL + "/api/person/updatePassword");
        httpParam.setParam("oldPassword", oldPwd);
        httpParam.setParam("newPassword", newPwd);
        // The confirmation goes under confirm_pass, not the confirmPassword key used by
        // ResetPayPwdActivity.
        httpParam.setParam("confirm_pass", confirmPwd);

        ModelTask modelTask = new ModelTask(httpParam, this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                Toast.makeText(getApplicationContext(), "密码修改成功!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException ex) {
                LogUtil.e(TAG, ex.getErrorMessage());
                Toast.makeText(getApplicationContext(), ex.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Only this exact server message leads to re-login. Unlike MyReplySharingActivity,
                // no stored preferences are cleared here before LoginActivity starts.
                if (!StringUtil.isEmpty(ex.getErrorMessage()) && ex.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ResetPwdActivity.this.finishAll();
                }
            }
            @Override
            public void update(int updateProgress) { }
        });
        // A progress dialog with this text is shown while the request runs, and the task starts
        // with plain execute.
        modelTask.setNeedShowDialog(true);
        modelTask.setDialogText("正在修改密码");
        modelTask.execute();
    }

    @Override
    public void onClick(View v) {
        // Back closes only this screen; submit runs validation and the request.
        if (v == ibtnLeft) {
            this.finish();
        } else if (v == btnSubmit) {
            submit();
        }
    }
}
