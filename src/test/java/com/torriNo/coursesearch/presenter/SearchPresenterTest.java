/*
 * Checks SearchPresenter's category search by driving searchContent with different keyword,
 * category, material-kind and order settings. It compares the ids and names that come back. The
 * filters are set on the presenter before searchContent, and a fresh Results view records the list
 * for each query. The test waits until showSearchContent has run.
 */
package com.torriNo.coursesearch.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.torriNo.coursesearch.bean.SearchBean;
import com.torriNo.coursesearch.iview.ISearchView;
import com.torriNo.curriculum.bean.BannerListBean2;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Courses by category: keyword, category of any level, kind of material and order, through
 * SearchPresenter against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    /**
     * Results owns a real Activity to serve as the presenter's context. shown stays null until a
     * list arrives, which is what the wait watches.
     */
    static class Results implements ISearchView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown;

        public Context getContext() { return activity; }
        public void showAdapter(List<SearchBean> list) { }
        public void showSearchContent(List<BannerListBean2> list, int count) {
            shown = new ArrayList<>();
            // A null list is recorded as an empty one, so the wait still ends and the result reads
            // "[]".
            if (list != null) {
                for (BannerListBean2 b : list) shown.add(b.id + " " + b.name);
            }
        }
    }

    @Before
    public void setUp() {
        TestServer.signIn("zhangsan");
    }

    /**
     * wareType and orderBy are set before searchContent so they apply to this query, which asks
     * for page 1.
     */
    private static String search(String name, String typeId, String wareType, String orderBy) {
        Results view = new Results();
        SearchPresenter presenter = new SearchPresenter(view);
        presenter.setWareType(wareType);
        presenter.setOrderBy(orderBy);
        presenter.searchContent(name, "1", typeId, 1);
        TestServer.await(() -> view.shown != null);
        return view.shown.toString();
    }

    @Test
    public void coursesAreFilteredAndOrdered() {
        // Category ids of different lengths (2, 112, 21) are passed alike. An order can be a full
        // clause such as "c.createdDate asc" or just "desc".
        assertEquals("[104 Excel函数入门, 107 Java编程基础, 108 Java面向对象]",
                search("", "2", "3", "c.createdDate asc"));
        assertEquals("[112 商务礼仪, 102 跨部门沟通技巧]", search("", "112", "1", "c.createdDate desc"));
        assertEquals("[105 Excel数据透视表]", search("Excel", "21", "4", "desc"));
        // A keyword that matches nothing shows "[]", whether the reply holds an empty list or
        // none.
        assertEquals("[]", search("没有这门课", "", "1", "desc"));
    }
}
