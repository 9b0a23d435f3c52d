/*
 * View contract that receives a list of ChooseBean items and is told when a request starts, with a
 * flag, and when it ends.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.clsRoomTraining.models.ChooseBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface IChooseClassView extends BaseView {

    void setClassData(List<ChooseBean> list);

    void onRequestStart(boolean isShow);

    void onRequestEnd();
}
