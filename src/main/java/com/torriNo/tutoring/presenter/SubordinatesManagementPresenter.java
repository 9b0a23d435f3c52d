/*
 * Sends three requests for subordinates and relays their results to the view: paged listing,
 * deletion and creation. Each public method builds a Parameter from getParameter with a request
 * number, adds body fields and hands it to the OKHttpImple singleton, so nothing is returned
 * directly. Results come back through onCall, which branches on the same numbers as the @Id
 * annotations on the three URL fields, so a number must change in all three places together.
 * onAfter stops the view's refresh for every request, and onFalue turns failures into a toast.
 */
package com.torriNo.tutoring.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.base.IBasePresenter;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.tutoring.activity.iview.ISubordinatesManagementView;
import com.torriNo.tutoring.models.SubordinatesListBean;
import com.torriNo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下属管理：分页加载下属、删除下属、新建下属。
 */
public class SubordinatesManagementPresenter extends BasePresenterCompl<ISubordinatesManagementView> implements IBasePresenter {

    //我的下属列表
    @Filter(MJFilter.class)
    @HttpRespon(SubordinatesListBean.class)
    @Id(111201)
    @Method(AppBaseConfig.Method.GET)
    private String subordinateList = URLConfig.url_subordinateList;
    //删除下属
    @Filter(MJFilter.class)
    @HttpRespon
    @Id(111202)
    @Method(AppBaseConfig.Method.POST)
    private String deleteSubordinate = URLConfig.url_deleteSubordinate;
    //新建下属
    @Filter(MJFilter.class)
    @HttpRespon
    @Id(111203)
    @Method(AppBaseConfig.Method.POST)
    private String createSubordinate = URLConfig.url_create_subordinate;

    public SubordinatesManagementPresenter(ISubordinatesManagementView iView) {
        super(iView);
    }

    /**
     * Page number and size are sent as decimal text; the rows arrive later in onCall under 111201.
     */
    public void subordinateList(int pageNo, int pageSize) {
        Parameter parameter = getParameter(111201, this);
        parameter.addBodyParameter("page_no", String.valueOf(pageNo));
        parameter.addBodyParameter("page_size", String.valueOf(pageSize));
        OKHttpImple.getInstance().execute(parameter);
    }

    /**
     * Posts only the record id; success reaches the view as deleteSuccess, failure as a toast from
     * onFalue.
     */
    public void deleteSubordinate(String id) {
        Parameter parameter = getParameter(111202, this);
        parameter.addBodyParameter("id", id);
        OKHttpImple.getInstance().execute(parameter);
    }

    /**
     * The upper id goes out under the key userId; on success the view is only asked to refresh, it
     * is not handed the new entry.
     */
    public void createSubordinate(String upperId) {
        Parameter parameter = getParameter(111203, this);
        parameter.addBodyParameter("userId", upperId);
        OKHttpImple.getInstance().execute(parameter);
    }

    /**
     * Calls completeRefresh whatever the id, so delete and create requests also stop the view's
     * refresh indicator, not only list loads.
     */
    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        iView.completeRefresh();
    }

    /**
     * Only the three known ids are handled; any other id does nothing here after the base class
     * has seen it.
     */
    @Override
    public <T> void onCall(ResponseBean<T> responseBean) {
        super.onCall(responseBean);
        if (responseBean.getId() == 111201) {
            // 视图会直接读取列表，空结果也交一个可追加的空列表
            List<SubordinatesListBean> datas = new ArrayList<SubordinatesListBean>();
            // A null bean leaves the list empty. Otherwise the rows are copied into a new list, so
            // the view never holds the response's own list object.
            if (responseBean.getBean() != null) {
                datas.addAll((List<SubordinatesListBean>) responseBean.getBean());
            }
            iView.setSubordinateData(datas);
        } else if (responseBean.getId() == 111202) {
            iView.deleteSuccess();
        } else if (responseBean.getId() == 111203) {
            iView.refreshData();
        }
    }

    /**
     * The message goes to ToastUtils.showShort, which shows nothing when it is null.
     */
    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        ToastUtils.showShort(errorBean.getErrorMessage());
    }
}
