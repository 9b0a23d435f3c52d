/*
 * Presenter contract with one paged request for class types.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface IChooseClassPresenter extends IBasePresenter {

    void getClassType(int pageNo,int pageSize);

}
