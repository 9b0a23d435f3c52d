/*
 * Presenter contract for building a class: paged course and lecturer lookups, plus saving a plan
 * with its lesson, period, address, lecturer, course and remark.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface IBuildClassPresenter extends IBasePresenter {

    void selectCourse(int pageNo,int pageSize);

    void selectLecturer(int pageNo,int pageSize);

    void saveMasterplan(String appMasterPlanId, String lession, String trainPeriod, String trainAddress, String lecturerId, String courseId, String remark ,boolean type);

}
