/*
 * Presenter contract for homework settings: selecting online courses and papers, saving a homework
 * with its name, description, time window, course, paper and remark, and reading the homework
 * details of a plan.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface IJobSettingPresenter extends IBasePresenter {

    void onlinecourseSelect();

    void appPaperSelect();

    void saveAppHomeWork(String masterPlanId,String homeWorkName,String homeWorkDescription,String homeWorkStartTime,String homeWorkEndTime,String courseId,String paperId,String paperCategoryCode,String remark);

    void appHomeWorkDetail(String appMasterPlanId);

}
