/*
 * Presenter for choosing an exam paper: getHomeWork sends paged GET request 111132 to the
 * paper-select URL, and onCall gives the view the list of Questionbean it returns. Unlike the
 * other presenters in this package, onBefore and onAfter only call the base class, so the view
 * gets no loading callbacks.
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
import com.torriNo.clsRoomTraining.activity.iview.IChooseQuestionView;
import com.torriNo.clsRoomTraining.models.Questionbean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IChooseQuestionPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

import java.util.List;

public class ChooseQuestionPresenter extends BasePresenterCompl<IChooseQuestionView> implements IChooseQuestionPresenter, MJFilter.OnNotLoggedListenter {

    //选择考试
    @Filter(MJFilter.class)
    @HttpRespon(Questionbean.class)
    @Id(111132)
    @Method(AppBaseConfig.Method.GET)
    private String appPaper_select = URLConfig.url_appPaper_select;

    public ChooseQuestionPresenter(IChooseQuestionView iView) {
        super(iView);
    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    @Override
    public void onNotLogged() {

    }

    @Override
    public void getHomeWork(int page_no, int page_size) {
        // The id passed here selects the appPaper_select field's URL, GET method and Questionbean
        // response type; the MJFilter cast depends on that field's @Filter.
        Parameter param = getParameter(111132, ChooseQuestionPresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        param.addBodyParameter("page_no", String.valueOf(page_no));
        param.addBodyParameter("page_size", String.valueOf(page_size));

        OKHttpImple.getInstance().execute(param);
    }

    @Override
    public <T> void onCall(ResponseBean<T> result) {
        super.onCall(result);
        // A null list is skipped; otherwise the whole page goes to setData in one call.
        List<Questionbean> data = (List<Questionbean>) result.getBean();
        if (data != null) {
            iView.setData(data);
        }
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
    }
}
