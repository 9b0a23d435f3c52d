/*
 * Shows one training test paper, either as a web page or as a one-question-at-a-time quiz. For
 * test type "4" it loads a server page into a WebView with the app's session cookie; for any other
 * type, loadData fetches the paper after the first window focus and builds a list of QuestionModel
 * objects with their OptionModel choices. When the paper's status is "2" the screen runs in review
 * mode, and each option's checked state is rebuilt from the stored answer string.
 * addQuestionLayout, addChildLayout and layoutChild render the question at the 1-based progress
 * index. Edits flow back into the shared data list through the option adapter and the text
 * watcher, and submitting serializes the answered questions into JSON and posts it.
 */
package com.torriNo.clsRoomTraining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.OptionModel;
import com.torriNo.clsRoomTraining.models.QuestionModel;
import com.torriNo.components.circle.CirclePercentView;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveSubjectActvity extends CommonActivity implements View.OnClickListener {
    /**
     * Tag passed to LogUtil when request failures or parse errors are logged.
     */
    public static final String TAG = "SubjectActvity";
    /**
     * Keys of the intent extras read in onCreate. TEST_TYPE "4" switches the screen to web mode,
     * and TEST_STATUS "2" switches it to review mode.
     */
    public static final String DIRECTORY_ID = "directory_id"; //计划目录ID
    public static final String TEST_ID = "test_id";           //测试试卷ID
    public static final String TEST_TYPE = "test_type";       //测试试卷类型
    public static final String TEST_STATUS = "test_status";       //测试试卷状态
    /**
     * Compared with QuestionModel.getType(). layoutChild lays out any type other than "1" or "2"
     * as a text question, so "3" is never tested directly there.
     */
    public static final String QUESTION_TYPE_1 = "1";         //试题类型：单选题
    public static final String QUESTION_TYPE_2 = "2";         //试题类型：多选题
    public static final String QUESTION_TYPE_3 = "3";         //试题类型：问答题

    private ImageButton ibtnLeft;
    private TextView tvTopTitle;
    private View progressLyout;
    private View socreLyout;
    private TextView socreTv;
    private TextView indicatePlace;
    private TextView progressIndicate;
    private TextView progressTotalSize;
    private ProgressBar pb;
    private LinearLayout subjectLy;
    private LinearLayout questionLy;
    private TextView questionType;
    private Button lastBtn;
    private Button nextBtn;
    private Button submitBtn;

    private String testId;
    private String testType;
    /**
     * Set in loadData when status is "2". In this review mode options are disabled, the answer key
     * is shown and navigation skips all checks.
     */
    private boolean isFinish;
    private String directoryId;
    private String userId;
    /**
     * Required for non-web tests, because loadData calls equals on it directly.
     */
    private String status;
    private String socre = "";

    /**
     * Questions in server order, filled by loadData. progress indexes it from 1, so the question
     * shown is data.get(progress - 1).
     */
    private List<QuestionModel> data;
    private int totalSize = 0;

    /**
     * 1-based number of the question on screen. It stays 0 only when the paper has no questions;
     * Last and Next change it by one.
     */
    private int progress;
    /**
     * 启动加载，用于onWindowFocus加载数据
     */
    private boolean isLoadData;
    /**
     * Indicator geometry set in onWindowFocusChanged and addQuestionLayout. indicateStartX is the
     * bar's left edge in screen pixels minus half the label width, and progressWidth is the bar
     * width per question.
     */
    private float indicateStartX;
    private int indicateW;
    private int indicateMargin;
    private float progressWidth;
    /**
     * EditText of the current text question. layoutChild resets it to null, so it is non-null only
     * while a text question is shown, and checkAnswer uses that to tell the two kinds apart.
     */
    private EditText answerEt;
    private ImageView quesResultImg;
    /**
     * Compared with "true" in many places, so the extra must be present. The lecturer view hides
     * submit and the right/wrong marks, shows percent correct, and moves between questions without
     * validation.
     */
    private String isLecturer;
    private LinearLayout llAnswer;
    private TextView tvAnswer;
    /**
     * Path appended to AppConfig.baseURL; read only when the test type is "4".
     */
    private String testUrl;
    private WebView wvContent;
    private ScrollView slContent;
    private CirclePercentView circlepercentview;
    private TextView tvPercent;
    private FrameLayout flPercent;

    /**
     * Reads the launch extras before building the views, because initViews already branches on
     * testType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_subject);
        Intent intent = getIntent();
        if (intent != null) {
            directoryId = intent.getStringExtra(DIRECTORY_ID);
            testId = intent.getStringExtra(TEST_ID);
            testType = intent.getStringExtra(TEST_TYPE);
            status = intent.getStringExtra(TEST_STATUS);
            // TEST_TYPE must be present, since equals is called on it directly. Only web tests
            // carry a "url" extra.
            if (testType.equals("4")) {
                testUrl = intent.getStringExtra("url");
            }
            isLecturer = intent.getStringExtra("isLecturer");
        }
        // initViews must run first: initEvents attaches listeners to the buttons it looks up.
        initViews();
        initEvents();
    }

    /**
     * Looks up every view and picks the scroll content or the WebView by test type. The question
     * area and all three buttons start hidden, and addQuestionLayout and addChildLayout reveal
     * them once data has arrived.
     */
    private void initViews() {
        slContent = (ScrollView) findViewById(R.id.sl_content);
        wvContent = (WebView) findViewById(R.id.wv_content);
        if (testType.equals("4")) {
            slContent.setVisibility(View.GONE);
            wvContent.setVisibility(View.VISIBLE);
        } else {
            slContent.setVisibility(View.VISIBLE);
            wvContent.setVisibility(View.GONE);
        }
        // The title comes straight from the "title_name" extra.
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText(getIntent().getStringExtra("title_name"));
        socreLyout = findViewById(R.id.subject_socre_lyout);
        progressLyout = findViewById(R.id.subject_progress_lyout);
        socreTv = (TextView) findViewById(R.id.subject_socre_text);
        quesResultImg = (ImageView) findViewById(R.id.subject_question_result_img);
        indicatePlace = (TextView) findViewById(R.id.progress_indicate_place);
        progressIndicate = (TextView) findViewById(R.id.progress_indicate);
        progressTotalSize = (TextView) findViewById(R.id.progress_total_size);
        pb = (ProgressBar) findViewById(R.id.subject_progressBar);
        subjectLy = (LinearLayout) findViewById(R.id.subject_ly);
        questionLy = (LinearLayout) findViewById(R.id.subject_question_ly);
        questionType = (TextView) findViewById(R.id.subject_question_type_tv);
        lastBtn = (Button) findViewById(R.id.subject_last_btn);
        nextBtn = (Button) findViewById(R.id.subject_next_btn);
        submitBtn = (Button) findViewById(R.id.subject_submit_btn);

        // Hidden until the loaded paper decides what is shown; an empty paper leaves them hidden.
        subjectLy.setVisibility(View.GONE);
        lastBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        flPercent = (FrameLayout) findViewById(R.id.fl_percent);
        tvPercent = (TextView) findViewById(R.id.tv_subject_percent);
        llAnswer = (LinearLayout) findViewById(R.id.ll_current_answer);
        tvAnswer = (TextView) findViewById(R.id.tv_current_answer);
        circlepercentview = (CirclePercentView) findViewById(R.id.circlepercentview);
    }

    /**
     * Moves the "第N题" label along the progress bar by widening the invisible placeholder view in
     * front of it.
     */
    private void moveIndicationPosition() {
        progressIndicate.setText("第" + progress + "题");
        progressIndicate.setVisibility(View.VISIBLE);
        // Worked example: bar at x=40 and label width 60 give indicateStartX 10. A 600px bar with
        // 10 questions gives progressWidth 60. At progress 3 with a margin of 20, the width is 10
        // + 180 - 20 = 170.
        int indicateW2 = (int) (indicateStartX + progressWidth * progress) - indicateMargin;
        // Changing the layout params alone does not re-measure the view, so requestLayout is
        // needed for the new width to take effect.
        indicatePlace.getLayoutParams().width = indicateW2;
        indicatePlace.requestLayout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on focus rather than in onCreate because widths and screen positions are still
        // 0 before the first layout. Both branches set isLoadData, so later focus changes don't
        // reload.
        if (hasFocus && !isLoadData) {
            // The margin is subtracted from every indicator position in moveIndicationPosition.
            indicateMargin = getResources().getDimensionPixelSize(R.dimen.course_train_subject_indicate_margin);
            int[] start = new int[2];
            // getLocationOnScreen fills x and y in screen pixels; only x is used, as the left end
            // of the bar.
            pb.getLocationOnScreen(start);

            int startX = start[0];
            //指示牌的填充的宽度
            indicateW = progressIndicate.getWidth();
            // Shifting by half the label width centres the label over the bar's starting point.
            indicateStartX = startX - indicateW / 2f;
            if (testType.equals("4")) {
                // Session cookies are removed, then the app's stored cookie is set for the exact
                // test URL and synced before loading, so the page request carries it.
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookie();
                String cookieString = CustomApplication.getInstance().getCookie();
                cookieManager.setCookie(AppConfig.baseURL + testUrl, "" + cookieString);
                CookieSyncManager.getInstance().sync();
                wvContent.setWebChromeClient(new WebChromeClient());
                wvContent.getSettings().setUseWideViewPort(true);
                wvContent.getSettings().setLoadWithOverviewMode(true);
                wvContent.loadUrl(AppConfig.baseURL + testUrl);
                // Web mode sets the load flag here; the quiz path sets it inside loadData.
                isLoadData = true;
                // Returning true without loading anything means links tapped inside the page do
                // not navigate; the WebView stays on the test page.
                wvContent.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });
            } else {
                loadData();
            }
        }
    }


    /**
     * All four buttons share onClick, which tells them apart by comparing the view with each
     * field.
     */
    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Fetches the paper and builds the question list. Review mode is decided before the request
     * because the success callback depends on isFinish.
     */
    private void loadData() {
        // Only called while isLoadData is false, so this toggle always sets it to true and blocks
        // another load on the next focus gain.
        isLoadData = !isLoadData;
        // status "2" turns on review mode; any other value keeps the quiz editable.
        if (status.equals("2")) {
            isFinish = true;
        }
        if (!isFinish) {
            progressLyout.setVisibility(View.VISIBLE);
        } else {
            progressLyout.setVisibility(View.GONE);
        }
        userId = sharedPreferences.getString("userId", "");
        HttpParam hp = new HttpParam("GET");
        hp.setLoadLocal(true);
        // Asks for page 1 with a page size of 100, so only that first page of questions is shown.
        hp.setUrl(AppConfig.baseURL + "/api/training/doTestingPaper" + "?planDirectoryId=" + directoryId + "&" + "paperId="
                + testId + "&page_no=1" + "&page_size=100");
        ModelTask task = new ModelTask(hp, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int persent) {

            }

            @Override
            public void success(Object result) {
                // The reply must contain an "obj" object with a "list" array, otherwise
                // JSONException goes to the catch below. Missing scalar fields become "" through
                // optString.
                String s = (String) result;
                try {
                    JSONObject obj = new JSONObject(s).getJSONObject("obj");
                    String text = obj.optString("socre");
                    socreTv.setText(text + "分");
                    JSONArray array = obj.getJSONArray("list");
                    data = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        QuestionModel question = new QuestionModel();
                        JSONObject questionObj = array.getJSONObject(i);
                        question.setQuestionId(questionObj.optString("question_id"));
                        question.setType(questionObj.optString("type"));
                        question.setQuestionContent(questionObj.optString("question_content"));
                        question.setUserAnswers(questionObj.optString("userAnswers"));
                        question.setPercentCorrect(questionObj.optString("percentCorrect"));
                        // Text questions may have no optionList; in that case setOptions is never
                        // called for them.
                        JSONArray optionsArray = questionObj.optJSONArray("optionList");
                        if (optionsArray != null && optionsArray.length() > 0) {
                            List<OptionModel> options = new ArrayList<>();
                            for (int j = 0; j < optionsArray.length(); j++) {
                                OptionModel optionModel = new OptionModel();
                                JSONObject optionObj = optionsArray.getJSONObject(j);
                                optionModel.setOptionId(optionObj.optString("option_id"));
                                optionModel.setOptionCode(optionObj.optString("option_code"));
                                optionModel.setOptionContent(optionObj.optString("option_content"));
                                // optBoolean yields false when "is_answer" is missing, so such an
                                // option is treated as not correct.
                                optionModel.setAnswer(optionObj.optBoolean("is_answer"));
                                options.add(optionModel);
                            }
                            question.setOptions(options);
                        }
                        data.add(question);
                    }
                    // In review mode the checked state comes from the saved answers rather than
                    // from user taps.
                    if (isFinish) {
                        for (int i = 0; i < data.size(); i++) {
                            QuestionModel questionModel = data.get(i);
                            // Text questions keep their answer text and have no options to mark.
                            if ("3".equals(questionModel.getType())) {
                                continue;
                            }
                            String userAnswers = questionModel.getUserAnswers();
                            List<OptionModel> options = questionModel.getOptions();
                            // userAnswers is a comma-separated list of option IDs. For example,
                            // "12,15" checks the options with IDs 12 and 15 and unchecks the rest,
                            // and answerOrNot marks each option as answered.
                            if (!userAnswers.equals("")) {
                                String[] split = userAnswers.split(",");
                                // If an answered question has no options, success returns here and
                                // addQuestionLayout is never reached, so no question is shown.
                                if (options == null)
                                    return;
                                for (int j = 0; j < options.size(); j++) {
                                    OptionModel optionModel = options.get(j);
                                    boolean check = false;
                                    for (int k = 0; k < split.length; k++) {
                                        if (split[k].equals(optionModel.getOptionId())) {
                                            check = true;
                                        }
                                    }
                                    optionModel.setCheck(check);
                                    optionModel.setAnswerOrNot(true);
                                }
                            } else {
                                // For an unanswered question the correct options are marked
                                // checked and answerOrNot is set to false. OptionAdapter then
                                // leaves the boxes unticked, and layoutSelect scores the question
                                // as wrong.
                                for (int j = 0; j < options.size(); j++) {
                                    OptionModel optionModel = options.get(j);
                                    optionModel.setAnswerOrNot(false);
                                    if (optionModel.isAnswer()) {
                                        optionModel.setCheck(true);
                                    } else {
                                        optionModel.setCheck(false);
                                    }

                                }
                            }
                        }
                    }

                    addQuestionLayout();
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                    Toast.makeText(MoveSubjectActvity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent i = new Intent(MoveSubjectActvity.this, LoginActivity.class);
                    startActivity(i);
                    finishAll();
                }
            }
        });
        task.setNeedShowDialog(true);
        task.execute();
    }

    /**
     * Sizes the progress bar to the question count and shows the first question.
     */
    protected void addQuestionLayout() {
        totalSize = data.size();
        progressTotalSize.setText("共" + totalSize + "题");
        pb.setMax(totalSize);
        // The bar width is non-zero here because loadData only runs after the window has gained
        // focus and been laid out.
        int width2 = pb.getWidth();

        // Example: a 600px bar with 8 questions gives 75px per question. With no questions the
        // step is 0 instead of a float division by zero.
        progressWidth = (totalSize == 0) ? 0 : width2 * 1f / totalSize;
        if (totalSize > 0) {
            subjectLy.setVisibility(View.VISIBLE);
            if (!isFinish) {
                submitBtn.setVisibility(View.VISIBLE);
            }
            // Review mode always restarts at question 1. Otherwise progress is still the default
            // 0, so the increment also yields 1.
            if (isFinish)
                progress = 0;
            progress++;
            addChildLayout();
        } else {
            // With no questions only the label is updated, and it reads "第0题".
            moveIndicationPosition();
        }
    }

    /**
     * Sets button visibility for the current position, then redraws the indicator and the
     * question. Example with 5 questions at progress 5: Next is hidden and Submit shows only for a
     * non-lecturer outside review mode.
     */
    private void addChildLayout() {
        if (progress == totalSize) {
            if (isFinish) {
                submitBtn.setVisibility(View.GONE);
            } else {
                if (isLecturer.equals("true")) {
                    submitBtn.setVisibility(View.GONE);
                } else {
                    submitBtn.setVisibility(View.VISIBLE);
                }
            }
            nextBtn.setVisibility(View.GONE);
        } else {
            submitBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
        }
        // Last is hidden on question 1, so progress cannot drop below 1 through the buttons.
        if (progress == 1) {
            lastBtn.setVisibility(View.GONE);
        } else {
            lastBtn.setVisibility(View.VISIBLE);
        }
        moveIndicationPosition();
        layoutChild();
    }

    /**
     * Replaces the question area with a view built for progress. Requires 1 <= progress <=
     * totalSize.
     */
    private void layoutChild() {
        QuestionModel question = data.get(progress - 1);
        pb.setProgress(progress);
        questionLy.removeAllViews();
        // Must be cleared before building the new view: layoutQuestion sets it again, and
        // layoutSelect leaves it null.
        answerEt = null;
        String type = question.getType();
        if (QUESTION_TYPE_1.equals(type)) {
            questionType.setText("单选题");
            View childLayout = layoutSelect(question);
            questionLy.addView(childLayout);
        } else if (QUESTION_TYPE_2.equals(type)) {
            questionType.setText("多选题");
            View childLayout = layoutSelect(question);
            questionLy.addView(childLayout);
        } else {
            questionType.setText("问答题");
            View childLayout = layoutQuestion(question);
            questionLy.addView(childLayout);
        }
    }

    /**
     * Builds the text-question view. The answer text is stored in the model as the user types.
     */
    private View layoutQuestion(final QuestionModel model) {
        LayoutInflater lyInflater = LayoutInflater.from(this);
        View childLayout = lyInflater.inflate(R.layout.item_question_subject, questionLy, false);
        TextView questionTv = (TextView) childLayout.findViewById(R.id.item_subject_question_tv);
        answerEt = (EditText) childLayout.findViewById(R.id.item_subject_answer_et);
        questionTv.setText(progress + ". " + model.getQuestionContent());
        // Filled before the watcher is attached, so restoring the saved text does not fire
        // afterTextChanged.
        answerEt.setText(model.getUserAnswers());
        // Every edit is copied into the model, so the text survives moving to other questions and
        // back.
        answerEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                model.setUserAnswers(arg0.toString());
            }
        });
        // In review mode the field cannot be focused by touch, so the saved text is read-only.
        if (isFinish) {
            answerEt.setFocusableInTouchMode(false);
            answerEt.setHint("");
        } else {
            if (isLecturer.equals("true")) {
                answerEt.setHint("");
            }
        }
        // These activity-level views belong to choice questions and would otherwise still show the
        // previous question's result.
        quesResultImg.setVisibility(View.GONE);
        flPercent.setVisibility(View.GONE);
        llAnswer.setVisibility(View.GONE);
        socreLyout.setVisibility(View.GONE);
        return childLayout;
    }

    /**
     * Builds the choice-question view and updates the shared result, score and percent views for
     * it.
     */
    private View layoutSelect(final QuestionModel model) {
        LayoutInflater lyInflater = LayoutInflater.from(this);
        View childLayout = lyInflater.inflate(R.layout.item_select_subject, questionLy, false);

        TextView questionTv = (TextView) childLayout.findViewById(R.id.item_subject_question_tv);
        ListView optionList = (ListView) childLayout.findViewById(R.id.item_subject_option_list);
        questionTv.setText(progress + ". " + model.getQuestionContent());
        OptionAdapter optionAdapter = new OptionAdapter(this, model);
        List<OptionModel> options = model.getOptions();
        optionAdapter.changeDatas(options);
        optionList.setAdapter(optionAdapter);
        if (isLecturer.equals("true")) {
            quesResultImg.setVisibility(View.GONE);
        } else {
            // Right/wrong marks appear only for a non-lecturer reviewing test type "3". A question
            // is right only when every option is answered and its checked state equals isAnswer.
            // Example: A is correct and only A was picked, so A is true==true and B is
            // false==false, giving right. An unanswered question always gives wrong.
            if (isFinish && testType.equals("3")) {
                boolean result = true;
                for (int j = 0; j < options.size(); j++) {
                    if (options.get(j).isAnswerOrNot()) {
                        if (options.get(j).isAnswer() == options.get(j).isCheck()) {
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
                if (result) {
                    quesResultImg.setImageResource(R.drawable.classroom_subject_right);
                    quesResultImg.setVisibility(View.VISIBLE);
                } else {
                    quesResultImg.setImageResource(R.drawable.classroom_subject_error);
                    quesResultImg.setVisibility(View.VISIBLE);
                }
            }
        }
        // The "#" pattern formats with no decimals. For example, percentCorrect "66.7" becomes
        // "67", which is shown as text and passed as 67 to the circle.
        DecimalFormat df = new DecimalFormat("#");

        // Outside review mode both the score and the percent are hidden. In review mode lecturers
        // see the percent circle and trainees see the paper score.
        if (!isFinish) {
            socreLyout.setVisibility(View.GONE);
            flPercent.setVisibility(View.GONE);
        } else {
            if (isLecturer.equals("true")) {
                socreLyout.setVisibility(View.GONE);
                flPercent.setVisibility(View.VISIBLE);
                tvPercent.setText(df.format(Double.valueOf(model.getPercentCorrect())));
                int percent = Integer.valueOf(df.format(Double.valueOf(model.getPercentCorrect())));
                circlepercentview.setPercent(percent);
            } else {
                socreLyout.setVisibility(View.VISIBLE);
                flPercent.setVisibility(View.GONE);
            }
        }

        return childLayout;
    }


    /**
     * List adapter that draws one CheckBox per option of a single question. questModel decides
     * single-choice or multi-choice behaviour, and list holds the OptionModel rows.
     */
    private class OptionAdapter extends CommonListAdapter {
        private LayoutInflater lyInflater;
        private QuestionModel questModel;

        public OptionAdapter(Context context, QuestionModel questModel) {
            lyInflater = LayoutInflater.from(context);
            this.questModel = questModel;
        }

        @Override
        public View bindView(final int position, View view, ViewGroup parent) {
            // A fresh CheckBox is inflated on every call instead of reusing view, so each box
            // carries only the listener for its own option.
            CheckBox chk = (CheckBox) lyInflater
                    .inflate(R.layout.item_select_subject_option, parent, false);

            final OptionModel model = (OptionModel) list.get(position);
            chk.setText(model.getOptionCode() + " " + model.getOptionContent());
            // Single-choice questions get radio-style drawables and all other types get checkbox
            // drawables, each with a separate lecturer variant.
            if (QUESTION_TYPE_1.equals(questModel.getType())) {
                if (isLecturer.equals("true")) {
                    chk.setButtonDrawable(R.drawable.radio_option_selector_teacher);
                } else {
                    chk.setButtonDrawable(R.drawable.radio_option_selector);
                }
            } else {
                if (isLecturer.equals("true")) {
                    chk.setButtonDrawable(R.drawable.chk_option_selector_teacher);
                } else {
                    chk.setButtonDrawable(R.drawable.chk_option_selector);
                }
            }

            // The listener is attached before setChecked further down, so restoring a checked
            // state on this new view also runs it, and it returns at once when the box already
            // matches the model.
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked == model.isCheck()) {
                        return;
                    }
                    // Single choice: the tapped row becomes the only checked option. Tapping an
                    // already checked radio still leaves that row checked, because the loop sets
                    // the tapped position to true whatever isChecked was.
                    if (QUESTION_TYPE_1.equals(questModel.getType())) {
                        for (int i = 0; i < list.size(); i++) {
                            OptionModel optionModel = (OptionModel) list.get(i);
                            if (i == position) {
                                optionModel.setCheck(true);
                            } else {
                                optionModel.setCheck(false);
                            }
                        }
                    } else {
                        model.setCheck(isChecked);
                    }

                    // Rebinding every row makes the other radios show the checks cleared above.
                    OptionAdapter.this.notifyDataSetChanged();
                }
            });
            // In review mode boxes are ticked only for answered questions. For unanswered ones the
            // model's check flags mark the answer key, so the boxes are left unticked.
            if (isFinish) {
                if (model.isAnswerOrNot()) {
                    chk.setChecked(model.isCheck());
                }
            } else {
                chk.setChecked(model.isCheck());
            }
            // Review mode disables every box, so the listener above cannot fire from taps.
            if (isFinish) {
                chk.setEnabled(false);
            } else {
                chk.setEnabled(true);
            }
            // In review mode the answer key is shown below the question; outside it, it is hidden.
            if (isFinish) {
                if (QUESTION_TYPE_1.equals(questModel.getType())) {
                    llAnswer.setVisibility(View.VISIBLE);
                    // Each row sets the text only when it is correct, so the last correct row
                    // bound determines the single-choice key.
                    if (model.isAnswer()) {
                        tvAnswer.setText(model.getOptionCode());
                    }
                } else if (QUESTION_TYPE_2.equals(questModel.getType())) {
                    // Multi-choice: the codes of all correct options are joined with " 、". For
                    // example, correct A and C show "A 、C", and a single correct option shows just
                    // its code.
                    llAnswer.setVisibility(View.VISIBLE);
                    StringBuffer buffer = new StringBuffer();
                    List<OptionModel> answerList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        OptionModel optModel = (OptionModel) list.get(i);
                        boolean isAnswer = optModel.isAnswer();
                        if (isAnswer) {
                            answerList.add(optModel);
                        }
                    }
                    for (int i = 0; i < answerList.size(); i++) {
                        OptionModel optModel = answerList.get(i);
                        if (answerList.size() > 1) {
                            if (i == answerList.size() - 1) {
                                buffer.append(optModel.getOptionCode());
                            } else {
                                buffer.append(optModel.getOptionCode() + " 、");
                            }
                        } else {
                            buffer.append(optModel.getOptionCode());
                        }
                        tvAnswer.setText(buffer.toString());
                    }
                }
            } else {
                llAnswer.setVisibility(View.GONE);
            }
            return chk;
        }

    }

    /**
     * Handles back, Last, Next and Submit, telling them apart by comparing v with the button
     * fields.
     */
    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            this.finish();

        } else if (v == lastBtn) {
            // Review mode and lecturers move between questions directly, with no answer check and
            // no server round trip.
            if (isFinish || isLecturer.equals("true")) {
                progress--;
                addChildLayout();
            } else {
                // A trainee must answer the current question first. getTestStatus then moves the
                // position only if the test time has not run out.
                if (!checkAnswer()) {
                    return;
                }
                getTestStatus(directoryId, v);

            }
        } else if (v == nextBtn) {
            if (isFinish || isLecturer.equals("true")) {
                progress++;
                addChildLayout();
            } else {
                if (!checkAnswer()) {
                    return;
                }
                getTestStatus(directoryId, v);
            }
        } else if (v == submitBtn) {
            // In review mode no answer is required before building the payload.
            if (!isFinish) {
                if (!checkAnswer()) {
                    return;
                }
            }

            // Only questions 1 through progress are sent. Submit normally shows on the last
            // question, but after a timeout it can appear earlier: at question 3 of 10 only the
            // first 3 are sent.
            StringBuilder builder = new StringBuilder();
            builder.append("{\"list\":[");
            for (int i = 0; i < progress; i++) {
                QuestionModel question = data.get(i);
                // Copies the checked options into userAnswers first, because choice answers
                // otherwise live only in the option flags.
                handleTempAnswer(question);
                // The directory, question and paper IDs are written without quotes, so they appear
                // in the JSON as bare values.
                builder.append("{\"planDirectyId\":" + directoryId);
                builder.append(",\"appQuestionId\":" + question.getQuestionId());
                // the answer text is escaped so that quotes typed by the user keep the JSON valid
                builder.append(",\"answer\":" + JSONObject.quote(question.getUserAnswers()));
                builder.append(",\"appPaperId\":" + testId + "}");
                // Commas go between entries only, never after the last one.
                if (i != progress - 1) {
                    builder.append(",");
                }
            }
            builder.append("]}");
            String json = builder.toString();
            toSubmitAnswer(json);
        }

    }

    /**
     * Turns the checked options of a choice question into its userAnswers string. Text questions
     * are left as they are, since their answer is already stored.
     */
    private void handleTempAnswer(QuestionModel question) {
        String type = question.getType();
        List<OptionModel> options = question.getOptions();
        if (QUESTION_TYPE_1.equals(type)) {
            if (options == null)
                return;
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).isCheck()) {
                    question.setUserAnswers(options.get(j).getOptionId());
                }
            }
        } else if (QUESTION_TYPE_2.equals(type)) {
            if (options == null)
                return;
            String ids = "";
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).isCheck()) {
                    // Each checked ID is written in turn, then replaced by the joined string
                    // below. For example, checked IDs 12 and 15 end as "12,15".
                    question.setUserAnswers(options.get(j).getOptionId());
                    ids += options.get(j).getOptionId() + ",";
                }
            }
            // With nothing checked, ids stays empty and userAnswers keeps its earlier value.
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
                question.setUserAnswers(ids);
            }

        }

    }


    /**
     * 提交答案
     *
     * @param answerJson
     */
    private void toSubmitAnswer(String answerJson) {
        // Posts the answer JSON as the "jsonInfo" form parameter.
        HttpParam hp = new HttpParam("POST");
        hp.setParam("jsonInfo", answerJson);
        hp.setUrl(AppConfig.baseURL + "/api/training/submitAnswers");
        ModelTask task = new ModelTask(hp, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int persent) {

            }

            @Override
            public void success(Object result) {
                String s = (String) result;
                try {
                    JSONObject obj = new JSONObject(s);
                    JSONObject error = obj.getJSONObject("error");
                    // err_code "0" means success: RESULT_OK is set for the caller and the screen
                    // closes. Any other code shows err_msg and the user stays on the screen.
                    if ("0".equals(error.getString("err_code"))) {
                        Toast.makeText(MoveSubjectActvity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                        MoveSubjectActvity.this.setResult(RESULT_OK);
                        MoveSubjectActvity.this.finish();
                    } else {
                        Toast.makeText(MoveSubjectActvity.this, error.getString("err_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(MoveSubjectActvity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                Toast.makeText(MoveSubjectActvity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Here an expired login is recognised by error code "-1", not by the message text
                // used in the other requests.
                if (!StringUtil.isEmpty(e.getErrorCode()) && e.getErrorCode().equals("-1")) {
                    Intent i = new Intent(MoveSubjectActvity.this, LoginActivity.class);
                    startActivity(i);
                    finishAll();
                }
            }
        });
        task.setNeedShowDialog(true);
        task.execute();
    }

    /**
     * Validates the current question before leaving it. It returns false with a toast when nothing
     * is answered, and also returns false when no data is loaded.
     */
    private boolean checkAnswer() {
        if (data == null || data.size() == 0) {
            return false;
        }
        // Uses the current position, so progress must be between 1 and the question count when
        // this is called.
        QuestionModel question = data.get(progress - 1);
        String answerQuery;
        if (answerEt != null) {
            // All whitespace is removed, not only at the ends. For example, " a b " is stored as
            // "ab".
            answerQuery = replaceBlank(answerEt.getText().toString().trim());
            if (!isFinish) {
                if (answerQuery.length() == 0) {
                    Toast.makeText(this, "请完成本题", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    question.setUserAnswers(answerQuery);
                    return true;
                }

            } else {
                return true;
            }

        } else {
            // For a choice question, at least one checked option counts as answered.
            List<OptionModel> options = question.getOptions();
            boolean isCheck = false;
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).isCheck()) {
                    isCheck = true;
                }
            }
            if (!isCheck) {
                Toast.makeText(this, "请完成本题", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Removes every whitespace character from str and returns "" for null. The \s* alternative
     * already matches tabs, carriage returns and newlines.
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * @param id
     * @param v
     * @notes 查询考试状态
     */
    private void getTestStatus(String id, final View v) {
        // Asks the server for the chapter status, then either moves the position or reports that
        // time is up. v is the button that was pressed, and it decides the direction.
        HttpParam hp = new HttpParam("GET");
        hp.setUrl(AppConfig.baseURL + "/api/training/getChapterStatus" + "?" + "planDirectoryId=" + id);
        ModelTask task = new ModelTask(hp, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int persent) {

            }

            @Override
            public void success(Object result) {
                String s = (String) result;
                try {
                    JSONObject obj = new JSONObject(s);
                    String statusId = obj.getString("obj");
                    // Status "2" means time is up. The user stays on the question and Submit is
                    // revealed so the answers so far can be sent.
                    if (statusId.equals("2")) {

                        Toast.makeText(MoveSubjectActvity.this, "您已超过测试时间，请提交答案，谢谢！", Toast.LENGTH_SHORT).show();
                        submitBtn.setVisibility(View.VISIBLE);
                    } else {
                        // Only Last and Next reach this method; each moves progress by one and
                        // redraws.
                        if (v == lastBtn) {
                            progress--;
                            addChildLayout();
                        } else if (v == nextBtn) {
                            progress++;
                            addChildLayout();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the user stays on the same question.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent i = new Intent(MoveSubjectActvity.this, LoginActivity.class);
                    startActivity(i);
                    finishAll();
                }
            }
        });
        // No progress dialog is shown for this check, unlike the load and submit requests.
        task.setNeedShowDialog(false);
        task.execute();
    }

}
