/*
 * Presenter contract for the lecture plan list: loading it page by page and changing a plan's
 * publish state with a cancel remark.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface ILectureListPresenter extends IBasePresenter {

    void getLectureList(int page_no, int page_size);

    void disPublish(String masterPlanId, String isPublish, String cancelRemark);

}
