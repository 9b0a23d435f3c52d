/*
 * Presenter for the capture view that only hands the view to BasePresenterCompl and issues no
 * requests of its own. MJFilter.OnNotLoggedListenter is implemented with an empty callback.
 */
package com.torriNo.main.presenter;

import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.main.iview.ICaptureView;
import com.torriNo.main.presenter.ipresenter.ICapturePresenter;

public class CapturePresenter extends BasePresenterCompl<ICaptureView> implements ICapturePresenter, MJFilter.OnNotLoggedListenter {
	
	/**************************************************************************
	 * 构造方法
	 **************************************************************************/

	public CapturePresenter(ICaptureView iView) {
		super(iView);
	}

	/**
	 * Left empty, so a not-logged-in signal gets no handling from this class.
	 */
	@Override
	public void onNotLogged() {

	}
}
