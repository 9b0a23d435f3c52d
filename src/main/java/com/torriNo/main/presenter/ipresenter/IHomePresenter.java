/*
 * Homepage presenter contract: loads page data and processes course data on request.
 */
package com.torriNo.main.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

/**
 * describe：Homepage presenter
 */

public interface IHomePresenter extends IBasePresenter {

    void loadData();

    void handleCourseData();
}
