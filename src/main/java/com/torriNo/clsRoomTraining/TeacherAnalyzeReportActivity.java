/*
 * Shows a teacher's analysis report for one training plan. The plan id comes from the launching
 * Intent. onCreate binds the views, then starts a GET request through ModelTask. On success,
 * initData fills the summary numbers, up to three error-question rows and one inflated row per
 * review. On failure, a toast shows the server message; the exact login-expired message sends the
 * user to LoginActivity and calls finishAll.
 */
package com.torriNo.clsRoomTraining;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.ErrorModel;
import com.torriNo.clsRoomTraining.models.MyReviewModel;
import com.torriNo.clsRoomTraining.models.TeaAnalyzeModel;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Report screen with a back button, summary counters, three fixed error-question slots and a
 * container that review rows are appended to.
 */
public class TeacherAnalyzeReportActivity extends CommonActivity implements View.OnClickListener {

    private ImageButton ibtnLeft;
    private TextView tvScore;
    private TextView tvAnswerNum;
    private TextView tvPraiseNum;
    private TextView tvCourseHour;
    private LinearLayout llError;
    private LinearLayout llErrorFirst;
    private TextView tvAccuracyFirst;
    private TextView tvTitleFirst;
    private TextView tvSubjectFirst;
    private View lineFirst;
    private LinearLayout llErrorSecond;
    private TextView tvAccuracySecond;
    private TextView tvTitleSecond;
    private TextView tvSubjectSecond;
    private View lineSecond;
    private LinearLayout llErrorThird;
    private TextView tvAccuracyThird;
    private TextView tvTitleThird;
    private TextView tvSubjectThird;
    private LinearLayout llReview;
    private LinearLayout llMyReview;
    private TextView tvAccuacy;
    private TextView tvActiveness;

