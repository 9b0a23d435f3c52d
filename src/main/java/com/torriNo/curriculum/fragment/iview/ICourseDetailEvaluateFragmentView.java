/*
 * View contract the evaluation presenter drives: it shows a page of evaluations, stops the refresh
 * indicator, or reloads after a successful submit.
 */
package com.torriNo.curriculum.fragment.iview;

import com.torriNo.curriculum.bean.CourseDetailEvaluateBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface ICourseDetailEvaluateFragmentView extends BaseView {
    public void refresh();
    public void showData(List<CourseDetailEvaluateBean.DtoListBean> bean);
    public void toStopRefresh();
}
