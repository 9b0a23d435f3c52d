/*
 * Shows a course's header details, collection state, HTML introduction and a list of recommended
 * courses. The course id and type come from fragment arguments set by newInstance. The visible
 * details come from a CourseDetailBean posted on the default EventBus and handled on the main
 * thread by myEvent. The collect icon sends the current state to the presenter, which reports back
 * through collectSuccess or cancleCollectSuccess; those callbacks own the mIsColect flag and the
 * icon. The fragment registers for events in initView and unregisters in onDestroy.
 */
package com.torriNo.curriculum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.curriculum.activity.CurriculumActivity;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.fragment.iview.ICourseDetailFragmentView;
import com.torriNo.curriculum.fragment.presenter.CourseDetailFragmentPresenter;
import com.torriNo.curriculum.view.StarBarView;
import com.torriNo.genneral.base.BaseFragment;
import com.torriNo.utils.GlideUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情
 */
@Layout(R.layout.fragment_course_detail)
public class CourseDetailFragment extends BaseFragment<CourseDetailFragmentPresenter> implements ICourseDetailFragmentView {

    /**
     * Tapping the icon calls collect through the framework's Click binding.
     */
    @Id(R.id.iv_collect)
    @Click("collect")
    private ImageView mCollect;

    @Id(R.id.starbarview)
    private StarBarView mStarBarView;

    @Id(R.id.tv_title)
    private TextView mTitle;

    @Id(R.id.tv_study_time)
    private TextView timeTv;

    @Id(R.id.tv_course_id)
    private TextView courseIdTv;
    @Id(R.id.tv_study_num)
    private TextView numTv;
    @Id(R.id.tv_study_prize)
    private TextView prizeTv;
    @Id(R.id.tv_code_name)
    private TextView mCodeName;

    @Id(R.id.tv_start_time)
    private TextView mStartTime;

    @Id(R.id.tv_last_time)
    private TextView mLastTime;

    @Id(R.id.tv_learning_duration)
    private TextView mLDuration;

    @Id(R.id.tv_total_time)
    private TextView mTotalTime;

    @Id(R.id.tv_score)
    private TextView mScore;

    @Id(R.id.webview)
    private WebView mWebView;

    /**
     * Tapping the icon calls more through the framework's Click binding.
     */
    @Id(R.id.iv_recommand_more)
    @Click("more")
    private ImageView reMoreIv;

    @Id(R.id.ll_ms_course)
    private LinearLayout ll_ms_course;

    private String mCourseId = "";
    private String mType = "";
    /**
     * Tracks whether the course is currently collected. myEvent and the two presenter callbacks
     * set it, and collect sends it so the presenter can choose between adding and cancelling.
     */
    private boolean mIsColect = false;

    public static CourseDetailFragment newInstance(String courseId, String type) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            mCourseId = getArguments().getString("courseId");
            mType = getArguments().getString("type");
        }
        // The isRegistered check keeps a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Fills the web view with fixed HTML until myEvent replaces it with the course
        // introduction.
        mWebView.loadDataWithBaseURL(null, "党的十八大以来，面对需要化解的风险、需要克服的困难、需要补齐的短板，以习近平同志为核心的党中央以问题为导向提出新战略、新举措，以问题为导向不断满足人民的新需求、新愿望，进行了一系列开拓性、创造性工作，成为领导经济工作的一大鲜明特色。", "text/html", "utf-8", null);
    }

    public void collect(View view) {
        // The flag goes to the presenter unchanged. The icon and flag change only when the
        // presenter calls one of the success callbacks, so a failed request leaves both as they
        // were.
        presenter.courseCollectSubmit(mCourseId,mType,mIsColect);
    }

    public void more(View view) {
        Intent intent = new Intent(getActivity(), CurriculumActivity.class);
        // Opens the course list with dataType 1.
        intent.putExtra("dataType",1);
        startActivity(intent);
    }

    @Override
    public void cancleCollectSuccess() {
        mIsColect = false;
        mCollect.setImageResource(R.drawable.mars_comm_ico_collect);
    }

    /**
     * A null or empty list returns early and leaves any previously added rows in place. Otherwise
     * the container is cleared first, so repeated calls do not stack duplicate rows.
     */
    private void initRecommandCourseList(List<BannerListBean> homeBenfitPojos) {
        if (homeBenfitPojos != null && homeBenfitPojos.size() > 0) {
            ll_ms_course.removeAllViews();
            for (final BannerListBean bannerListBean : homeBenfitPojos) {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_online_course, null);
                ImageView curriculumioc = contentView.findViewById(R.id.item_task_curriculumioc);
                TextView item_task_curriculumtitle = contentView.findViewById(R.id.item_task_curriculumtitle);
                ImageView home_practice_flag1 = contentView.findViewById(R.id.item_task_new);
                ImageView home_practice_flag2 = contentView.findViewById(R.id.item_task_hot);
                // Recommended rows never show the new or hot badges.
                home_practice_flag1.setVisibility(View.GONE);
                home_practice_flag2.setVisibility(View.GONE);
                LinearLayout activit_task = contentView.findViewById(R.id.llt_item);
                activit_task.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, CourseDetailActivity.class);
                        // The id is passed as a string by concatenation, because the detail
                        // activity reads courseId as text.
                        intent.putExtra("courseId", bannerListBean.id + "");
                        startActivity(intent);
                    }
                });
                GlideUtil.initImg(bannerListBean.pic, curriculumioc, R.drawable.mars_comm_img_default);

                item_task_curriculumtitle.setText(bannerListBean.name);
                ll_ms_course.addView(contentView);
            }
        }
    }

    @Override
    public void collectSuccess() {
        mIsColect = true;
        mCollect.setImageResource(R.drawable.mars_comm_ico_collect_on);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(CourseDetailBean bean) {
        // The event's collection state replaces the local flag, overriding any earlier presenter
        // callback.
        mIsColect = bean.isMyCollect;
        if (bean.isMyCollect) {
            mCollect.setImageResource(R.drawable.mars_comm_ico_collect_on);
        } else {
            mCollect.setImageResource(R.drawable.mars_comm_ico_collect);
        }
        mTitle.setText(bean.onlineCourse.name);
        // Returning true consumes every touch, so the star bar only displays a rating and cannot
        // be changed by the user.
        mStarBarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Missing duration, points and start or last study times fall back to "0分钟", "0" and "无".
        // Total spend time is shown as received.
        timeTv.setText(bean.onlineCourse.learningDuration == null ? "0分钟" : bean.onlineCourse.learningDuration);
        courseIdTv.setText("课程编号:" + bean.onlineCourse.codeName);
        numTv.setText("" + bean.studyCount);
        prizeTv.setText(bean.onlineCourse.tegralScore == null ? "0" : bean.onlineCourse.tegralScore);  //积分为空时 应为 0

        mStartTime.setText("开始学习时间:" + (bean.startTime == null ? "无" : bean.startTime));
        mLastTime.setText("最近学习时间:" + (bean.lastTime == null ? "无" : bean.lastTime));
        mTotalTime.setText(bean.spendTime);
        // The smaller text size is applied before loading, so the introduction renders with it.
        mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        mWebView.loadDataWithBaseURL(null, bean.onlineCourse.introduction, "text/html", "utf-8", null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
