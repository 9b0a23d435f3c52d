/*
 * Presenter contract for the personal center: give the screen its list adapter and load the data
 * shown in it.
 */
package com.torriNo.personcenter.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;
import com.torriNo.personcenter.adapter.PersonalCenterAdapter;

public interface IPersonalCenterPresenter extends IBasePresenter {
    void loadData();
    PersonalCenterAdapter getAdapter();
}
