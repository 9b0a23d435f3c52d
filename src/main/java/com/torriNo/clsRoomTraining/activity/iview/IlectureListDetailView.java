/*
 * View callbacks for one lecture's details: show a LectureListBean, and mark when a request
 * starts, optionally with loading, and ends.
 */
package com.torriNo.clsRoomTraining.activity.iview;

import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.genneral.base.BaseView;

public interface IlectureListDetailView extends BaseView {
    void setDataDetail(LectureListBean lectureListBean);
    void onRequestStart(boolean showLoading);

    void onRequestEnd();
}
