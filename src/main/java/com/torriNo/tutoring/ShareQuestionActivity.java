/*
 * Lets the user share a tutoring case as an interactive question. The case's record id, intro,
 * image URL and type arrive as intent extras, and the user types a description. Tapping the theme
 * row fetches the theme list from the server and shows it in a popup; picking a theme sets
 * themeId. The right button checks that a theme is chosen and the description is not blank, warns
 * when it is under 50 characters, then posts everything to the share endpoint. The activity closes
 * once the post succeeds.
 */
package com.torriNo.tutoring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.ShareQuestionTypePopwin;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.tutoring.models.QuestionTypeModel;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发表辅导案例
 */
public class ShareQuestionActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_left, btn_right;
    private LinearLayout llt_theme;
    private TextView tvw_theme_name, tvw_theme_title;
    private EditText edt_content;
    /**
     * Starts empty in initData and is replaced by the parsed server list on each successful theme
     * fetch; the popup is built from whatever list is current.
     */
    private List<QuestionTypeModel> data_list;
    /**
     * Kept so that a popup still showing can be dismissed before a new one is created.
     */
    private ShareQuestionTypePopwin shareQuestionTypePopwin;
    /**
     * themeId is set only by the theme selection listener, so commit refuses to submit until a
     * theme is picked; "from" chooses which theme-list request is sent.
     */
    private String themeId, recordId, shareIntro, shareImageUrl, tutoring_type, shareContent, from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent and initData, because both use the views it looks up.
        super.onCreate(savedInstanceState);
        //添加布局
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_share_question, null);
        setContentView(rootView);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        llt_theme = (LinearLayout) findViewById(R.id.llt_theme);
        tvw_theme_name = (TextView) findViewById(R.id.tvw_theme_name);
        tvw_theme_title = (TextView) findViewById(R.id.tvw_theme_title);
        edt_content = (EditText) findViewById(R.id.edt_content);
    }

    private void initEvent() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        llt_theme.setOnClickListener(this);
    }

    private void initData() {
        data_list = new ArrayList<>();
        // Every extra is read as a string and may be null when the caller did not supply it;
        // shareIntro is also shown as the theme title.
        if (getIntent() != null) {
            recordId = getIntent().getStringExtra("recordId");
            shareIntro = getIntent().getStringExtra("shareIntro");
            tvw_theme_title.setText(shareIntro);
            shareImageUrl = getIntent().getStringExtra("shareImageUrl");
            tutoring_type = getIntent().getStringExtra("tutoring_type");
            from = getIntent().getStringExtra("from");
        }
    }

    /**
     * 按钮监听器
     */
    @Override
    public void onClick(View v) {
        // Hides the soft keyboard for any handled click, using the clicked view's window token, so
        // the dialog or popup that follows is not covered.
        InputMethodManager imm = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (v == btn_left) {
            finish();
        } else if (v == btn_right) {
            commit();
        } else if (v == llt_theme) {//选择分享分类
            // The theme list is requested again on every tap rather than cached.
            getQuestionType();
        }
    }

    /**
     * 选中监听器
     */
    private ShareQuestionTypePopwin.OnSelectListener onTypeSelectListener = new ShareQuestionTypePopwin.OnSelectListener() {
        @Override
        public void onShare(QuestionTypeModel questionTypeModel) {
            // Stores the chosen theme's id for commit and shows its name in the theme row.
            themeId = questionTypeModel.id;
            tvw_theme_name.setText(questionTypeModel.askthemename);
        }
    };

    /**
     * 显示分享类型弹框
     */
    private void showShareQuestionType() {
        // Dismisses a popup that is still open so that only one exists at a time.
        if (shareQuestionTypePopwin != null && shareQuestionTypePopwin.isShowing()) {
            shareQuestionTypePopwin.dismiss();
            shareQuestionTypePopwin = null;
        }
        shareQuestionTypePopwin = new ShareQuestionTypePopwin(ShareQuestionActivity.this, data_list);
        shareQuestionTypePopwin.setOnSelectListener(onTypeSelectListener);
        // The popup is anchored to the right title button.
        shareQuestionTypePopwin.showView(btn_right);
    }

    /**
     * 数据校验，提交到服务器
     */
    private void commit() {
        // A missing theme is checked before the text, so that message takes priority when both are
        // missing.
        if (StringUtil.isEmpty(themeId)) {
            showToastShort("请选择分享主题");
            return;
        }
        // Trimmed, so input that is only whitespace counts as empty and padding does not count
        // toward the 50-character threshold.
        shareContent = edt_content.getText().toString().trim();
        if (StringUtil.isEmpty(shareContent)) {
            showToastShort("请输入您的分享描述");
            return;
        }
        // For example, a 49-character description opens the confirmation dialog, while one of 50
        // characters is submitted at once. The negative button has no listener, so it only closes
        // the dialog and leaves the text for editing.
        if (shareContent.length() >= 50) {
            share2question();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShareQuestionActivity.this);
            builder.setTitle("需要输入50字以上的分享描述才能获得积分哦~");
            builder.setNegativeButton("让我再写几个字", null);
            builder.setPositiveButton("不要积分了，继续发布", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    share2question();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 获取可选的分享类型
     */
    private void getQuestionType() {
        HttpParam param = new HttpParam("POST");
        // Callers marked as TutoringDetailActivity send the isCannelShare flag both in the query
        // string and as a request parameter; any other caller, including a null "from", gets the
        // plain list.
        if ("TutoringDetailActivity".equals(from)) {
            param.setUrl(AppConfig.baseURL + "/api/appMessage/getThemelist?isCannelShare=1");
            param.setParam("isCannelShare ", "1");
        } else {
            param.setUrl(AppConfig.baseURL + "/api/appMessage/getThemelist");
        }
        ModelTask modelTask = new ModelTask(param, this, null, 3);
        // A progress dialog is shown while the request runs.
        modelTask.setNeedShowDialog(true);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                try {
                    String resultDo = (String) result;
                    JSONObject jsoResult = new JSONObject(resultDo);
                    JSONArray jsoArr = jsoResult.optJSONArray("list");
                    // A response without a "list" array leaves the old list in place and shows
                    // nothing. An array that is present but empty shows the failure toast instead
                    // of an empty popup.
                    if (jsoArr != null) {
                        data_list = GsonUtil.getGsonList(jsoArr.toString(), QuestionTypeModel.class);
                        if (data_list != null && data_list.size() > 0) {
                            showShareQuestionType();
                        } else {
                            showToastShort("分享失败");
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                Toast.makeText(ShareQuestionActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int progress) {
            }
        });
        modelTask.execute();
    }

    /**
     * 分享到互动提问
     */
    private void share2question() {
        HttpParam param = new HttpParam("POST");
        // Sends shareType "2" together with the intent extras and the selected themeId. The
        // description is read again from the field without trimming and converted with
        // Utils.stringToUnicode, as is the fixed question text.
        param.setUrl(AppConfig.baseURL + "/api/counseling/shareCoach");
        param.setParam("themeId", themeId);
        param.setParam("recordId", recordId);
        param.setParam("shareType", "2");
        param.setParam("shareTitle", Utils.stringToUnicode(edt_content.getText().toString()));
        param.setParam("shareIntro", shareIntro);
        param.setParam("shareImageUrl", shareImageUrl);
        param.setParam("tutoring_type", tutoring_type);
        param.setParam("questionContent", Utils.stringToUnicode("我有一个辅导案例和您分享"));
        ModelTask modelTask = new ModelTask(param, this, null, 3);
        modelTask.setNeedShowDialog(true);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                showToastShort("分享成功");
                finish();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                // On failure the activity stays open with the input intact, so the user can retry.
                Toast.makeText(ShareQuestionActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int progress) {
            }
        });
        modelTask.execute();
    }

}
