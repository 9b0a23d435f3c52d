/*
 * View contract for the search screen: SearchPresenter calls showAdapter with the hot-search
 * groups and showSearchContent with one page of results and that page's size.
 */
package com.torriNo.coursesearch.iview;

import com.torriNo.coursesearch.bean.SearchBean;
import com.torriNo.curriculum.bean.BannerListBean2;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface ISearchView extends BaseView {

   /**
    * 加载搜索的adapter
    */
   void showAdapter(List<SearchBean> searchBeanList);

   /**
    * 显示内容
    */
   void showSearchContent(List<BannerListBean2> contentLists, int count);

}
