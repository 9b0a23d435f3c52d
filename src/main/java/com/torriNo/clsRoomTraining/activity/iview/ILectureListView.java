/*
 * Callbacks that LectureListActivity implements: receive a page of lectures, stop the refresh
 * indicators, and start a fresh reload.
 */
package com.torriNo.clsRoomTraining.activity.iview;

import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface ILectureListView extends BaseView {
    void setLectureData(List<LectureListBean> list);
    void completeRefresh();
    void reFreshData();
}
