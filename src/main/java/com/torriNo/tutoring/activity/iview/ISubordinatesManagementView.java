/*
 * Callbacks through which the subordinate-list presenter drives its screen: deliver a page, end
 * the refresh indicators, report a delete, ask for a reload and show the empty state.
 */
package com.torriNo.tutoring.activity.iview;

import com.torriNo.genneral.base.BaseView;
import com.torriNo.tutoring.models.SubordinatesListBean;

import java.util.List;

public interface ISubordinatesManagementView extends BaseView {
    void setSubordinateData(List<SubordinatesListBean> subordinateData);

    void completeRefresh();

    void deleteSuccess();

    void refreshData();

    void showEmptyView(List<SubordinatesListBean> subordinateData);
}
