/*
 * View contract for the home screen: HomePresenter passes the home payload to handleData and the
 * course list to handleCourseData.
 */
package com.torriNo.main.iview;

import com.torriNo.genneral.base.BaseView;
import com.torriNo.main.models.HomeDataBean;
import com.torriNo.main.models.NewCourseBean;

import java.util.List;

public interface IHomeView extends BaseView{
    void handleData(HomeDataBean dataBean);
    void handleCourseData(List<NewCourseBean> bean);
}
