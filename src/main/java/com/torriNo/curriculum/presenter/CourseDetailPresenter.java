/*
 * Loads one course's details, its exam or practice data, and a list of recommended courses over
 * HTTP, and passes each reply to the course detail view. Each request is built by getParameter
 * with a numeric id that matches the @Id on one URL field below. Each request registers this
 * presenter with its MJFilter for not-logged notices and is sent through OKHttpImple. onCall then
 * switches on the reply's id to pick the view method. getData has to run first, because the exam
 * or practice request and the share link both read the course id it stores. mType decides whether
 * exam data is shown as an exam or as practice.
 */
package com.torriNo.curriculum.presenter;

import android.content.Intent;
import android.view.View;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.components.SharePopwinView;
import com.torriNo.curriculum.activity.iview.ICourseDetailView;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.bean.ExamBean;
import com.torriNo.curriculum.presenter.ipresenter.ICourseDetailPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * @Description: 课程详情
 */

public class CourseDetailPresenter extends BasePresenterCompl<ICourseDetailView> implements ICourseDetailPresenter, MJFilter.OnNotLoggedListenter {

    @Filter(MJFilter.class)
    @HttpRespon(CourseDetailBean.class)
    @Id(111118)
    private String url_coursedetail = URLConfig.url_coursedetail;

    /**
     * Exam or practice URL with id 111119. The reply is parsed as an ExamBean, and onCall sends it
     * to one of two view methods depending on mType.
     */
    @Filter(MJFilter.class)
    @HttpRespon(ExamBean.class)
    @Id(111119)
    private String url_examdetail = URLConfig.url_examdetail;

    /**
     * Recommended course list URL with id 111138. onCall hands the parsed reply to showData as a
     * list.
     */
    @Filter(MJFilter.class)
    @HttpRespon(BannerListBean.class)
    @Id(111138)
    private String url_CourseRecommandList = URLConfig.url_CourseRecommandList;

    private ProgressAlertUtil mProgressAlertUtil;
    private SharePopwinView mSharePopwin;

    /**
     * Set by getData and read later by the exam or practice request and by the share link. It
     * stays null until getData has run.
     */
    private String mCourseId; // 课程id
    /**
     * Starts as an empty string rather than null, so the equals check in onCall cannot throw. Any
     * value other than "exam" sends the data to showTestDetail.
     */
    private String mType = ""; // 考试或练习

    public CourseDetailPresenter(ICourseDetailView view) {
        super(view);
        // The progress dialog is built once with the view's context and reused by every request's
        // onBefore and onAfter.
        mProgressAlertUtil = new ProgressAlertUtil(iView.getContext(), true);
    }

    /**
     * 获取课程详情
     *
     * @param bean       taskId,可为空
     * @param courseId   课程id
     */
    @Override
    public void getData(String courseId, String bean) {
        // Stored so that later exam or practice requests and the share URL refer to the same
        // course.
        mCourseId = courseId;

        // 课程详情
        Parameter parameter = getParameter(111118, this);
        parameter.addBodyParameter("courseId", courseId);
        // taskId 不为空时才传
        if (bean != null && !bean.equals("")) {
            parameter.addBodyParameter("taskId", bean);
        }
        // The cast assumes the framework built an MJFilter, as named in @Filter on the field.
        // Registering this presenter routes not-logged notices to onNotLogged, which does nothing
        // here.
        MJFilter filter = (MJFilter) parameter.getJSONFilter();
        filter.setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }

    /**
     * 获取考试或者练习的数据
     *
     * @param type      如果是考试的话type == "exam",练习的话，type == "evaluate"
     */
    private void getExamOrEvaluateData(String type) {
        // The type is stored before sending because onCall runs later and needs it to choose
        // between showExamDetail and showTestDetail.
        mType = type;
        Parameter parameter = getParameter(111119, this);
        parameter.addBodyParameter("courseId", mCourseId);
        MJFilter filter = (MJFilter) parameter.getJSONFilter();
        filter.setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }

    @Override
    public void getListData(int page_no, int page_size, String id) {
        Parameter parameter = getParameter(111138, this);
        // Paging values are sent as strings. For example, page_no 2 and page_size 10 become "2"
        // and "10".
        parameter.addBodyParameter("page_no", page_no + "");
        parameter.addBodyParameter("page_size", page_size + "");
        parameter.addBodyParameter("id", id);
        MJFilter filter = (MJFilter) parameter.getJSONFilter();
        filter.setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }

    /**
     * 按当前类型重新获取考试或练习的数据
     */
    @Override
    public void getRefreshExamOrTest() {
        // Repeats the request for whichever type was set last, whether by tabClick, setType or an
        // earlier request.
        getExamOrEvaluateData(mType);
    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        mProgressAlertUtil.showDialog();
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        mProgressAlertUtil.dismissDialog();
    }

    @Override
    public <T> void onCall(ResponseBean<T> info) {
        super.onCall(info);

        // A null response or null bean falls through to the "暂无数据" toast. A non-null bean whose id
        // matches no case returns without any visible effect.
        if (info != null && info.getBean() != null) {
            int id = info.getId();

            switch (id) {
                case 111118: // 课程详情
                    CourseDetailBean detailBean = (CourseDetailBean) info.getBean();

                    iView.showBean(detailBean);
                    break;
                case 111119: // 考试或者是评价
                    ExamBean examBean = (ExamBean) info.getBean();

                    // Only the exact string "exam" counts as an exam. For example, after tabClick
                    // with tag "evaluate", mType is "evaluate" and the data goes to
                    // showTestDetail.
                    if (mType.equals("exam")) {  // 考试
                        iView.showExamDetail(examBean);
                    } else { // 练习
                        iView.showTestDetail(examBean);
                    }
                    break;

                case 111138:  // 热门课程推荐的数据
                    List mList = (List) info.getBean();
                    iView.showData(mList);
                    break;
            }

            return;
        }

        ToastUtils.showShort("暂无数据");
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        // Assumes errorBean is never null. Only the message text is checked.
        ToastUtils.showShort(errorBean.getErrorMessage() == null ? "网络异常" : errorBean.getErrorMessage());
    }

    /**
     * 点击类目切换显示相关的内容
     * @param view
     */
    @Override
    public void tabClick(View view) {
        // The view's tag must be a String. Tags other than the three listed do nothing, and
        // "study" switches the view without sending any request.
        String tag = (String) view.getTag();

        if (tag.equals("evaluate")) { // 如果是评价或者练习

            getExamOrEvaluateData("evaluate");
        } else if (tag.equals("exam")) { // 考试

            getExamOrEvaluateData("exam");
        } else if (tag.equals("study")) { // 学习

            iView.showCourseDetail();
        }
    }

    /**
     * 进行分享
     *
     * @param courseName
     * @param teacherName
     * @param view
     */
    @Override
    public void toShare(String courseName, String teacherName, View view) {
        showShare(courseName, teacherName, view);
    }

    private void showShare(String courseName, String teacherName, View titleView) {
        // An open popup is dismissed before the next one is made, so at most one share popup is on
        // screen at a time.
        if (mSharePopwin != null && mSharePopwin.isShowing()) {
            mSharePopwin.dismiss();
            mSharePopwin = null;
        }

        mSharePopwin = new SharePopwinView(iView.getContext());
        // For example, courseName "Java" and teacherName "T1" give "发现一个好课程:Java T1邀请你来学习". The
        // same text is used as both title and content.
        String title = "发现一个好课程:" + courseName + " " + teacherName + "邀请你来学习";

        mSharePopwin.setTitle(title);
        mSharePopwin.setContent(title);
        // The link carries the course id from the last getData call.
        String path = AppConfig.baseURL + "/vue/index.html#/shareCourse?id=" + mCourseId;
        mSharePopwin.setUrl(path);
        mSharePopwin.setQQShareListener(qqShareListener);

        mSharePopwin.showView(titleView);
    }

    /**
     * QQ share results only produce toasts. A cancelled share shows nothing.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.showShort("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort("分享失败");
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 将界面返回结果转交给分享弹窗
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once a share popup has been created; otherwise they are
        // dropped.
        if (mSharePopwin != null) {
            mSharePopwin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setType(String type) {
        // Lets the view pick exam or practice without sending a request, ready for
        // getRefreshExamOrTest.
        this.mType = type;
    }

    @Override
    public void onNotLogged() {

    }
}