    /**
     * Read from the "planId" Intent extra and appended unencoded to the report URL; it stays null
     * if the Intent is null.
     */
    private String planId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teacher_analyze_report);

        // 获取上级页面传来的id
        Intent intent = getIntent();
        if (intent != null) {
            planId = intent.getStringExtra("planId");
        }

        // Views are bound before loadData starts the request, because the success callback writes
        // straight into these fields.
        initView();
        loadData();
        initEvent();
    }

    /**
     * 
     * @Title: initView
     * @Description: (绑定控件)
     */
    private void initView() {
        // Each lookup casts to the widget type the layout is expected to hold; a changed view type
        // in the XML fails here with a ClassCastException.
        this.ibtnLeft = (ImageButton) this.findViewById(R.id.ibtn_left);
        this.tvScore = (TextView) this.findViewById(R.id.tv_score);
        this.tvAnswerNum = (TextView) this.findViewById(R.id.tv_answer_num);
        this.tvPraiseNum = (TextView) this.findViewById(R.id.tv_praise_num);
        this.tvCourseHour = (TextView) this.findViewById(R.id.tv_course_hour);
        this.llError = (LinearLayout) this.findViewById(R.id.ll_error);
        this.llErrorFirst = (LinearLayout) this.findViewById(R.id.ll_error_quest_first);
        this.tvAccuracyFirst = (TextView) this.findViewById(R.id.tv_accuracy_first);
        this.tvTitleFirst = (TextView) this.findViewById(R.id.tv_title_first);
        this.tvSubjectFirst = (TextView) this.findViewById(R.id.tv_subject_first);
        this.lineFirst = this.findViewById(R.id.view_error_line_first);
        this.llErrorSecond = (LinearLayout) this.findViewById(R.id.ll_error_quest_second);
        this.tvAccuracySecond = (TextView) this.findViewById(R.id.tv_accuracy_second);
        this.tvTitleSecond = (TextView) this.findViewById(R.id.tv_title_second);
        this.tvSubjectSecond = (TextView) this.findViewById(R.id.tv_subject_second);
        this.lineSecond = this.findViewById(R.id.view_error_line_second);
        this.llErrorThird = (LinearLayout) this.findViewById(R.id.ll_error_quest_third);
        this.tvAccuracyThird = (TextView) this.findViewById(R.id.tv_accuracy_third);
        this.tvTitleThird = (TextView) this.findViewById(R.id.tv_title_third);
        this.tvSubjectThird = (TextView) this.findViewById(R.id.tv_subject_third);
        this.llReview = (LinearLayout) this.findViewById(R.id.ll_review);
        this.llMyReview = (LinearLayout) this.findViewById(R.id.ll_my_review);
    }

    /**
     * 
     * @Title: initEvent
     * @Description: (初始化事件)
     */
    private void initEvent() {
        this.ibtnLeft.setOnClickListener(this);
    }

    /**
     * 
     * @Title: loadData
     * @Description: (请求数据)
     */
    private void loadData() {
        // Builds the report request; the task parses the response into TeaAnalyzeModel and hands
        // it to success as a plain Object.
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/api/training/getAnalysisReport?planId=" + planId);
        ModelTask task = new ModelTask(param, this, TeaAnalyzeModel.class, 2);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                TeaAnalyzeModel model = (TeaAnalyzeModel) result;
                initData(model);
            }

            @Override
            public void update(int step) {}

            @Override
            public void fail(BaseTask.RemoteTaskException result) {
                // The toast is shown for every failure, even when the message is empty; the login
                // check below only runs for a non-empty message.
                Toast.makeText(getApplicationContext(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(result.getErrorMessage())) {
                    // Only this exact server text triggers the redirect to login; any other
                    // wording just leaves the toast.
                    if (result.getErrorMessage().equals("登录失效，请重新登录！")) {
                        Intent intent = new Intent(TeacherAnalyzeReportActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }

        });
        // Show the task's progress dialog while the request runs; execute must come after the
        // listener and dialog flag are set.
        task.setNeedShowDialog(true);
        task.execute();
    }

    /**
     * 
     * @Title: initData
     * @Description: (显示数据)
     * @param model
     */
    private void initData(TeaAnalyzeModel model) {
        // 评分
        String averageStar = model.getAverageStar() == null ? "0" : model.getAverageStar();
        // A null average star is treated as "0". BigDecimal parses the decimal text exactly, so a
        // value such as "4.5" is rounded half-up to 5 rather than going through float rounding.
        BigDecimal bigdecimal = new BigDecimal(averageStar);
        bigdecimal = bigdecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        // Concatenating with "" uses BigDecimal.toString, so a scale-0 value prints without a
        // decimal point, e.g. "3".
        tvScore.setText(bigdecimal + "");
        // 授课时长
        tvCourseHour.setText(model.getCourseTime() + "h");
        // 回答问题数
        tvAnswerNum.setText(model.getReplyNum());
        // 累计获得点赞数
        tvPraiseNum.setText(model.getPraiseNum());

        // 考试错漏题条数, 0-不显示, 1、2、3
        ArrayList<ErrorModel> error = model.getQuestionPercent();
        // Only indexes 0, 1 and 2 have view slots. A list of five entries fills the first three
        // and ignores the rest. Slots without an entry keep whatever visibility the layout gives
        // them.
        if (error.size() > 0) {
            llError.setVisibility(View.VISIBLE);

            for (int i = 0; i < error.size(); i++) {
                ErrorModel errModel = model.getQuestionPercent().get(i);
                if (i == 0) {
                    llErrorFirst.setVisibility(View.VISIBLE);
                    tvAccuracyFirst.setText(errModel.getPercent());
                    // Title is directory name, four spaces, question type, an em dash and the
                    // question id.
                    tvTitleFirst.setText(errModel.getDirectoryName() + "    " + errModel.getQuestionTypeName() + " — " + errModel.getQuestionId());
                    tvSubjectFirst.setText(errModel.getQuestionContent());
                }
                if (i == 1) {
                    llErrorSecond.setVisibility(View.VISIBLE);
                    tvAccuracySecond.setText(errModel.getPercent());
                    tvTitleSecond.setText(errModel.getDirectoryName() + "    " + errModel.getQuestionTypeName() + " — " + errModel.getQuestionId());
                    tvSubjectSecond.setText(errModel.getQuestionContent());
                }
                if (i == 2) {
                    llErrorThird.setVisibility(View.VISIBLE);
                    tvAccuracyThird.setText(errModel.getPercent());
                    tvTitleThird.setText(errModel.getDirectoryName() + "    " + errModel.getQuestionTypeName() + " — " + errModel.getQuestionId());
                    tvSubjectThird.setText(errModel.getQuestionContent());
                }
            }
        } else {
            llError.setVisibility(View.GONE);
        }

        // 我的评价
        ArrayList<MyReviewModel> review = model.getAssessmentList();
        // Reviews are appended, not replaced, so calling initData twice would list each review
        // twice.
        if (review.size() > 0) {
            llReview.setVisibility(View.VISIBLE);
            addReportItem(review);
        } else {
            llReview.setVisibility(View.GONE);
        }

    }

    /**
     * 
     * @Title: addReportItem
     * @Description: (添加评价)
     * @param list
     */
    private void addReportItem(ArrayList<MyReviewModel> list) {
        // Each review gets a freshly inflated item view; the list order is the display order.
        for (int i = 0; i < list.size(); i++) {
            MyReviewModel model = list.get(i);
            View item = this.getLayoutInflater().inflate(R.layout.item_teacher_analyze_report, null);
            TextView tvStudentName = (TextView) item.findViewById(R.id.tv_student_name);
            TextView tvDate = (TextView) item.findViewById(R.id.tv_date);
            RatingBar rabStar = (RatingBar) item.findViewById(R.id.rab_star);
            TextView tvContent = (TextView) item.findViewById(R.id.tv_content);
            tvDate.setText(model.getAssessmentTime());
            // The star value is parsed from its string form, so "4" becomes a rating of 4.0.
            rabStar.setRating(Float.valueOf(model.getStar()));
            tvContent.setText(model.getSuggest());
            this.llMyReview.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        }
    }
}
