/*
 * Presenter contract for the course detail screen, with one call that submits a collect or
 * uncollect request.
 */
package com.torriNo.curriculum.fragment.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface ICourseDetailFragmentPresenter extends IBasePresenter {
    void courseCollectSubmit(String courseId, String type, boolean iscollect);
}
