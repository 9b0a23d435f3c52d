/*
 * View callbacks for picking a lecture: receive LectureBean rows, stop or restart refreshing, and
 * mark when requests start and end.
 */
package com.torriNo.clsRoomTraining.activity.iview;

import com.torriNo.clsRoomTraining.models.LectureBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface IChooseLectureView extends BaseView {
      void setLectureData(List<LectureBean> list);

    void completeRefresh();
    void reFreshData();
    void onRequestStart(boolean showLoading);

    void onRequestEnd();
}
