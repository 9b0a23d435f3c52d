/*
 * Presenter contract to load the detail of one plan by its long id.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface IlectureListDetailPresenter extends IBasePresenter {

     void getMasterplanDetail(long appMasterPlanId);

}
