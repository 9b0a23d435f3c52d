/*
 * Shows one online course's detail screen and reacts to what the presenter loads for it. The
 * presenter fills the screen through showBean (course, action button, step tabs), showData
 * (recommended courses) and the test, exam or course panel methods. Three fragments sit in a
 * ViewPager kept in step with a radio group, and each new course bean is re-posted as a sticky
 * EventBus event. The bonus flow runs workAgreement, stores agreement and verification status in
 * static CustomApplication fields, then opens the red packet dialog or the agreement page; openRed
 * and toCommitAgree follow from there. mIsTestOrExam is set when a test or exam web page opens and
 * is consumed in onStart, so returning reloads results.
 */
package com.torriNo.curriculum.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.activity.AppManager;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.torriNo.R;
import com.torriNo.components.refreshLayout.utils.StringUtil;
import com.torriNo.curriculum.activity.iview.ICourseDetailView;
import com.torriNo.curriculum.adapter.FragmentAdapter;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.bean.ExamBean;
import com.torriNo.curriculum.fragment.CourseDetailContentFragment;
import com.torriNo.curriculum.fragment.CourseDetailEvaluateFragment;
import com.torriNo.curriculum.fragment.CourseDetailFragment;
import com.torriNo.curriculum.presenter.CourseDetailPresenter;
import com.torriNo.curriculum.view.LineProgressBar;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;
import com.torriNo.mclass.VideoWebViewActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.AgreementActivity;
import com.torriNo.utils.AgreementDialogUtil;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.utils.UIUtils;
import com.torriNo.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description   课程详情
 */
