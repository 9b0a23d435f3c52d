/*
 * Presenter for the course detail content screen. It hands its view to BasePresenterCompl and
 * implements the adapter accessor and MJFilter's not-logged-in callback, but declares no annotated
 * request URL fields and sends no requests.
 */
package com.torriNo.curriculum.fragment.presenter;

import com.torriNo.curriculum.adapter.CourseDetailContentAdapter;
import com.torriNo.curriculum.fragment.ipresenter.ICourseDetailContentFragmentPresenter;
import com.torriNo.curriculum.fragment.iview.ICourseDetailContentFragmentView;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.filter.MJFilter;

public class CourseDetailContentFragmentPresenter extends BasePresenterCompl<ICourseDetailContentFragmentView> implements ICourseDetailContentFragmentPresenter, MJFilter.OnNotLoggedListenter {
    public CourseDetailContentFragmentPresenter(ICourseDetailContentFragmentView iView) {
        super(iView);
    }

    @Override
    public CourseDetailContentAdapter getAdapter() {
        return null;
    }

    @Override
    public void onNotLogged() {
    }
}
