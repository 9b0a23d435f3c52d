/*
 * Shows course search results for one category inside CurriClassificationActivity and loads more
 * results as the user scrolls. initView prepares the list and, if the activity's intent carries an
 * "id", runs a first search; otherwise the host calls searchContent, which resets paging and the
 * adapter and copies the activity's orderBy and wareType into the presenter. Each page arrives in
 * showSearchContent, which creates or extends the adapter, shows the empty state or a "no more"
 * footer, and passes the total count to the activity. showAdapter is a separate path that installs
 * a SearchAdapter instead.
 */
package com.torriNo.curriculum.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.torriNo.R;
import com.torriNo.coursesearch.adapter.SearchAdapter;
import com.torriNo.coursesearch.adapter.SearchContentAdapter2;
import com.torriNo.coursesearch.bean.SearchBean;
import com.torriNo.coursesearch.iview.ISearchView;
import com.torriNo.coursesearch.presenter.SearchPresenter;
import com.torriNo.curriculum.activity.CurriClassificationActivity;
import com.torriNo.curriculum.bean.BannerListBean2;
import com.torriNo.genneral.base.BaseFragment;
import com.torriNo.view.CustomerFooter;

import java.util.List;

@Layout(R.layout.fragment_coure_list)
public class CourseListFragment extends BaseFragment<SearchPresenter> implements ISearchView {

    private SearchContentAdapter2 mSearchContentAdapter;

    /**
     * Fixed search type "1", sent with every search request; nothing in this class changes it.
     */
    private String mType = "1";
    /**
     * Page to request next; searchContent resets it to 1 and each load-more raises it before
     * asking.
     */
    private int mCurrentPage = 1;
    private View mNoMoreView;
    private String mSearchContent;


    @Id(R.id.act_login_xfv)
    private XRefreshView xRefreshView;

    @Id(R.id.re_none)
    private RelativeLayout re_none;

    @Id(R.id.ll_content)
    private LinearLayout ll_content;

    @Id(R.id.act_search_listview)
    private ListView act_search_listview;

    @Id(R.id.tv_course_num)
    private TextView tv_course_num;//共有几门课程
    /**
     * Category id reused by load-more; it comes from the intent's "id" extra and is overwritten by
     * searchContent's type argument.
     */
    private String mId = "";
private boolean isHotCourse;
    @Override
    public void initView() {
        initXrv();
        mContext = getActivity();
        mNoMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.no_more, null);

        presenter.getAdapter(getActivity());
        act_search_listview.addHeaderView(new ViewStub(getActivity()));
        act_search_listview.addFooterView(new ViewStub(getActivity()));
        // Without an "id" extra no search runs here; the host starts it with searchContent.
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            mId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(mId)) {
                presenter.searchContent("", mType, mId, mCurrentPage);
            }
        }
    }

    private void initXrv() {
        // Pull-to-refresh stays off; load-more starts off, searchContent turns it on, and a short
        // or null page turns it off again.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setPullRefreshEnable(false);
        CustomerFooter bottomView = new CustomerFooter(getActivity());
        xRefreshView.setCustomFooterView(bottomView);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                super.onRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // The next page reuses the last search text and category (mId, set by
                // searchContent).
                mCurrentPage++;

                presenter.searchContent(mSearchContent, mType, mId, mCurrentPage);
            }
        });

    }

    public void back(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        getActivity().finish();
    }

    /**
     * Hides the count text and installs a SearchAdapter only for a non-empty result; a null or
     * empty result leaves the current adapter in place.
     */
    @Override
    public void showAdapter(List<SearchBean> result) {
        tv_course_num.setVisibility(View.GONE);

        if (null != result && result.size() > 0) {
            act_search_listview.setAdapter(new SearchAdapter(getActivity(), result));
        }
    }

    private Context mContext;
    public void searchContent(String searchName, String type, boolean isHotCourse) {
        // The host must be a CurriClassificationActivity, since these casts fail under any other
        // activity; orderBy and wareType are read at each new search, not at load-more.
        presenter.setOrderBy(((CurriClassificationActivity)getActivity()).orderBy);
        presenter.setWareType(((CurriClassificationActivity)getActivity()).wareType);
        this.isHotCourse = isHotCourse;
        mCurrentPage = 1;
        mSearchContent= searchName;
        mId = type;
        xRefreshView.setPullLoadEnable(true);
        // With the adapter cleared, showSearchContent treats the next result as a fresh first page
        // and replaces the list instead of appending.
        mSearchContentAdapter = null;
        presenter.searchContent(mSearchContent, mType, type, mCurrentPage);
    }


    @Override
    public void showSearchContent(List<BannerListBean2> result, int count) {
        // Removing the footer first means each call adds it back at most once, so it never appears
        // twice across pages.
        act_search_listview.removeFooterView(mNoMoreView);
        if (mSearchContentAdapter == null) {
            // First page: null shows the empty state with a count of 0, while an empty but
            // non-null list takes the else branch and shows the list area with the "no more"
            // footer.
            if (null == result) {
                tv_course_num.setText("共有0门相关课程");
                xRefreshView.setPullLoadEnable(false);
                re_none.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
            } else {
                // Fewer than 10 items marks the last page, so 6 results add the footer and stop
                // load-more, while 10 keep load-more on.
                if (result.size() < 10) {
                    act_search_listview.addFooterView(mNoMoreView);
                    xRefreshView.setPullLoadEnable(false);
                } else {
                    xRefreshView.setPullLoadEnable(true);
                }
                // The count text is filled in but stays hidden.
                tv_course_num.setVisibility(View.GONE);
                tv_course_num.setText("共有" + count + "门相关课程");
                re_none.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                mSearchContentAdapter = new SearchContentAdapter2(getActivity(), result,isHotCourse);
                act_search_listview.setAdapter(mSearchContentAdapter);
            }
        } else {
            // Later pages: a null result only ends paging, and stopLoadMore then closes the
            // loading state in every case.
            if (null == result) {
                act_search_listview.addFooterView(mNoMoreView);
                xRefreshView.setPullLoadEnable(false);
            } else {
                if (result.size() < 10) {
                    mSearchContentAdapter.addData(result);
                    act_search_listview.addFooterView(mNoMoreView);
                    xRefreshView.setPullLoadEnable(false);
                } else {
                    mSearchContentAdapter.addData(result);
                }

            }
            xRefreshView.stopLoadMore();
        }
        ((CurriClassificationActivity)getActivity()).setNum("共"+count+"个内容");
    }
}