@Layout(R.layout.activity_course_detail)
public class CourseDetailActivity extends BaseActivity<CourseDetailPresenter> implements ICourseDetailView, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Main action button; the label set in showBean is the only thing onClick checks to choose the
     * certificate dialog or the test/exam web page.
     */
    @Id(R.id.act_cur_bt)
    private Button mButton;
    /**
     * Holds three fragments whose page index equals the child index of the radio group.
     */
    @Id(R.id.viewpager)
    private ViewPager mViewPager;
    @Id(R.id.back)
    private RelativeLayout mBack;
    @Id(R.id.tv_title_bar)
    private TextView mTitleBar;
    /**
     * Its first three children must be RadioButtons: initView casts children 0 to 2, and
     * onPageSelected casts the child at the selected page index.
     */
    @Id(R.id.adapter_curricalssifi_rg)
    private RadioGroup mRadioGroup;
    /**
     * The test, exam and course panels are switched so that just one is visible, by
     * showTestDetail, showExamDetail and showCourseDetail.
     */
    @Id(R.id.test)
    private View mTestDetailView;
    /**
     * Cleared and refilled with one row per test record each time showTestDetail runs.
     */
    @Id(R.id.ll_add_test_item)
    private LinearLayout mTestListItem;
    @Id(R.id.exam)
    private View mExamDetailView;
    @Id(R.id.coursr_detail)
    private View mCourseDetailView;
    /**
     * Cleared and refilled with one row per exam record each time showExamDetail runs.
     */
    @Id(R.id.ll_add_exam_item)
    private LinearLayout mExamListItem;


    /**
     * Order is fixed: index 0 course detail, 1 content, 2 evaluation, matching the three radio
     * buttons.
     */
    private List<Fragment> mListFragment;
    @Id(R.id.iv_course)
    private ImageView mIvCourse;
    @Id(R.id.iv_play)
    private ImageView mPlay;
    @Id(R.id.iv_share)
    private ImageView mShare;
    @Id(R.id.act_cur_ll)
    private LinearLayout mAddBottomTab;
    /**
     * Last bean passed to showBean; null until the presenter delivers one. The share and
     * page-selected paths check for null before using it.
     */
    private CourseDetailBean mBean = null;
    @Id(R.id.ig_red1)
    private ImageView red;
    /**
     * Shown by showBean only when the course has a bonus; the close icon hides it until the next
     * showBean.
     */
    @Id(R.id.rlt_red)
    private RelativeLayout redLayout;
    @Id(R.id.ibtn_red_close)
    private ImageView hideRedButton;
    /**
     * Recreated on every showRedPacketDialog call.
     */
    private CustomDialog mRedPacketDialog;
    /**
     * Replaced in initView by the courseId intent extra, which is null when the extra is absent.
     */
    private String mCourseId = "1";
    /**
     * Not reassigned in this class; passed to the detail and evaluation fragments.
     */
    private String mType = "1";
    private String mTaskId = "";
    private View mRedPacketDialogView;
    /**
     * Set when a test or exam web page is opened, so the next onStart asks the presenter to
     * refresh exam or test data once.
     */
    private boolean mIsTestOrExam = false;
    private AlertDialog mCertificateDialog;
    /**
     * Course name copied in showBean and shown in the red packet dialog.
     */
    private String name = "";
    /**
     * The Click annotation names the more method as this view's handler.
     */
    @Id(R.id.iv_recommand_more)
    @Click(value="more")
    private ImageView reMoreIv;
    @Id(R.id.hide_course)
    private Button hideBt;
    @Id(R.id.ll_ms_course)
    private LinearLayout ll_ms_course;
    @Id(R.id.rl_course_list)
    private RelativeLayout courseRl;

    /**
     * True while the recommended course list and its container are hidden.
     */
    private boolean isHide = false;


    /**
     * Reads the intent extras, builds the fragments and wires every click source to this
     * activity's onClick.
     */
    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        mListFragment = new ArrayList<>();
        mCourseId = getIntent().getStringExtra("courseId");
        mTaskId = getIntent().getStringExtra("taskId");
        // back_type decides in onClick whether leaving posts a refresh event.
        back_type = getIntent().getStringExtra("back_type");
        CourseDetailFragment mCourseFragment = CourseDetailFragment.newInstance(mCourseId, mType);
        mListFragment.add(mCourseFragment);
        mListFragment.add(new CourseDetailContentFragment());
        CourseDetailEvaluateFragment evaluateFragment = CourseDetailEvaluateFragment.newInstance(mCourseId, mType);
        mListFragment.add(evaluateFragment);
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mListFragment);
        mViewPager.setAdapter(mFragmentAdapter);
        // Lets swipes drive onPageSelected, which checks the matching radio button.
        mViewPager.setOnPageChangeListener(this);
        // With only three pages, a limit of 3 keeps every fragment alive while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mButton.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mShare.setOnClickListener(this);
        red.setOnClickListener(this);
        hideRedButton.setOnClickListener(this);
        // Radio buttons use click listeners rather than a group check listener, so onClick maps
        // each button id to a page.
        RadioButton child = (RadioButton) mRadioGroup.getChildAt(0);
        child.setOnClickListener(this);
        RadioButton child1 = (RadioButton) mRadioGroup.getChildAt(1);
        child1.setOnClickListener(this);
        RadioButton child2 = (RadioButton) mRadioGroup.getChildAt(2);
        child2.setOnClickListener(this);
        // The screen opens on the middle (content) page, not the first.
        mViewPager.setCurrentItem(1);
        hideBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the recommended list and relabels the button to the opposite action.
                if(isHide){
                    ll_ms_course.setVisibility(View.VISIBLE);
                    courseRl.setVisibility(View.VISIBLE);

                    isHide = false;
                    hideBt.setText("收起推荐课程列表");
                }else{
                    ll_ms_course.setVisibility(View.GONE);
                    courseRl.setVisibility(View.GONE);
                    isHide = true;
                    hideBt.setText("打开推荐课程列表");
                }
            }
        });
    }

    /**
     * Opens the course list in its recommended-courses mode (dataType 1) with a fixed title.
     */
    private void more(View view) {
        Intent intent = new Intent(this, CurriculumActivity.class);
        intent.putExtra("dataType", 1);
        intent.putExtra("title", "推荐课程");
        startActivity(intent);
    }

    /**
     * Reloads course detail and the first page of ten recommended courses on each resume. onStart
     * runs just before, so getData is requested from both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.getData(mCourseId, mTaskId);
        presenter.getListData(1, 10, mCourseId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.getData(mCourseId, mTaskId);
        // Consumes the flag once, so a single return from a test or exam page triggers a single
        // refresh.
        if (mIsTestOrExam) {
            mIsTestOrExam = false;
            presenter.getRefreshExamOrTest();
        }
    }

    /**
     * Applies a loaded course: title, action button, bonus banner, cover image and step tabs, and
     * shares the bean with the fragments.
     */
    @Override
    public void showBean(final CourseDetailBean bean) {
        mBean = bean;
        mTitleBar.setText(bean.onlineCourse.name);
        //  设置按钮的可见，文字：考试，学习，测评，证书
        mButton.setVisibility(View.GONE);
        if (bean.thisStep.equals("evaluate")) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText("测评");
            // Only the evaluate and exam steps pass a type to the presenter.
            presenter.setType("evaluate");
        } else if (bean.thisStep.equals("study")) {
            mButton.setText("学习");
        } else if (bean.thisStep.equals("exam")) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText("考试");
            presenter.setType("exam");
        } else if (bean.thisStep.equals("license")) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText("查看证书");
        }
        name = bean.onlineCourse.name;
        if(bean.onlineCourse.bonus){
            redLayout.setVisibility(View.VISIBLE);
        }else{
            redLayout.setVisibility(View.GONE);
        }
        // Sticky posting keeps the latest bean available to subscribers that register later, such
        // as fragments created after this call.
        EventBus.getDefault().postSticky(bean);
        Glide.with(this).load(bean.onlineCourse.pic).error(R.drawable.mars_comm_img_default).into(mIvCourse);
        // Clearing first keeps repeated showBean calls from stacking duplicate tabs.
        mAddBottomTab.removeAllViews();
        for (int i = 0; i < bean.orderList.size(); i++) {
            mAddBottomTab.addView(createView(bean.orderList.get(i)));
        }
    }

    /**
     * Fills the recommended course strip. A null or empty list hides the strip, its container and
     * the toggle button instead.
     */
    @Override
    public void showData(List<BannerListBean> bannerListBeen) {
        if (bannerListBeen != null && bannerListBeen.size() > 0) {
            ll_ms_course.removeAllViews();
            for (final BannerListBean bannerListBean : bannerListBeen) {
                // Each course gets a freshly inflated card, with its new and hot badges hidden.
                View view = LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.item_home_online_course, null);
                ImageView item_task_curriculumioc = (ImageView) view.findViewById(R.id.item_task_curriculumioc);
                TextView item_task_curriculumtitle = (TextView) view.findViewById(R.id.item_task_curriculumtitle);
                ImageView item_task_new = (ImageView) view.findViewById(R.id.item_task_new);
                item_task_new.setVisibility(View.GONE);
                ImageView item_task_hot = (ImageView) view.findViewById(R.id.item_task_hot);
                item_task_hot.setVisibility(View.GONE);
                LinearLayout llt_item = (LinearLayout) view.findViewById(R.id.llt_item);
                llt_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A card opens another instance of this activity for that course; the
                        // numeric id is turned into a string with + "".
                        Intent intent = new Intent(mContext, CourseDetailActivity.class);
                        intent.putExtra("courseId", bannerListBean.id + "");
                        startActivity(intent);
                    }
                });
                GlideUtil.initImg(bannerListBean.pic, item_task_curriculumioc, R.drawable.mars_comm_img_default);
                item_task_curriculumtitle.setText(bannerListBean.name);
                ll_ms_course.addView(view);
            }
        }else{
            ll_ms_course.setVisibility(View.GONE);
            courseRl.setVisibility(View.GONE);
            hideBt.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the top video by URL only, without the title and tab flag that the iv_play branch of
     * onClick adds.
     */
    public void playVideo(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("url", mBean.topPlayPath);
        JumpActivityUtil.Jump(mContext, VideoWebViewActivity.class, bundle);
    }

    /**
     * Builds one step tab. The study step gets a progress-bar layout that is always clickable;
     * every other step gets a text tab that responds only once reached.
     */
    private View createView(final CourseDetailBean.OrderListBean bean) {
        if (bean.label.equals("study")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.study_tab_process, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            LineProgressBar mBar = (LineProgressBar) view.findViewById(R.id.line_progress_bar);
            mBar.setCurProgress(bean.progmeasure);
            view.setLayoutParams(layoutParams);
            // mIsPlay is only ever set to true, and only here, so the play icon works once any
            // study step is current or passed.
            if (bean.nowStep || bean.hadPass) {
                mIsPlay = true;
            }
            // The label tag is what presenter.tabClick receives to tell the tabs apart.
            view.setTag(bean.label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.tabClick(v);
                }
            });
            return view;
        } else {
            TextView mTvTab = new TextView(this);
            mTvTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTvTab.setGravity(Gravity.CENTER);
            mTvTab.setText(bean.name);
            mTvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
            mTvTab.setPadding(UIUtils.dip2px(9.3f), 0, 0, 0);
            mTvTab.setCompoundDrawablePadding(UIUtils.dip2px(9.3f));
            // Current or passed steps are blue, the rest grey, matching the click rule below.
            if (bean.nowStep || bean.hadPass) {
                mTvTab.setTextColor(Color.parseColor("#4da0F0"));
            } else {
                mTvTab.setTextColor(Color.parseColor("#333333"));
            }

            mTvTab.setTag(bean.label);
            mTvTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on steps not yet reached are ignored.
                    if (bean.nowStep || bean.hadPass) {
                        presenter.tabClick(v);
                    }
                }
            });
            // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first
            // or the arrow would not show.
            Drawable day = mContext.getResources().getDrawable(R.drawable.list_ico_arrow);
            day.setBounds(0, 0, day.getMinimumWidth(), day.getMinimumHeight());
            mTvTab.setCompoundDrawables(null, null, day, null);
            return mTvTab;
        }
    }

    /**
     * Shows the test panel with its rules, attempt count and one row per past attempt, and wires
     * the start button.
     */
    @Override
    public void showTestDetail(final ExamBean bean) {
        mTestDetailView.setVisibility(View.VISIBLE);
        mCourseDetailView.setVisibility(View.GONE);
        mExamDetailView.setVisibility(View.GONE);
        TextView mTvTestTime = (TextView) mTestDetailView.findViewById(R.id.tv_test_time);
        TextView mTvTestNumber = (TextView) mTestDetailView.findViewById(R.id.tv_test_number);
        TextView mTvTestStandard = (TextView) mTestDetailView.findViewById(R.id.tv_test_standard);
        TextView mTvTestTimes = (TextView) mTestDetailView.findViewById(R.id.tv_test_times);
        Button mTestBt = (Button) mTestDetailView.findViewById(R.id.btn_test);
        mTestBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null record list counts as zero attempts.
                int examRecord;
                if (bean.examRecordList == null) {
                    examRecord = 0;
                } else {
                    examRecord = bean.examRecordList.size();
                }
                // A maxTimes of -1 means unlimited attempts. Otherwise attempts stop once the
                // record count reaches maxTimes: maxTimes 3 with 3 records shows the toast, and
                // maxTimes -1 with any count opens the page.
                if (examRecord >= bean.maxTimes && bean.maxTimes != -1) {
                    ToastUtils.showShort("当前测评次数已用完");
                } else {
                    // Marks that a web test is opening, so onStart refreshes results on return.
                    mIsTestOrExam = true;
                    Bundle b = new Bundle();
                    // examClick is a path appended to the base URL.
                    b.putString("url", AppConfig.baseURL + bean.examClick);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class, b);
                }
            }
        });
        mTvTestTime.setText("测试时长: " + bean.totalTime);
        mTvTestNumber.setText("考题量: " + bean.totalNumber + "题");
        mTvTestStandard.setText("合格标准: 满分" + bean.totalScore + "分,及格" + bean.passScore + "分");
        // Shows the limit and attempts used; for example maxTimes 3 with 2 records reads 3
        // attempts allowed (2 taken), and -1 shows the unlimited label.
        mTvTestTimes.setText("可考次数: " + (bean.maxTimes == -1 ? "无限" : bean.maxTimes) + "次(已考" + (bean.examRecordList == null ? 0 : bean.examRecordList.size()) + "次)");

        // Rows are rebuilt from scratch on every call.
        mTestListItem.removeAllViews();
        if (bean.examRecordList != null && bean.examRecordList.size() > 0) {
            for (int i = 0; i < bean.examRecordList.size(); i++) {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.test_detail_item, null);
                TextView mTvScore = (TextView) mView.findViewById(R.id.tv_score);
                TextView mTvText = (TextView) mView.findViewById(R.id.tv_text);
                TextView mTvTime = (TextView) mView.findViewById(R.id.tv_yongshi);
                TextView mTvTime1 = (TextView) mView.findViewById(R.id.tv_time);
                // Link and status are copied into finals so each row's listener keeps its own
                // record.
                final String url = bean.examRecordList.get(i).examRecordClick;
                final String status = bean.examRecordList.get(i).status;
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A record still being marked will not open; any other status opens its
                        // record page.
                        if (status.equals("goOvering")) {
                            ToastUtils.showShort("当前处于阅卷状态，不可查看");
                        } else {
                            Bundle b = new Bundle();
                            b.putString("url", AppConfig.baseURL + url);
                            JumpActivityUtil.Jump(mContext, WebViewActivity.class, b);
                        }
                    }
                });

                // Finished records show the score in large text. Others hide the label, turn red
                // and show either the in-progress text (for examming) or the awaiting-marking
                // text.
                if (bean.examRecordList.get(i).status.equals("finished")) {
                    mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    mTvScore.setText("" + bean.examRecordList.get(i).myScore);
                } else {
                    mTvText.setVisibility(View.GONE);
                    mTvScore.setTextColor(Color.parseColor("#f55353"));
                    if (bean.examRecordList.get(i).status.equals("examming")) {
                        mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mTvScore.setText("测评中");
                    } else {
                        mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mTvScore.setText("待阅卷");
                    }
                }
                mTvTime.setText(bean.examRecordList.get(i).examTime);
                mTvTime1.setText(bean.examRecordList.get(i).submitTime);
                mTestListItem.addView(mView);
            }
        }


    }

    /**
     * Same as showTestDetail but fills the exam panel and uses exam wording in its toast and
     * in-progress text.
     */
    @Override
    public void showExamDetail(final ExamBean bean) {
        mTestDetailView.setVisibility(View.GONE);
        mCourseDetailView.setVisibility(View.GONE);
        mExamDetailView.setVisibility(View.VISIBLE);

        TextView mTVExamTime = (TextView) mExamDetailView.findViewById(R.id.tv_exam_time);
        TextView mTVExamNumber = (TextView) mExamDetailView.findViewById(R.id.tv_exam_number);
        TextView mTVExamStandard = (TextView) mExamDetailView.findViewById(R.id.tv_exam_standard);
        TextView mTVExamCanExam = (TextView) mExamDetailView.findViewById(R.id.tv_exam_can_number);

        Button mExamBT = (Button) mExamDetailView.findViewById(R.id.btn_exam);
        mExamBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null record list counts as zero attempts.
                int examRecord;
                if (bean.examRecordList == null) {
                    examRecord = 0;
                } else {
                    examRecord = bean.examRecordList.size();
                }
                // Same attempt rule as the test panel: -1 is unlimited, and otherwise attempts are
                // blocked once the record count reaches maxTimes.
                if (examRecord >= bean.maxTimes && bean.maxTimes != -1) {
                    ToastUtils.showShort("当前考试次数已用完");
                } else {
                    // Marks that a web exam is opening, so onStart refreshes results on return.
                    mIsTestOrExam = true;
                    Bundle b = new Bundle();
                    b.putString("url", AppConfig.baseURL + bean.examClick);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class, b);
                }
            }
        });
        mTVExamTime.setText("考试时长: " + bean.totalTime);
        mTVExamNumber.setText("考题量: " + bean.totalNumber + "题");
        mTVExamStandard.setText("合格标准: 满分" + bean.totalScore + "分,及格" + bean.passScore + "分");
        // Same limit text as the test panel: -1 shows the unlimited label, otherwise maxTimes and
        // attempts used.
        mTVExamCanExam.setText("可考次数: " + (bean.maxTimes == -1 ? "无限" : bean.maxTimes) + "次(已考" + (bean.examRecordList == null ? 0 : bean.examRecordList.size()) + "次)");

        // Rows are rebuilt from scratch on every call.
        mExamListItem.removeAllViews();
        if (bean.examRecordList != null && bean.examRecordList.size() > 0) {
            for (int i = 0; i < bean.examRecordList.size(); i++) {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.test_detail_item, null);
                TextView mTvScore = (TextView) mView.findViewById(R.id.tv_score);
                TextView mTvText = (TextView) mView.findViewById(R.id.tv_text);
                TextView mTvTime = (TextView) mView.findViewById(R.id.tv_yongshi);
                TextView mTvTime1 = (TextView) mView.findViewById(R.id.tv_time);

                final String url = bean.examRecordList.get(i).examRecordClick;
                final String status = bean.examRecordList.get(i).status;
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A record still being marked will not open; any other status opens its
                        // record page.
                        if (status.equals("goOvering")) {
                            ToastUtils.showShort("当前处于阅卷状态，不可查看");
                        } else {
                            Bundle b = new Bundle();
                            b.putString("url", AppConfig.baseURL + url);
                            JumpActivityUtil.Jump(mContext, WebViewActivity.class, b);
                        }
                    }
                });

                // Finished records show the score large. Others show the in-progress exam text for
                // examming, or the awaiting-marking text.
                if (bean.examRecordList.get(i).status.equals("finished")) {
                    mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    mTvScore.setText("" + bean.examRecordList.get(i).myScore);
                } else {
                    mTvText.setVisibility(View.GONE);
                    mTvScore.setTextColor(Color.parseColor("#f55353"));
                    if (bean.examRecordList.get(i).status.equals("examming")) {
                        mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mTvScore.setText("考试中");
                    } else {
                        mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mTvScore.setText("待阅卷");
                    }
                }
                mTvTime.setText(bean.examRecordList.get(i).examTime);
                mTvTime1.setText(bean.examRecordList.get(i).submitTime);
                mExamListItem.addView(mView);
            }
        }

    }


    /**
     * Returns from the test or exam panel to the course detail panel.
     */
    @Override
    public void showCourseDetail() {
        mTestDetailView.setVisibility(View.GONE);
        mCourseDetailView.setVisibility(View.VISIBLE);
        mExamDetailView.setVisibility(View.GONE);
    }

    /**
     * Dispatches every click wired in initView by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_cur_bt:
                // The label must equal the literals set in showBean. The study label and an empty
                // label do nothing here.
                String s = mButton.getText().toString().trim();
                if (s.equals("查看证书")) {
                    showCertificateDialog();
                } else if (s.equals("测评") || s.equals("考试")) {
                    mIsTestOrExam = true;
                    Bundle b = new Bundle();
                    // thisStepClick is a path on the base URL for the current step's web page.
                    b.putString("url", AppConfig.baseURL + mBean.thisStepClick);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class, b);
                }
                break;

            // Each radio button selects the page with the same index.
            case R.id.adapter_curricalssifi_rb1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.adapter_curricalssifi_rb2:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.adapter_curricalssifi_rb3:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.back:
                // When opened with back_type "1", a string refresh event is posted before closing.
                if (!StringUtil.isEmpty(back_type) && back_type.equals("1")) {
                    EventBus.getDefault().post("action_refresh");
                }
                finish();
                break;
            case R.id.iv_play:
                // Ignored until createView has found a current or passed study step.
                if (mIsPlay) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mBean.topPlayPath);
                    bundle.putBoolean("isShowTab", true);
                    bundle.putString("title", mBean.onlineCourse.name);
                    JumpActivityUtil.Jump(mContext, VideoWebViewActivity.class, bundle);
                }
                break;
            case R.id.iv_share:
                // Shares only after the course has loaded.
                if (mBean != null)
                    presenter.toShare(mBean.onlineCourse.codeName, mBean.onlineCourse.name, mShare);
                break;
            case R.id.ig_red1:
                // The red packet icon first checks agreement and identity status for the course
                // source.
                workAgreement("course");
                break;
            case R.id.ibtn_red_close:
                // Hides the banner only until the next showBean, which resets visibility from the
                // bonus flag.
                redLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Set from the intent in initView; only the value "1" changes back behaviour.
     */
    private String back_type;

    /**
     * Fetches agreement and identity-verification status for a source type, stores it in static
     * CustomApplication fields, then routes the user on the course status pair.
     */
    private void workAgreement(final String sourceType) {
        // The token is read from shared preferences and sent in the query string.
        String accessToken = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/agreement/workAgreement?token=" + accessToken + "&sourceType=" + sourceType);
        param.setParam("sourceType", sourceType);
        ModelTask task1 = new ModelTask(param, this, null, 3);
        task1.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    JSONObject object = json.getJSONObject("obj");
                    // Status is stored in the field pair for the given sourceType; unknown types
                    // store nothing but still update the agreement text.
                    if ("course".equals(sourceType)) {
                        CustomApplication.courseAgreementStatus = object.getInt("agreementStatus");
                        CustomApplication.courseUserVerifyStatus = object.getInt("userVerifyStatus");
                    } else if ("studyMap".equals(sourceType)) {
                        CustomApplication.studyMapCourseAgreementStatus = object.getInt("agreementStatus");
                        CustomApplication.studyMapCourseUserVerifyStatus = object.getInt("userVerifyStatus");
                    } else if ("share".equals(sourceType)) {
                        CustomApplication.shareCourseAgreementStatus = object.getInt("agreementStatus");
                        CustomApplication.shareCourseUserVerifyStatus = object.getInt("userVerifyStatus");
                    }

                    CustomApplication.agreement = object.getString("agreement");

                    // Routing always reads the course pair, whatever sourceType was: agreed and
                    // verified opens the dialog checked; agreed with 99 opens the agreement page;
                    // 0 toasts under review; -1 shows a re-upload dialog. Status 0 or -1 mirrors
                    // this with the box unchecked and agree false. Other pairs do nothing.
                    if (CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus == 1) { //同意协议，认证通过
                        showRedPacketDialog(mCourseId, true);
                    } else if (CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus == 99) { //同意协议，初始状态
                        Intent intent = new Intent(CourseDetailActivity.this, AgreementActivity.class);
                        intent.putExtra("flag", "course");
                        intent.putExtra("agree", true);
                        CourseDetailActivity.this.startActivity(intent);
                    } else if (CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus == 0) {//同意协议，审核中
                        Toast.makeText(CourseDetailActivity.this, "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    } else if (CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus == -1) {
                        new AlertDialog.Builder(CourseDetailActivity.this)
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(CourseDetailActivity.this, AgreementActivity.class);
                                        intent.putExtra("flag", "course");
                                        intent.putExtra("agree", true);
                                        CourseDetailActivity.this.startActivity(intent);
                                    }
                                })
                                .show();
                    } else if ((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus == 1) { //不同意协议，认证通过
                        showRedPacketDialog(mCourseId, false);
                    } else if ((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus == -1) {//不同意协议，审核不通过
                        new AlertDialog.Builder(CourseDetailActivity.this)
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(CourseDetailActivity.this, AgreementActivity.class);
                                        intent.putExtra("flag", "course");
                                        intent.putExtra("agree", false);
                                        CourseDetailActivity.this.startActivity(intent);
                                    }
                                })
                                .show();
                    } else if ((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus == 99) {//不同意协议，初始状态
                        Intent intent = new Intent(CourseDetailActivity.this, AgreementActivity.class);
                        intent.putExtra("flag", "course");
                        intent.putExtra("agree", false);
                        CourseDetailActivity.this.startActivity(intent);
                    } else if ((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus == 0) {//不同意协议，审核中
                        Toast.makeText(CourseDetailActivity.this, "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(CourseDetailActivity.this.getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Toast.makeText(CourseDetailActivity.this.getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int o) {
            }
        });
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 红包弹窗
     */
    public void showRedPacketDialog(final String courseId, boolean agree) {

        // A fresh view and dialog are built each call, so no earlier state carries over.
        mRedPacketDialogView = View.inflate(this, R.layout.dialog_red_packet, null);
        mRedPacketDialog = new CustomDialog(this, mRedPacketDialogView, R.style.custom_dialog);
        // Not cancelable, so back or an outside touch cannot close it; only the close icon
        // dismisses it.
        mRedPacketDialog.setCancelable(false);
        final TextView tv_money = (TextView) mRedPacketDialogView.findViewById(R.id.tv_money);
        final TextView tv_msg1 = (TextView) mRedPacketDialogView.findViewById(R.id.tv_msg1);
        final RelativeLayout tt = (RelativeLayout) mRedPacketDialogView.findViewById(R.id.tt);
        final LinearLayout lay = (LinearLayout) mRedPacketDialogView.findViewById(R.id.lay);

        TextView textView = (TextView) mRedPacketDialogView.findViewById(R.id.text);
        textView.setText(Html.fromHtml("<span><u>《劳务协议》</u>并同意使用身份证信息</span>"));
        // The underlined agreement text opens the agreement dialog for reading.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AgreementDialogUtil(CourseDetailActivity.this).showRedPacketDialog();
            }
        });

        final CheckBox mCheckBox = (CheckBox) mRedPacketDialogView.findViewById(R.id.checkBox);
        // Pre-checked when the user has already agreed, so the bonus can be claimed with one tap.
        mCheckBox.setChecked(agree);

        final ImageView iv_avatar = (ImageView) mRedPacketDialogView.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Claiming requires the box checked; otherwise a toast asks for agreement.
                if (mCheckBox.isChecked()) {
                    openRed(courseId, new Callback() {
                        @Override
                        public void callback(String money) {
                            // On success the money and a stored-funds message show, the background
                            // switches to the award image and the claim area is hidden.
                            tv_money.setText(money);
                            tv_msg1.setText("已存入零钱，72小时后可提现");
                            tt.setBackgroundResource(R.drawable.map_award_bg);
                            lay.setVisibility(View.GONE);
                            // Claiming with the box ticked counts as agreeing, so a not-yet-agreed
                            // user's agreement is submitted now.
                            if (CustomApplication.courseAgreementStatus != 1) {
                                toCommitAgree();
                            }
                        }
                    });
                } else {
                    Toast.makeText(CourseDetailActivity.this, "你需要同意《劳务协议》并同意使用身份证信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Captures this dialog instance, since a later call replaces the field while this close
        // button must still dismiss its own dialog.
        final CustomDialog dialog = mRedPacketDialog;
        ImageView iv_close = (ImageView) mRedPacketDialogView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_content = (TextView) mRedPacketDialogView.findViewById(R.id.tv_name);
        TextView cc = (TextView) mRedPacketDialogView.findViewById(R.id.tv_msg);
        // The dialog shows the course name saved by showBean.
        cc.setText(name);
        tv_content.setText("知学堂的红包");
        mRedPacketDialog.show();
    }

    /*
    提交同意协议
     */
    private void toCommitAgree() {
        // Posts the user's course agreement with an empty source id and status true.
        String accessToken = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/agreement/saveUserAgreement");
        param.setParam("token", accessToken);
        param.setParam("sourceType", "course");
        param.setParam("sourceId", "");
        param.setParam("status", "true");
        param.setLoadLocal(true);
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                // Marks the course agreement as accepted so further claims skip resubmitting;
                // workAgreement later overwrites it with the server value.
                CustomApplication.courseAgreementStatus = 1;
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Toast.makeText(CourseDetailActivity.this.getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int o) {
            }
        });
        // Uses the plain execute, so this request waits in AsyncTask's serial queue, with a
        // loading dialog.
        task.setNeedShowDialog(true);
        task.execute();
    }


    /**
     * Hands the claimed money text from openRed back to the dialog that asked for it.
     */
    interface Callback {
        void callback(String money);
    }

    /**
     * Claims the course bonus, passes the returned money to the callback, then reloads course
     * detail so the bonus banner reflects the claim.
     */
    private void openRed(String courseId, final Callback listener) {
        // sourceType 1 is sent with the course id as sourceId.
        String url = AppConfig.baseURL + "/api/bonusGainItem/courseAndMapGainBonus"
                + "?sourceId=" + courseId + "&sourceType=1";
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(url);
        ModelTask task1 = new ModelTask(param, this, null, 3);
        task1.setNeedShowDialog(true);
        task1.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    JSONObject object = json.getJSONObject("obj");
                    // optString yields an empty string when money is missing, so the callback
                    // always runs once obj parses.
                    listener.callback(object.optString("money"));
                    // Runs only after the callback, so the dialog is updated before the detail
                    // reload.
                    presenter.getData(mCourseId, mTaskId);
                } catch (Exception e) {
                    Toast.makeText(CourseDetailActivity.this.getApplicationContext(), "领取红包失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Toast.makeText(CourseDetailActivity.this.getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int o) {

            }
        });
        task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 显示证书
     */
    private void showCertificateDialog() {
        // Shows a completion certificate with the user's name, course name and completion date.
        View view = LayoutInflater.from(mContext).inflate(R.layout.certificate_dialog, null);
        ImageView ivCancle = (ImageView) view.findViewById(R.id.iv_cancle);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvCourse = (TextView) view.findViewById(R.id.tv_course);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        // Takes the first ten characters of endTime, so endTime must be at least ten characters
        // long or substring throws.
        String substring = mBean.endTime.substring(0, 10);
        tvCourse.setText(mBean.onlineCourse.name);
        tvTime.setText(Html.fromHtml("<font color='#333333'>已于</font><font color='#4da0f0'>" + substring + "</font><font color='#333333'>成功完成课程</font>"));
        // This local name hides the course-name field; here it holds the user name from
        // preferences, or an empty string.
        String name = getSharedPreferences("TorriNo", MODE_PRIVATE).getString("userName", "");
        tvName.setText(name);
        ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCertificateDialog.dismiss();
            }
        });
        mCertificateDialog = new AlertDialog.Builder(mContext).create();
        mCertificateDialog.setCancelable(true);
        // Back closes it, an outside touch does not.
        mCertificateDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the custom layout's own shape show.
        mCertificateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mCertificateDialog.show();
        // The content is set after show because show builds the dialog's default content, which
        // this call then replaces.
        mCertificateDialog.getWindow().setContentView(view);
    }

    /**
     * Gate for the play icon; starts false and is set only in createView.
     */
    private boolean mIsPlay;


    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    /**
     * Keeps the radio group in step with swipes and re-posts the current bean so the newly shown
     * fragment has it.
     */
    @Override
    public void onPageSelected(int i) {
        RadioButton mRadioButton = (RadioButton) mRadioGroup.getChildAt(i);
        mRadioButton.setChecked(true);
        if (mBean != null)
            EventBus.getDefault().postSticky(mBean);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Results are forwarded to the presenter, which handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the presenter close this screen.
     */
    @Override
    public void toFinish() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes through the same path as the back button, so the refresh event
        // is posted; held-key repeats go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onClick(mBack);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only delegates to the default handling.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
