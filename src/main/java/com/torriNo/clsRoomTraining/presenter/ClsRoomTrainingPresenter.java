/*
 * Presenter that fetches the first page of classroom-training courses, ten items, with POST
 * request 111136. It hands the response to the view as text. onBefore and onAfter only run the
 * base handling, so the view gets no loading callbacks.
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
import com.torriNo.clsRoomTraining.activity.iview.IClsRoomTrainingView;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IClsRoomTrainingPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

public class ClsRoomTrainingPresenter extends BasePresenterCompl<IClsRoomTrainingView> implements IClsRoomTrainingPresenter,  MJFilter.OnNotLoggedListenter {

   //获取课程

    @Filter(MJFilter.class)
    @HttpRespon()
    @Id(111136)
    @Method(AppBaseConfig.Method.POST)
    private String class_training = URLConfig.url_class_training;

    public ClsRoomTrainingPresenter(IClsRoomTrainingView iView) {
        super(iView);
    }

    @Override
    public void getclassTraining() {
        Parameter param = getParameter(111136, ClsRoomTrainingPresenter.this);
        ((MJFilter) param.getJSONFilter()).setOnNotLoggedListenter(this);
        // Paging is fixed at page 1 with size 10, so at most the first ten courses are requested
        // and callers cannot ask for more.
        param.addBodyParameter("page_no",String.valueOf(1));
        param.addBodyParameter("page_size",String.valueOf(10));

        OKHttpImple.getInstance().execute(param);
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
    public <T> void onCall(ResponseBean<T> result) {
        super.onCall(result);
        if (result.getId()==111136)
        {
            // toString is called without a null check, so this branch expects a bean to be present
            // whenever id 111136 comes back.
            String data = result.getBean().toString();
            iView.loadCourse(data);
        }
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
    }

}
