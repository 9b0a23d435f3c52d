/*
 * Presenter that loads a paged list of training classes for a picker screen. getClassType sends
 * GET request 111133, whose URL, method and response bean come from the annotated field, and
 * onCall passes the returned list of ChooseBean to the view. onBefore and onAfter pass request
 * start and end to the view's loading hooks.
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
import com.torriNo.clsRoomTraining.models.ChooseBean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IChooseClassPresenter;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IChooseClassView;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

import java.util.List;

public class ChooseClassPresenter extends BasePresenterCompl<IChooseClassView> implements IChooseClassPresenter, MJFilter.OnNotLoggedListenter {

    //培训班列表

    @Filter(MJFilter.class)
    @HttpRespon(ChooseBean.class)
    @Id(111133)
    @Method(AppBaseConfig.Method.GET)

    private String onlinecourse_select = URLConfig.url_onlinecourse_select;

    public ChooseClassPresenter(IChooseClassView iView) {
        super(iView);
    }

    @Override
    public void getClassType(int page_no, int page_size) {
        // The id must equal the @Id on the onlinecourse_select field, and the MJFilter cast
        // depends on that field's @Filter annotation.
        Parameter param = getParameter(111133, ChooseClassPresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        // Page number and size are sent as decimal text, e.g. 1 and 20 become "1" and "20".
        param.addBodyParameter("page_no", String.valueOf(page_no));
        param.addBodyParameter("page_size", String.valueOf(page_size));

        OKHttpImple.getInstance().execute(param);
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
    public void onNotLogged() {

    }


    @Override
    public <T> void onCall(ResponseBean<T> result) {
        super.onCall(result);
        // There is no id check because this presenter issues only one request. A null list is
        // skipped, so the view keeps whatever it already shows.
        List<ChooseBean> data =(List<ChooseBean>) result.getBean();
        if(data != null){

            iView.setClassData(data);
        }
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
    }
}
