/*
 * Contract for the course-detail presenter: load details by course and task id, page a list by
 * number and size, refresh exam or test, react to tabs, share, forward activity results and set a
 * type.
 */
package com.torriNo.curriculum.presenter.ipresenter;

import android.content.Intent;
import android.view.View;

import com.torriNo.genneral.base.IBasePresenter;

/**
 * @Description: 课程详情
 */
public interface ICourseDetailPresenter extends IBasePresenter {
    void getData(String courseId, String taskId);

    void getListData(int page_no, int page_size, String id);

    void getRefreshExamOrTest();

    void tabClick(View view);

    void toShare(String courseName, String teacherName, View view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setType(String type);
}
