/*
 * Contract with a single call that loads the online classroom banners.
 */
package com.torriNo.curriculum.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

/**
 * @Description: 在线课堂逻辑层
 */
public interface ICurriculumPresenter extends IBasePresenter {
    void getBannerData();
}
