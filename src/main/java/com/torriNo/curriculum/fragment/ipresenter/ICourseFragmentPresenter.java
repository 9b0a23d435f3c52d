package com.torriNo.curriculum.fragment.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface ICourseFragmentPresenter extends IBasePresenter {
    /**
     * dataType picks the list; the implementation handles only 1 and 3.
     */
    public  void getListData(int pageNo, int pageSize, int dataType);
}
