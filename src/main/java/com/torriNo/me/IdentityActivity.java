/*
 * Collects a real name and an ID number and posts them to the identity endpoint. When the agree
 * extra is true, the request also names the agreement source (flag) and its id. On success, all
 * four user-verification statuses in CustomApplication become 0, and when agree is set, the one
 * agreement status matching flag becomes 1. The screen then returns result 1 and closes. On
 * failure it shows the error and stays open so the user can retry.
 */
package com.torriNo.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;

/**
 * 上传身份信息（身份认证）。flag 为协议来源（course/share/studyMap/activity），agree 为 true 时
 * 同时签署该协议；flag 为 changeuserinfo 时只修改身份信息。提交成功后进入审核，setResult(1)。
 */
public class IdentityActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ibtnLeft;
    private EditText etName, etNumber;
    private Button btnSubmit;
    /**
     * agree defaults to false when the extra is missing, which means no source fields are sent.
     */
    private boolean agree;
    /**
     * Both come straight from the intent and may be null; they are only sent when agree is true.
     */
    private String flag, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        agree = getIntent().getBooleanExtra("agree", false);
        flag = getIntent().getStringExtra("flag");
        id = getIntent().getStringExtra("id");
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_top_title)).setText("changeuserinfo".equals(flag) ? "修改身份证信息" : "身份认证");
        etName = (EditText) findViewById(R.id.et_identity_name);
        etNumber = (EditText) findViewById(R.id.et_identity_number);
        btnSubmit = (Button) findViewById(R.id.btn_identity_submit);
        ibtnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnSubmit) {
            submit();
        }
    }

    private void submit() {
        // Both inputs are trimmed, so surrounding spaces neither count as a name nor toward the 18
        // characters.
        String name = etName.getText().toString().trim();
        String number = etNumber.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            showToastShort("请输入真实姓名");
            return;
        }
        // Only the length is checked. Any 18 characters pass here, and the server decides
        // validity.
        if (number.length() != 18) {
            showToastShort("请输入18位身份证号码");
            return;
        }
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/agreement/saveUserIdentity");
        param.setParam("realName", name);
        param.setParam("idNumber", number);
        // The source fields are attached only when agreeing; otherwise just name and number are
        // posted.
        if (agree) {
            param.setParam("sourceType", flag);
            param.setParam("sourceId", id);
        }
        // No model class is given, so success receives the raw result, which this handler does not
        // read.
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                // 身份信息进入审核；签署的协议同 AgreementActivity 记下
                CustomApplication.courseUserVerifyStatus = 0;
                // The statuses are reset for every source, not just the one in flag, because the
                // identity they depend on has changed.
                CustomApplication.studyMapCourseUserVerifyStatus = 0;
                CustomApplication.shareCourseUserVerifyStatus = 0;
                CustomApplication.activityUserVerifyStatus = 0;
                // A flag that matches none of the four, such as changeuserinfo, changes no
                // agreement status.
                if (agree) {
                    if ("course".equals(flag)) {
                        CustomApplication.courseAgreementStatus = 1;
                    } else if ("studyMap".equals(flag)) {
                        CustomApplication.studyMapCourseAgreementStatus = 1;
                    } else if ("share".equals(flag)) {
                        CustomApplication.shareCourseAgreementStatus = 1;
                    } else if ("activity".equals(flag)) {
                        CustomApplication.activityAgreementStatus = 1;
                    }
                }
                showToastShort("提交成功，请等待审核");
                // Result 1 tells the caller that a submission went through.
                setResult(1);
                finish();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                Toast.makeText(IdentityActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int progress) {
            }
        });
        task.execute();
    }
}
