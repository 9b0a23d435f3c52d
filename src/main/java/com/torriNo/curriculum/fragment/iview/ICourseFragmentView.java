/*
 * View contract the course list presenter drives: it shows a page of banner list items or stops
 * the refresh indicator.
 */
package com.torriNo.curriculum.fragment.iview;

import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface ICourseFragmentView extends BaseView {
    void stopRefresh();
    void showData(List<BannerListBean> userInfo);
}
