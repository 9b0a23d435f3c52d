/*
 * Presenter contract: supply the exam record adapter and load a given page.
 */
package com.torriNo.examrecord.presenter.ipresenter;

import com.torriNo.examrecord.adapter.ExamRecordAdapter;
import com.torriNo.genneral.base.IBasePresenter;

public interface IExamRecordPresenter extends IBasePresenter {

    ExamRecordAdapter getAdapter();

    void loadData(int page_no);
}
