/*
 * Fetches the course list and passes it to INewCourseView. The annotated field binds request id
 * 111137 to the new-course URL, with MJFilter and NewCourseBean as the response type.
 * handleCourseData builds and sends that request, and onCall forwards any non-null payload to the
 * view.
 */
package com.torriNo.main.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.main.iview.INewCourseView;
import com.torriNo.main.models.NewCourseBean;
import com.torriNo.main.presenter.ipresenter.INewCoursePresenter;

import io.vov.vitamio.utils.Log;

import java.util.List;

public class NewCoursePresenter extends BasePresenterCompl<INewCourseView> implements INewCoursePresenter, MJFilter.OnNotLoggedListenter{

    @Filter(MJFilter.class)
    @HttpRespon(NewCourseBean.class)
    @Id(111137)
    private String load_data_url = URLConfig.url_new_course;

    public NewCoursePresenter(INewCourseView iView) {
        super(iView);
    }

    @Override
    public void handleCourseData() {
        // Unlike HomePresenter, no page_no or page_size parameters are added and no method
        // annotation is declared.
        Parameter parameter = getParameter(111137, this);
        ((MJFilter) parameter.getJSONFilter()).setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }

    @Override
    public <T> void onCall(ResponseBean<T> bean) {
        super.onCall(bean);
        // A null reply or null payload is dropped, so the view receives no call.
        if(bean != null && bean.getBean() != null){
            bean.getBean().toString();
            Log.i("==>",bean.getBean().toString());
            // Unchecked cast: the payload must already be a list, even though the field declares
            // NewCourseBean as the response type.
            iView.handleCourseData((List<NewCourseBean>) bean.getBean());
        }
    }

    @Override
    public void onNotLogged() {

    }
}
