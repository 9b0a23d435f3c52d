package com.torriNo.main.presenter.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

/**
 * describe：Capture presenter
 */

public interface ICapturePresenter extends IBasePresenter {
}
