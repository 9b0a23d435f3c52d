/*
 * Fetches the course category list with a GET request and hands it to the classification view's
 * setData. getClassification builds the request from the field tagged with id 111122, registers
 * this presenter for not-logged notices on its MJFilter, and sends it through OKHttpImple. The
 * reply comes back in onCall, which updates the view only when the parsed bean is present. Start,
 * end and failure callbacks only call the base class, so no dialog or toast is shown.
 */
package com.torriNo.curriculum.presenter;

import android.widget.RadioGroup;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.torriNo.curriculum.activity.iview.ICurriClassificationView;
import com.torriNo.curriculum.bean.ClassTypeBean;
import com.torriNo.curriculum.presenter.ipresenter.ICurriClassificationPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

import java.util.List;

/**
 * @Description: 课程的分类
 */

public class CurriClassificationPresenter extends BasePresenterCompl<ICurriClassificationView> implements ICurriClassificationPresenter, MJFilter.OnNotLoggedListenter {
    /**
     * The only request in these presenters that explicitly declares GET. Its reply is parsed as
     * ClassTypeBean.
     */
    @Filter(MJFilter.class)
    @HttpRespon(ClassTypeBean.class)
    @Id(111122)
    @Method(AppBaseConfig.Method.GET)
    private String onlinecourse_classification = URLConfig.url_onlinecourse_classification;

    private String mType;
    private RadioGroup radioGroup;

    public CurriClassificationPresenter(ICurriClassificationView view) {
        super(view);
    }

    @Override
    public void getClassification() {
        Parameter parameter = getParameter(111122, this);
        MJFilter filter = (MJFilter) parameter.getJSONFilter();
        filter.setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);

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
    public <T> void onCall(ResponseBean<T> info) {
        super.onCall(info);
        // Only one request is sent from here, so the reply is not checked by id. A null bean
        // returns without touching the view, and info itself is assumed non-null.
        List classData = (List) info.getBean();
        if (classData == null) {
            return;
        }
        iView.setData(classData);
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
    }

    @Override
    public void onNotLogged() {

    }
}
