/*
 * View contract that receives exam record pages from the presenter.
 */
package com.torriNo.examrecord.iview;

import com.torriNo.examrecord.bean.ExamRecodeBean;
import com.torriNo.genneral.base.BaseView;

public interface IExamRecordView extends BaseView {

    /**
     * Receives null when loading fails.
     */
    void handleView(ExamRecodeBean examRecodeBean);
}
