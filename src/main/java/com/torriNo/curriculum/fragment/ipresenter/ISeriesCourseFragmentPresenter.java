/*
 * Presenter contract for the series course screen, adding only an accessor for its list adapter.
 */
package com.torriNo.curriculum.fragment.ipresenter;

import com.torriNo.curriculum.adapter.SeriesCourseAdapter;
import com.torriNo.genneral.base.IBasePresenter;

public interface ISeriesCourseFragmentPresenter extends IBasePresenter{
    SeriesCourseAdapter getAdapter();
}
