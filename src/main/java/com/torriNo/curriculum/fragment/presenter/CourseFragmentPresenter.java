/*
 * Loads one page of the course list from one of three endpoints and hands the items to the view.
 * getListData picks the request id from its type argument, and with it the URL field carrying that
 * @Id. It then sends the paging values together with the type itself. All three fields carry the
 * same filter and response class, so onCall needs no per-id switch and passes the result straight
 * to showData. A failure stops the view's refresh and shows a toast.
 */
package com.torriNo.curriculum.fragment.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.fragment.ipresenter.ICourseFragmentPresenter;
import com.torriNo.curriculum.fragment.iview.ICourseFragmentView;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;

import java.util.List;

public class CourseFragmentPresenter extends BasePresenterCompl<ICourseFragmentView> implements ICourseFragmentPresenter, MJFilter.OnNotLoggedListenter {
    public CourseFragmentPresenter(ICourseFragmentView iView) {
        super(iView);
    }
    /**
     * Each URL field names MJFilter, which the cast in getListData relies on when it sets the
     * not-logged-in listener.
     */
    @Filter(MJFilter.class)
    @HttpRespon(BannerListBean.class)
    @Id(111114)
    private String url_getOnlinecoursePagelist = URLConfig.url_OnlinecoursePagelist;

    @Filter(MJFilter.class)
    @HttpRespon(BannerListBean.class)
    @Id(111139)
    private String url_recomandlist = URLConfig.url_CourseRecList;
    @Filter(MJFilter.class)
    @HttpRespon(BannerListBean.class)
    @Id(111140)
    private String url_newlist = URLConfig.url_CourseNewList;
    /**
     * For example, nvStype 2 with page 1 and size 20 goes to 111114 with page_no "1", page_size
     * "20" and dataType "2"; the type is sent even though it already chose the endpoint.
     */
    @Override
    public void getListData(int pageNo, int pageSize, int nvStype) {
        Parameter parameter = null;
        if(nvStype == 1) {
            parameter = getParameter(111139, this);
        } else if(nvStype == 3) {
            parameter = getParameter(111140, this);
        } else {
            parameter = getParameter(111114, this);
        }
        parameter.addBodyParameter("page_no", pageNo + "");
        parameter.addBodyParameter("page_size", pageSize + "");
        parameter.addBodyParameter("dataType", nvStype + "");
        ((MJFilter) parameter.getJSONFilter()).setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    @Override
    public void onNotLogged() {

    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
    }

    @Override
    public void onFalue(int id, ErrorBean msg) {
        super.onFalue(id, msg);
        // Every failure stops the refresh indicator; the toast falls back to a fixed network-error
        // text when the server message is null.
        iView.stopRefresh();
        ToastUtils.showShort(msg.getErrorMessage() == null ? "网络异常" : msg.getErrorMessage());
    }

    @Override
    public <T> void onCall(ResponseBean<T> bean) {
        super.onCall(bean);
        // A null response shows a load-failed toast and returns without calling showData or
        // stopRefresh.
        if(bean == null) {
            ToastUtils.showShort("获取列表数据失败");
            return;
        }
        // A raw cast: the bean is taken as a List of the class named in each field's @HttpRespon,
        // and element types are not checked.
        List listBeans = (List)bean.getBean();
        iView.showData(listBeans);
    }
}
