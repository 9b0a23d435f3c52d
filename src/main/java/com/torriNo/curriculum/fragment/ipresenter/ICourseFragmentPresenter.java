package com.torriNo.curriculum.fragment.ipresenter;

import com.torriNo.genneral.base.IBasePresenter;

public interface ICourseFragmentPresenter extends IBasePresenter {
    /**
     * dataType picks the list: 1 and 3 their own lists, any other the online course list.
     */
    public  void getListData(int pageNo, int pageSize, int dataType);
}
