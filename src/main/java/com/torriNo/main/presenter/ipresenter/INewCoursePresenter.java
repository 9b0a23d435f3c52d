/*
 * Presenter contract for the new-course screen, adding one course-data handling step.
 */
package com.torriNo.main.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

/**
 * describe：new course presenter
 */

public interface INewCoursePresenter extends IBasePresenter {
    void handleCourseData();
}
