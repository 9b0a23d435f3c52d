/*
 * View callbacks for choosing questions: receive a Questionbean list, and mark when a request
 * starts, optionally with loading, and ends.
 */
package com.torriNo.clsRoomTraining.activity.iview;

import com.torriNo.clsRoomTraining.models.Questionbean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface IChooseQuestionView extends BaseView {
    void setData(List<Questionbean> list);
    void onRequestStart(boolean showLoading);

    void onRequestEnd();
}
