/*
 * Presenter that requests the details of one master plan with GET request 111124, sending the plan
 * id as text. It shows the view's loading state around the call. The field declares
 * LectureListDetailbean as the response type, while onCall only runs the base handling and calls
 * nothing on the view.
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
import com.torriNo.clsRoomTraining.activity.iview.IlectureListDetailView;
import com.torriNo.clsRoomTraining.models.LectureListDetailbean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IlectureListDetailPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

public class LectureListDetailPresenter extends BasePresenterCompl<IlectureListDetailView> implements IlectureListDetailPresenter, MJFilter.OnNotLoggedListenter {

    //  查询主计划详情
    @Filter(MJFilter.class)
    @HttpRespon(LectureListDetailbean.class)
    @Id(111124)
    @Method(AppBaseConfig.Method.GET)
    private String masterPlan = URLConfig.url_masterplan_detail;

    public LectureListDetailPresenter(IlectureListDetailView iView) {
        super(iView);
    }

    @Override
    public void getMasterplanDetail(long AppMasterPlanId) {
        // The id must match the @Id on the masterPlan field; the MJFilter cast depends on that
        // field's @Filter annotation.
        Parameter param = getParameter(111124, LectureListDetailPresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        // The long plan id is sent as its decimal text, e.g. 42 becomes "42".
        param.addBodyParameter("appMasterPlanId",String.valueOf(AppMasterPlanId));

        OKHttpImple.getInstance().execute(param);
    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        // Request start passes true to the view; onAfter then calls onRequestEnd to close the same
        // loading state.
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
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
    }
}
