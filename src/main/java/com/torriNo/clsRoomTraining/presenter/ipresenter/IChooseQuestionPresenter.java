/*
 * Presenter contract to fetch the homework for a plan id and a type value.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface IChooseQuestionPresenter extends IBasePresenter {

    void getHomeWork(int planId, int type);

}
