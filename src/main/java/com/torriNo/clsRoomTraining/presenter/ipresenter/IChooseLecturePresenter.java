/*
 * Presenter contract to select lecturers for a plan by page number and search text.
 */
package com.torriNo.clsRoomTraining.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface IChooseLecturePresenter extends IBasePresenter {

    void selectLecture(int planId, int pageNo, String search);

}
