/*
 * Presenter behind a screen that builds a training plan: it sends one request to save the plan and
 * two requests that fetch paged lists of courses and lecturers, all through the shared OKHttpImple
 * client. Each request is built by getParameter from a numeric id that matches the @Id on one of
 * the annotated URL fields. The same id comes back on the ResponseBean, so onCall and onFalue
 * branch on it. onBefore and onAfter pass request start and end to the view's loading hooks, and a
 * course response becomes a list of names plus the raw beans for the view's pop-up window.
 */
package com.torriNo.clsRoomTraining.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.torriNo.clsRoomTraining.activity.iview.IBuildClassView;
import com.torriNo.clsRoomTraining.models.AppCourseBean;
import com.torriNo.clsRoomTraining.models.LectureBean;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IBuildClassPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildClassPresenter extends BasePresenterCompl<IBuildClassView> implements IBuildClassPresenter, MJFilter.OnNotLoggedListenter {

    /**
     * Course names built from the latest course response; it is null until the first one arrives
     * and is replaced, not appended to, on each new response.
     */
    private List<String> courseList;

    /**
     * Save request 111127, sent as POST; its response is declared as LectureListBean, but onCall
     * only looks at the id.
     */
    @Filter(MJFilter.class)
    @HttpRespon(LectureListBean.class)
    @Id(111127)
    @Method(AppBaseConfig.Method.POST)
    private String masterPlan = URLConfig.url_save_masterplan;

    //查询课程列表
    @Filter(MJFilter.class)
    @HttpRespon(AppCourseBean.class)
    @Id(111128)
    @Method(AppBaseConfig.Method.GET)
    private String select_appCourse = URLConfig.url_select_appCourse;

    //查询讲师列表
    @Filter(MJFilter.class)
    @HttpRespon(LectureBean.class)
    @Id(111129)
    @Method(AppBaseConfig.Method.GET)
    private String select_lecturer = URLConfig.url_select_lecturer;

    public BuildClassPresenter(IBuildClassView iView) {
        super(iView);
    }

    /**
     * @param AppMasterPlanName 培训计划名称
     * @param address    课程地点
     * @param appCourseId   课程ID
     * @param lecturerIds  讲师数组
     * @param startDate     开始时间
     * @param endDate   结束时间
     * @param hours   计划学时
     * @param isPublish  是否线上发布
     */

    @Override
    public void saveMasterplan(String AppMasterPlanName, String address, String appCourseId, String lecturerIds, String startDate, String endDate, String hours,boolean isPublish) {
        // Every builder here follows the same order: get the Parameter for the id, register this
        // presenter as the not-logged listener on its filter, add the body fields, then execute.
        // The cast to MJFilter relies on the @Filter(MJFilter.class) on the field with the
        // matching @Id.
        Parameter param = getParameter(111127,BuildClassPresenter.this);
        ((MJFilter)param.getJSONFilter()).setOnNotLoggedListenter(this);
        param.addBodyParameter("appMasterPlanName",AppMasterPlanName);
        param.addBodyParameter("address",address);
        param.addBodyParameter("startDate",startDate);
        // Both date-type fields are always sent, as empty strings.
        param.addBodyParameter("startDateType","");
        param.addBodyParameter("endDate",endDate);
        param.addBodyParameter("endDateType","");
        // A lecturer id string that contains a comma loses its last character, so a list built
        // with a trailing separator such as "4,9," is sent as "4,9". A null string, or a single id
        // like "4", is sent unchanged.
        if (lecturerIds != null&& lecturerIds.indexOf(",") != -1)
            param.addBodyParameter("lecturerIds",lecturerIds.substring(0, lecturerIds.length() - 1));
        else
            param.addBodyParameter("lecturerIds", lecturerIds);

        param.addBodyParameter("appCourseId", appCourseId);
        param.addBodyParameter("hours", hours);
        // The boolean goes into the body as the text "true" or "false".
        param.addBodyParameter("isPublish", String.valueOf(isPublish));
        OKHttpImple.getInstance().execute(param);

    }

    /**
     * Fetches one page of courses; the reply reaches onCall under id 111128.
     */
    @Override
    public void selectCourse(int page_no, int page_size) {
        Parameter param = getParameter(111128,BuildClassPresenter.this);
        ((MJFilter)param.getJSONFilter()).setOnNotLoggedListenter(this);
        param.addBodyParameter("page_no", String.valueOf(page_no));
        param.addBodyParameter("page_size", String.valueOf(page_size));
        OKHttpImple.getInstance().execute(param);
    }

    @Override
    public void selectLecturer(int page_no, int page_size) {
        Parameter param = getParameter(111129, BuildClassPresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        param.addBodyParameter("page_no", String.valueOf(page_no));
        param.addBodyParameter("page_size", String.valueOf(page_size));
        // Lecturer lookups from this screen are fixed to type 1, title 0 and an empty name filter.
        param.addBodyParameter("lecturerType", String.valueOf(1));
        param.addBodyParameter("lecturerTitle", String.valueOf(0));
        param.addBodyParameter("lname", "");

        OKHttpImple.getInstance().execute(param);
    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        // The view gets true at request start for every request id, not only for the list
        // requests.
        iView.onRequestStart(true);
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        iView.onRequestEnd();
    }

    @Override
    public void onNotLogged() {

    }

    @Override
    public <T> void onCall(ResponseBean<T> result) {
        super.onCall(result);
        // Responses are told apart only by the id they carry; an id not matched here gets only the
        // base handling.
        if (result.getId() == 111127) {
            iView.SaveSuccess();
        } else if (result.getId() == 111128) {
            // The bean is cast to a list of AppCourseBean. Names are copied in the same order, so
            // position i in courseList matches position i in data; for example, two courses yield
            // two names, and the view gets both lists together. A null bean leaves the view
            // untouched.
            List<AppCourseBean> data = (List<AppCourseBean>) result.getBean();
            if (data != null) {
                //填充列表数据
                courseList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    courseList.add(data.get(i).name);
                }
                iView.showPopWindow(courseList, data);
            }
        } else if (result.getId() == 111129) {
            String data = result.getBean().toString();
        }
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        // Only a failed save shows the server's error message; failures of the two list requests
        // get only the base handling.
        if (id == 111127) {
            ToastUtils.showShort(errorBean.getErrorMessage());
        }
    }
}
