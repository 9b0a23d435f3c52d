/*
 * View contract that receives the course list loaded by NewCoursePresenter.
 */
package com.torriNo.main.iview;

import com.torriNo.genneral.base.BaseView;
import com.torriNo.main.models.NewCourseBean;

import java.util.List;

public interface INewCourseView extends BaseView {
    void handleCourseData(List<NewCourseBean> bean);
}
