/*
 * Presenter contract for the course evaluation screen: it builds the adapter around a header view,
 * then loads evaluations by course, type and page.
 */
package com.torriNo.curriculum.fragment.ipresenter;

import android.view.View;

import com.torriNo.curriculum.adapter.CourseDetailEvaluateAdapter;
import com.torriNo.genneral.base.IBasePresenter;

public interface ICourseDetailEvaluateFragmentPresenter extends IBasePresenter {
    CourseDetailEvaluateAdapter getAdapter(View headView);
    void getData(String courseId, String type, int pageNo);
}
