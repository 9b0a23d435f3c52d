/*
 * Presenter for a lecturer picker: selectLecture sends paged GET request 111129 with a name
 * filter, and onCall hands the returned list of LectureBean to the view. onAfter both ends the
 * view's loading state and completes its refresh. The lecturer URL and id 111129 are the same ones
 * BuildClassPresenter uses for its lecturer lookup.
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
import com.torriNo.clsRoomTraining.activity.iview.IChooseLectureView;
import com.torriNo.clsRoomTraining.models.LectureBean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IChooseLecturePresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

import java.util.List;

public class ChooseLecturePresenter extends BasePresenterCompl<IChooseLectureView> implements IChooseLecturePresenter, MJFilter.OnNotLoggedListenter {

    //查询讲师列表
    @Filter(MJFilter.class)
    @HttpRespon(LectureBean.class)
    @Id(111129)
    @Method(AppBaseConfig.Method.GET)
    private String select_appCourse = URLConfig.url_select_lecturer;

    public ChooseLecturePresenter(IChooseLectureView iView) {
        super(iView);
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
        // Called right after onRequestEnd, so the refresh ends through the same hook as the
        // loading state.
        iView.completeRefresh();

    }

    @Override
    public void selectLecture(int page_no, int page_size, String name) {
        // The MJFilter cast depends on the @Filter annotation of the field whose @Id is 111129.
        Parameter param = getParameter(111129, ChooseLecturePresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        param.addBodyParameter("page_no", String.valueOf(page_no));
        param.addBodyParameter("page_size", String.valueOf(page_size));
        // The name is added as given. Unlike the lecturer query in BuildClassPresenter, no type or
        // title fields are sent.
        param.addBodyParameter("name", name);

        OKHttpImple.getInstance().execute(param);
    }

    @Override
    public void onNotLogged() {

    }

    @Override
    public <T> void onCall(ResponseBean<T> result) {
        super.onCall(result);
        // With a single request type, no id check is needed; a null list is skipped, so the view
        // keeps its current data.
        List<LectureBean> data = (List<LectureBean>) result.getBean();
        if (data != null) {
            iView.setLectureData(data);
        }
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
    }
}
