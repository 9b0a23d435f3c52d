/*
 * Loads home-screen data over HTTP and hands the results to IHomeView. Each annotated String field
 * declares one request, binding an id, a response type, a filter and, for courses, the GET method
 * to a URL, and getParameter builds a request from that id. Replies return through onCall, which
 * dispatches on the same ids: 111111 to handleData and 111137 to handleCourseData. loadData is
 * empty, so only the course request is sent from this class.
 */
package com.torriNo.main.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.main.iview.IHomeView;
import com.torriNo.main.models.HomeDataBean;
import com.torriNo.main.models.NewCourseBean;
import com.torriNo.main.presenter.ipresenter.IHomePresenter;

import java.util.List;

public class HomePresenter extends BasePresenterCompl<IHomeView> implements IHomePresenter, MJFilter.OnNotLoggedListenter{

    /**
     * Request 111111, whose reply onCall casts to HomeDataBean.
     */
    @Filter(MJFilter.class)
    @HttpRespon(HomeDataBean.class)
    @Id(111111)
    private String load_data_url = URLConfig.url_home_load_data;

    /**
     * Request 111137 is sent as GET; the response type is declared as NewCourseBean, but onCall
     * casts the payload to a list of them.
     */
    @Filter(MJFilter.class)
    @HttpRespon(NewCourseBean.class)
    @Id(111137)
    @Method(AppBaseConfig.Method.GET)
    private String load_course_data = URLConfig.url_new_course;


    public HomePresenter(IHomeView iView){
        super(iView);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void handleCourseData() {
        Parameter parameter = getParameter(111137, this);
        // Asks for the first page, numbered from 1, with ten courses per page.
        parameter.addBodyParameter("page_no", String.valueOf(1));
        parameter.addBodyParameter("page_size", String.valueOf(10));
        ((MJFilter) parameter.getJSONFilter()).setOnNotLoggedListenter(this);
        // The listener is set beforehand so that MJFilter can report a not-logged-in reply through
        // onNotLogged.
        OKHttpImple.getInstance().execute(parameter);
    }

    @Override
    public <T> void onCall(ResponseBean<T> bean) {
        super.onCall(bean);
        // Runs after the base handling; ids other than the two declared ones are ignored here.
        if (bean.getId() == 111111) {
            iView.handleData((HomeDataBean)bean.getBean());
        }  else if (bean.getId() == 111137) {
            iView.handleCourseData((List<NewCourseBean>) bean.getBean());
        }
    }

    @Override
    public void onFalue(int actionId, ErrorBean errorBean) {
        // Failures get only the base handling, and the view is not called directly here.
        super.onFalue(actionId, errorBean);
    }

    @Override
    public void onNotLogged() {

    }
}
