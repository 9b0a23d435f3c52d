/*
 * View callbacks for building a class: a popup of strings with course beans, a data reload, save
 * success, and request start and end.
 */
package com.torriNo.clsRoomTraining.activity.iview;

import com.torriNo.clsRoomTraining.models.AppCourseBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface IBuildClassView extends BaseView {
    void showPopWindow(List<String> list, List<AppCourseBean> appCourseBeans);

    void getData();
    //保存成功
    void SaveSuccess();

    void onRequestStart(boolean showLoading);

    void onRequestEnd();
}
