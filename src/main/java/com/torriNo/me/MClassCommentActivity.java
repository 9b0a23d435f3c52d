/*
 * Screen for rating and reviewing one course. onCreate takes the course id and display name from
 * the intent. loadData fetches the saved review for that id and fills the form, and the submit
 * button posts the current form back. Both requests treat one exact session-expired message as the
 * signal to open LoginActivity and call finishAll.
 */
package com.torriNo.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.model.MClassComModel;
import com.torriNo.utils.CommonActivity;

/**
 * 发表课堂评论界面
 */
public class MClassCommentActivity extends CommonActivity implements View.OnClickListener {

    private static final String TAG = "MclassCommentActivity";
    private ImageButton ibtnLeft = null;
    private TextView tvTopTitle = null;
    private TextView tvCName; // 课堂名称
    private RatingBar rbScore; // 给课堂的打分
    private EditText etComment; // 对课堂的评论
    private EditText etAdvise; // 建议
    private EditText etPlan; // 实施计划
    private Button btnSubmot; // 提交课堂评论

    /**
     * Course id from the intent extra, used both in the load query string and as the courseId
     * field on submit.
     */
    private String id;

    /**
     * Display name from the intent; the course name text on screen comes from this rather than
     * from the load response.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mclass_comment);

        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");

        // 初始化控件
        initViews();
        // 初始化事件
        initEvents();

        // 获取课堂评论信息
        loadData();
    }

    private void initViews() {
        ibtnLeft = findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = findViewById(R.id.tv_top_title);
        tvTopTitle.setText("课堂评论");
        tvCName = findViewById(R.id.tv_mclass_comment_name);
        rbScore = findViewById(R.id.rb_mclass_comment);
        etComment = findViewById(R.id.et_course);
        etAdvise = findViewById(R.id.et_advise);
        etPlan = findViewById(R.id.et_plan);
        btnSubmot = findViewById(R.id.btn_mclass_comment_ok);
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        btnSubmot.setOnClickListener(this);
    }

    private void loadData() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        // GET request keyed by the course id; ModelTask parses the response into MClassComModel
        // before success runs.
        param.setUrl(AppConfig.baseURL + "/app/salesWeike!getScoreDetail.action?id=" + id);

        ModelTask task = new ModelTask(param, this, MClassComModel.class, 2);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                MClassComModel model = (MClassComModel) o;

                tvCName.setText(name);
                etComment.setText(model.getComment());
                etAdvise.setText(model.getSuggest());
                etPlan.setText(model.getPlan());
                // The score arrives as text and goes through StringUtil.toFloat before it sets the
                // star rating.
                rbScore.setRating(StringUtil.toFloat(model.getScore()));

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // Every failure shows the server message as a toast. Only the exact
                // session-expired text leads to the login screen.
                LogUtil.e(TAG, e.getErrorMessage());
                Toast.makeText(MClassCommentActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent toLogin = new Intent(MClassCommentActivity.this, LoginActivity.class);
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

    @Override
    public void onClick(View view) {
        if (view == ibtnLeft) {
            finish();
        } else if (view == btnSubmot) {
            submitData();
        }
    }

    /**
     * 提交内容到服务器
     */
    private void submitData() {

        // The form goes out as POST fields. Text fields are sent exactly as typed, including empty
        // strings.
        HttpParam param = new HttpParam("POST");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/app/salesWeike!setCommend.action?");
        param.setParam("courseId", id);
        param.setParam("comment", etComment.getText().toString());
        // The cast to int drops any fraction, so 3.5 stars is sent as "3" and 0.5 as "0".
        param.setParam("score", "" + ((int) rbScore.getRating()));
        param.setParam("suggest", etAdvise.getText().toString());
        param.setParam("plan", etPlan.getText().toString());

        // No model class is given, so the result is not parsed into a model, and any successful
        // response counts as saved.
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                Toast.makeText(MClassCommentActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                // Closes only after a successful save. On failure the form stays open with the
                // user's input so it can be sent again.
                finish();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                Toast.makeText(MClassCommentActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent toLogin = new Intent(MClassCommentActivity.this, LoginActivity.class);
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
}
