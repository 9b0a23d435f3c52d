/*
 * Search presenter contract, adding getAdapter and a paged searchContent (name, type, type id,
 * page) to IBasePresenter.
 */
package com.torriNo.coursesearch.presenter.ipresenter;

import android.content.Context;

import com.torriNo.genneral.base.IBasePresenter;

public interface ISearchPresenter extends IBasePresenter {
    /**
     * 获取adapter
     */
    void getAdapter(Context context);
    /**
     * 搜索内容
     */
    void  searchContent(String name,String type,String typeId,int mPage);
}
