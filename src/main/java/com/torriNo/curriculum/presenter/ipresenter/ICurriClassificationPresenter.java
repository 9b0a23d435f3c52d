/*
 * Contract with a single call that loads the course classification.
 */
package com.torriNo.curriculum.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

/**
 * @Description: 课程的分类
 */
public interface ICurriClassificationPresenter extends IBasePresenter {
    void getClassification();
}
