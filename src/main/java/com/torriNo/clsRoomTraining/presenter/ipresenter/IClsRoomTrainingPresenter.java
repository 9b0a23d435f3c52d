/*
 * Presenter contract with a single call to fetch classroom training data.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface IClsRoomTrainingPresenter extends IBasePresenter {

    void getclassTraining();

}
