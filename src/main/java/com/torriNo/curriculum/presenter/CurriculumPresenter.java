/*
 * Loads the banner list for the online classroom screen and gives it to the view's
 * initHeadViewPager. getBannerData sends the single request tagged with id 111111, with this
 * presenter registered on its MJFilter for not-logged notices. A progress dialog is shown from
 * onBefore until onAfter. An empty reply shows "暂无推荐课程", and a failure shows the server message or
 * "网络异常".
 */
package com.torriNo.curriculum.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.curriculum.activity.iview.ICurriculumView;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.presenter.ipresenter.ICurriculumPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;

import java.util.List;

/**
 * @Description: 在线课堂逻辑层
 */

public class CurriculumPresenter extends BasePresenterCompl<ICurriculumView> implements ICurriculumPresenter, MJFilter.OnNotLoggedListenter {

    @Filter(MJFilter.class)
    @HttpRespon(BannerListBean.class)
    @Id(111111)
    private String url_getBanner = URLConfig.url_getBanner;

    private ProgressAlertUtil mProgressAlertUtil;


    public CurriculumPresenter(ICurriculumView view) {
        super(view);
        // The dialog is created once with the view's context and shared by every request's
        // onBefore and onAfter.
        mProgressAlertUtil = new ProgressAlertUtil(iView.getContext(), true);
    }

    @Override
    public void getBannerData() {
        Parameter parameter = getParameter(111111, this);
        MJFilter filter = (MJFilter) parameter.getJSONFilter();
        filter.setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);

    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        mProgressAlertUtil.showDialog();

    }



    @Override
    public <T> void onCall(ResponseBean<T> info) {
        super.onCall(info);
        // Only this one request is sent, so there is no switch on the reply id. Any non-null bean
        // is treated as the banner list.
        if (info != null && info.getBean() != null) {


            List mList = (List) info.getBean();
            iView.initHeadViewPager(mList);

            return;
        }

        ToastUtils.showShort("暂无推荐课程");
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        mProgressAlertUtil.dismissDialog();
    }

    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        // Assumes errorBean is non-null. A missing message falls back to "网络异常".
        ToastUtils.showShort(errorBean.getErrorMessage()==null?"网络异常":errorBean.getErrorMessage());
    }


    @Override
    public void onNotLogged() {

    }


}
