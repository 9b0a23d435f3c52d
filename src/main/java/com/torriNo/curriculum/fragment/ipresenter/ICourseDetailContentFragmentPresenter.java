/*
 * Presenter contract for the course detail content screen, adding only an accessor for its list
 * adapter.
 */
package com.torriNo.curriculum.fragment.ipresenter;

import com.torriNo.curriculum.adapter.CourseDetailContentAdapter;
import com.torriNo.genneral.base.IBasePresenter;

public interface ICourseDetailContentFragmentPresenter  extends IBasePresenter {
    CourseDetailContentAdapter getAdapter();
}
