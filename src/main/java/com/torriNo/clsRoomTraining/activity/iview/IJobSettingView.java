/*
 * View callbacks for homework setup: show a HomeWorkDetail, go back from the screen, and mark when
 * requests start and end.
 */
package com.torriNo.clsRoomTraining.activity.iview;

import com.torriNo.clsRoomTraining.models.HomeWorkDetail;
import com.torriNo.genneral.base.BaseView;

public interface IJobSettingView extends BaseView {
    void setDetial(HomeWorkDetail homeWorkDetail);

    void goBack();
    void onRequestStart(boolean showLoading);

    void onRequestEnd();
}
