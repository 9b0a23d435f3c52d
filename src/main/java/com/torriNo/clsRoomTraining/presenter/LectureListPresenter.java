/*
 * Loads a paged list of lecture plans and sends a request to publish or stop a plan, then passes
 * the results to the view. Each request is built by getParameter from a number that matches the
 * @Id on one of the two URL fields: 111123 for the list and 111134 for the publish change. The
 * request's MJFilter gets this presenter as its not-logged listener, body values are added as
 * strings, and the request runs on the OKHttpImple singleton. Replies come back through onCall and
 * are matched by the same ids, while onFalue shows the error text as a toast.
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
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.clsRoomTraining.activity.iview.ILectureListView;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.ILectureListPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;

import java.util.List;

public class LectureListPresenter extends BasePresenterCompl<ILectureListView> implements ILectureListPresenter, MJFilter.OnNotLoggedListenter {

    private ProgressAlertUtil mProgressAlertUtil;
    //讲师作业列表
    @Filter(MJFilter.class)
    @HttpRespon(LectureListBean.class)
    @Id(111123)
    @Method(AppBaseConfig.Method.GET)
    private String masterPlan = URLConfig.url_masterplan;
    //讲师作业停发发送
    @Filter(MJFilter.class)
    @HttpRespon
    @Id(111134)
    @Method(AppBaseConfig.Method.GET)
    private String masterplan_publish = URLConfig.url_masterplan_publish;

    public LectureListPresenter(ILectureListView iView) {
        super(iView);
    }

    @Override
    public void getLectureList(int page_no, int page_size) {
        Parameter parameter = getParameter(111123, this);
        // The cast relies on the @Filter(MJFilter.class) annotation on the URL field, so the
        // filter is expected to be an MJFilter.
        MJFilter mjFilter = (MJFilter) parameter.getJSONFilter();
        mjFilter.setOnNotLoggedListenter(this);
        // Numbers go into the body as strings, so page 1 with size 20 is sent as "1" and "20".
        parameter.addBodyParameter("page_no", String.valueOf(page_no));
        parameter.addBodyParameter("page_size", String.valueOf(page_size));
        OKHttpImple.getInstance().execute(parameter);
    }

    @Override
    public void disPublish(String appMasterPlanId, String isPublish, String cancelRemark) {
        Parameter parameter = getParameter(111134, this);
        MJFilter mjFilter = (MJFilter) parameter.getJSONFilter();
        mjFilter.setOnNotLoggedListenter(this);
        parameter.addBodyParameter("appMasterPlanId", appMasterPlanId);
        parameter.addBodyParameter("isPublish", isPublish);
        parameter.addBodyParameter("cancelRemark", cancelRemark);
        OKHttpImple.getInstance().execute(parameter);
    }


    @Override
    public void onBefore(int id) {
        super.onBefore(id);
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        // This runs for both request ids, so the view's refresh indicator is stopped after either
        // the list request or the publish request.
        iView.completeRefresh();
    }

    @Override
    public <T> void onCall(ResponseBean<T> responseBean) {
        super.onCall(responseBean);
        if (responseBean.getId() == 111123) {
            // The unchecked cast expects the parsed body of request 111123 to be a list of
            // LectureListBean.
            List<LectureListBean> datas = (List<LectureListBean>) responseBean.getBean();
            // A null list leaves the view's current data unchanged.
            if (datas != null)
                iView.setLectureData(datas);
        } else if (responseBean.getId() == 111134) {
            // After a publish or stop request succeeds, the view is asked to reload, so the list
            // shows the new state.
            iView.reFreshData();
        }
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        ToastUtils.showShort(errorBean.getErrorMessage());
    }


    @Override
    public void onNotLogged() {

    }
}
