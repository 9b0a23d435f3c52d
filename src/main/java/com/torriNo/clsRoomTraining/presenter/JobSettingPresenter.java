/*
 * Presenter for assigning homework to a master plan. saveAppHomeWork sends GET request 111130 with
 * the plan id, three homework ids and up to five paper or course id lists, and appHomeWorkDetail
 * fetches the existing setup with request 111131. onCall branches on the response id: a save shows
 * a success toast and sends the view back, while a detail response is cast to HomeWorkDetail and
 * shown. onBefore and onAfter pass request start and end to the view's loading hooks.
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
import com.torriNo.clsRoomTraining.activity.iview.IJobSettingView;
import com.torriNo.clsRoomTraining.models.HomeWorkDetail;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IJobSettingPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;

public class JobSettingPresenter extends BasePresenterCompl<IJobSettingView> implements IJobSettingPresenter, MJFilter.OnNotLoggedListenter {
    //作业布置
    @Filter(MJFilter.class)
    @HttpRespon(LectureListBean.class)
    @Id(111130)
    @Method(AppBaseConfig.Method.GET)
    private String save_appHomeWork = URLConfig.url_save_appHomeWork;

    //作业详情
    @Filter(MJFilter.class)
    @HttpRespon(HomeWorkDetail.class)
    @Id(111131)
    @Method(AppBaseConfig.Method.GET)
    private String appHomeWork_detail = URLConfig.url_appHomeWork_detail;

    public JobSettingPresenter(IJobSettingView iView) {
        super(iView);
    }

    @Override
    public void appPaperSelect() {

    }

    @Override
    public void onlinecourseSelect() {

    }


    @Override
    public void saveAppHomeWork(String appMasterPlanId, String prePaperIds, String preCourseIds, String evaluationPaperIds,
                                String afterPaperIds, String afterCourseIds, String preHomeWorkId, String evaluationHomeWorkId,
                                String afterHomeWorkId) {
        // Each id list is sent only when it contains a comma, and then with its last character
        // removed, so "12,15," becomes "12,15". A null list, or one with no comma such as "12", is
        // left out of the body entirely.
        Parameter param = getParameter(111130, JobSettingPresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        // The plan id and the three homework ids are always added; each homework id comes just
        // before the id lists of its stage: pre, evaluation, after.
        param.addBodyParameter("appMasterPlanId", appMasterPlanId);
        param.addBodyParameter("preHomeWorkId", preHomeWorkId);

        if(prePaperIds != null&& prePaperIds.indexOf(",") != -1)
            param.addBodyParameter("prePaperIds",prePaperIds.substring(0,prePaperIds.length()-1));
        if(preCourseIds !=null && preCourseIds.indexOf(",") != -1
                )
            param.addBodyParameter("preCourseIds",preCourseIds.substring(0,preCourseIds.length()-1));

        param.addBodyParameter("evaluationHomeWorkId", evaluationHomeWorkId);
        if(evaluationPaperIds != null&& evaluationPaperIds.indexOf(",") != -1)
            param.addBodyParameter("evaluationPaperIds",evaluationPaperIds.substring(0,evaluationPaperIds.length()-1));

        param.addBodyParameter("afterHomeWorkId", afterHomeWorkId);
        if(afterPaperIds !=null&& afterPaperIds.indexOf(",") != -1)
            param.addBodyParameter("afterPaperIds",afterPaperIds.substring(0,afterPaperIds.length()-1));
        if(afterCourseIds !=null && afterCourseIds.indexOf(",") != -1 )
            param.addBodyParameter("afterCourseIds",afterCourseIds.substring(0,afterCourseIds.length()-1));

        OKHttpImple.getInstance().execute(param);
    }

    @Override
    public void appHomeWorkDetail(String appMasterPlanId) {
        // Loads the saved homework setup of the given plan; the answer returns under id 111131.
        Parameter param = getParameter(111131, JobSettingPresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        param.addBodyParameter("appMasterPlanId", appMasterPlanId);

        OKHttpImple.getInstance().execute(param);
    }

    @Override
    public void onNotLogged() {

    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        iView.onRequestStart(true);
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        iView.onRequestEnd();
    }

    @Override
    public <T> void onCall(ResponseBean<T> result) {
        super.onCall(result);
        // Save success is signalled by the id alone; the body, declared as LectureListBean, is not
        // read.
        if (result.getId() == 111130) {
            ToastUtils.showShort("保存成功");
            iView.goBack();
        } else if (result.getId() == 111131) {
            // The detail bean is a single HomeWorkDetail, not a list; a null bean leaves the view
            // as it is.
            HomeWorkDetail data = (HomeWorkDetail) result.getBean();
            if(data != null){
                iView.setDetial(data);
            }
        }
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        errorBean.getErrorMessage();
    }

}
