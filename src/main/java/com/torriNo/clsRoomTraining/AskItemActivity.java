/*
 * Lets the user type a question for the course plan named by the "planId" intent extra and submit
 * it. A submit that succeeds opens the question's detail screen with the new id and closes this
 * editor. The server's error message is shown as a toast when err_code is not "0". Both the back
 * key and the left button ask for confirmation before leaving, and only the confirm choice
 * finishes the activity.
 */
package com.torriNo.clsRoomTraining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.CustomAlertView;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AskItemActivity extends CommonActivity implements View.OnClickListener {

    private Button btnLeft;
    private TextView tvTitle;
    private Button btnRight;
    //内容
    private EditText etContent;

    private InputMethodManager imm;
    //课程id
    private String planId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ask_item);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        if (null != intent) {
            planId = intent.getStringExtra("planId");
        }
        initView();
        initEvent();
    }

    private void initView() {
        btnLeft = (Button) findViewById(R.id.btn_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnRight = (Button) findViewById(R.id.btn_right);
        //设置标题
        tvTitle.setText("课堂提问");
        etContent = (EditText) findViewById(R.id.et_question_content);
    }

    private void initEvent() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    /**
     * 方法描述：提交提问数据
     */
    private void submitQuestion() {
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/training/createQuestion");

        param.setParam("planId", planId);
        // The text is read again at send time, trimmed the same way as the empty check in onClick.
        param.setParam("content", etContent.getText().toString().trim());
        ModelTask modelTask = new ModelTask(param, AskItemActivity.this, null, 3);

        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int updateValue) {

            }

            @Override
            public void success(Object result) {
                String result1 = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(result1);
                    // The server reports success inside the body. An err_code of "0" means the
                    // question was created, even though the transport already succeeded.
                    JSONObject jsonError = jsonObject.optJSONObject("error");

                    String errCode = jsonError.optString("err_code");
                    if ("0".equals(errCode)) {
                        JSONObject jsonModel = jsonObject.getJSONObject("obj");
                        String id = jsonModel.optString("id");
                        // The new question's id is handed to the detail screen through the same
                        // "id" extra that screen reads.
                        Intent intent = new Intent(AskItemActivity.this, AskForTeacherActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        // Finishing stops the back key from returning to an editor whose question
                        // is already submitted.
                        finish();
                    } else {
                        String errMsg = jsonError.optString("err_msg");
                        showToastShort(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                AskItemActivity.this.showToastShort(e.getErrorMessage());
                if(!StringUtil.isEmpty(e.getErrorMessage())) {
                    // Only this exact login-expired message sends the user to log in and clears
                    // the activity stack. Other errors just show the toast.
                    if(e.getErrorMessage().equals("登录失效，请重新登录！")) {
                        Intent intent = new Intent(AskItemActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }
        });
        modelTask.setNeedShowDialog(true);
        modelTask.execute();
    }

    /**
     * Holds the single listener paired with the single confirm label passed beside it. Choosing
     * confirm finishes the activity. Cancel has no listener, so the editor stays open.
     */
    CustomAlertView.OnAlertViewClickListener[]
            otherButtonListeners = new CustomAlertView.OnAlertViewClickListener[]{
            new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    AskItemActivity.this.finish();
                }
            }
    };

    //按下返回键的时候
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows the same exit confirmation as the left button. The back key is consumed here and
        // not passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CustomAlertView.showAlertView(AskItemActivity.this, "温馨提示",
                    "是否要退出当前编辑？", "取消", null, new String[]{"确定"}, otherButtonListeners);
            return true;
        }
        // Keys other than back, and back key events that are not a press, keep their default
        // handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            CustomAlertView.showAlertView(AskItemActivity.this, "温馨提示",
                    "是否要退出当前编辑？", "取消", null, new String[]{"确定"}, otherButtonListeners);

        } else if (v == btnRight) {

            //先判断内容中是否填写
            String question = etContent.getText().toString().trim();
            // Empty or whitespace-only input is rejected before any request is sent.
            if (question.equals("")) {
                showToastShort("请填写你的问题!");
            } else {
                // The request runs asynchronously, so the keyboard is hidden right away without
                // waiting for the response.
                submitQuestion();
                //强制隐藏键盘
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
            }

        }
    }
}
