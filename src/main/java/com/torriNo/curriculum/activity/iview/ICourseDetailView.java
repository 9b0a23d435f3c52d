/*
 * Callbacks a course detail screen implements: showing the detail and its bean, a banner-type
 * list, exam and test details, and closing itself.
 */
package com.torriNo.curriculum.activity.iview;

import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.bean.ExamBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface ICourseDetailView extends BaseView {
    void showCourseDetail();
    void showBean(CourseDetailBean bean);
    void showData(List<BannerListBean> dtoListBeans);
    void showExamDetail(ExamBean examBean);
    void toFinish();
    void showTestDetail(ExamBean examBean);
}
