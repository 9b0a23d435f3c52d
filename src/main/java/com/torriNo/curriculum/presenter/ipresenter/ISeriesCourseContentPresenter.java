/*
 * Contract whose only method wraps a list of strings in a SeriesCourseContentAdapter for the
 * series course content view.
 */
package com.torriNo.curriculum.presenter.ipresenter;

import com.torriNo.curriculum.adapter.SeriesCourseContentAdapter;
import com.torriNo.genneral.base.IBasePresenter;

import java.util.List;

/**
 * @Description: 系列课程内容
 */
public interface ISeriesCourseContentPresenter extends IBasePresenter {
    SeriesCourseContentAdapter getAdeapter(List<String> list);
}
