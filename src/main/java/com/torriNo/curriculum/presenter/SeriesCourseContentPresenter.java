/*
 * Builds the adapter for a series course's content list from a list of strings and the view's
 * context. It sends no network requests, and its not-logged callback does nothing.
 */
package com.torriNo.curriculum.presenter;

import com.torriNo.curriculum.activity.iview.ISeriesCourseContentView;
import com.torriNo.curriculum.adapter.SeriesCourseContentAdapter;
import com.torriNo.curriculum.presenter.ipresenter.ISeriesCourseContentPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.filter.MJFilter;

import java.util.List;

/**
 * @Description: 系列课程内容
 */

public class SeriesCourseContentPresenter extends BasePresenterCompl<ISeriesCourseContentView> implements ISeriesCourseContentPresenter, MJFilter.OnNotLoggedListenter {

    public SeriesCourseContentPresenter(ISeriesCourseContentView view) {
        super(view);
    }

    @Override
    public SeriesCourseContentAdapter getAdeapter(List<String> list) {
        // A new adapter is created on every call. The caller's list is passed straight to its
        // constructor.
        return new SeriesCourseContentAdapter(iView.getContext(), list);
    }

    @Override
    public void onNotLogged() {

    }
}
