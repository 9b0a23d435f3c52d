/*
 * Shows a paged list of course reviews with pull-to-refresh and load-more. The static factory
 * stores the course id and type as arguments, and initView reads them, adds a header row, gets the
 * adapter from the presenter and starts an automatic refresh. Each refresh or load-more gesture
 * asks the presenter for one page. The presenter answers through showData, which replaces or
 * appends rows, or through toStopRefresh, which only ends the loading indicators. The fragment's
 * page counter decides whether incoming data replaces or extends the list.
 */
package com.torriNo.curriculum.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.torriNo.R;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.curriculum.adapter.CourseDetailEvaluateAdapter;
import com.torriNo.curriculum.bean.CourseDetailEvaluateBean;
import com.torriNo.curriculum.fragment.iview.ICourseDetailEvaluateFragmentView;
import com.torriNo.curriculum.fragment.presenter.CourseDetailEvaluateFragmentPresenter;
import com.torriNo.genneral.base.BaseFragment;
import com.torriNo.utils.ToastUtils;

import java.util.List;

/**
 * 课程评价
 */
@Layout(R.layout.fragment_course_detail_evaluate)
public class CourseDetailEvaluateFragment extends BaseFragment<CourseDetailEvaluateFragmentPresenter> implements ICourseDetailEvaluateFragmentView {

    @Id(R.id.refresh)
    private RefreshLayout mRefreshLayout;

    @Id(R.id.lvw_list)
    private ListView mListView;

    private View mHeadView;

    /**
     * The 1-based page last requested. It resets to 1 on refresh and grows by one on each
     * load-more.
     */
    private int mPageNo = 1;
    /**
     * Only compared against the size of a returned page. It is never sent to the presenter.
     */
    private int mPageSize = 10;

    private String mCourseId = "";
    private String mType = "";

    private CourseDetailEvaluateAdapter mCourseDetailEvaluateAdapter;

    /**
     * Use this instead of the constructor so the course id and type survive fragment re-creation
     * as arguments.
     */
    public static CourseDetailEvaluateFragment newInstance(String courseId, String type) {
        CourseDetailEvaluateFragment fragment = new CourseDetailEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            mCourseId = getArguments().getString("courseId");
            mType = getArguments().getString("type");
        }
        // The header must be added before setAdapter is called. The presenter receives the same
        // header view so it can fill it in.
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.adapter_curriclassifievaluatetitle, null);
        mListView.addHeaderView(mHeadView);
        mCourseDetailEvaluateAdapter = presenter.getAdapter(mHeadView);
        mListView.setAdapter(mCourseDetailEvaluateAdapter);
        mRefreshLayout.setRefreshListener(refreshListener);
        // Triggers onRefresh, so the first page loads as soon as the view is ready.
        mRefreshLayout.autoRefresh();
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            mPageNo = 1;
            presenter.getData(mCourseId, mType, mPageNo);
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            mPageNo += 1;
            presenter.getData(mCourseId, mType, mPageNo);
        }
    };

    @Override
    public void showData(List<CourseDetailEvaluateBean.DtoListBean> dtoListBeans) {
        // Both indicators are stopped because the same callback serves both gestures.
        mRefreshLayout.completeRefresh();
        mRefreshLayout.completeLoadMore();

        // A null list leaves the current rows untouched and only shows a toast, which differs for
        // the first page and later pages.
        if (dtoListBeans == null) {
            if (mPageNo == 1) {
                ToastUtils.showShort("暂无数据");
            } else {
                ToastUtils.showShort("暂无更多数据");
            }
        } else {
            if (mPageNo == 1) {
                mCourseDetailEvaluateAdapter.refreshData(dtoListBeans);
            } else {
                mCourseDetailEvaluateAdapter.addData(dtoListBeans);
            }
            // A full page suggests more may exist. With a page size of 10, 10 rows keep load-more
            // enabled and 7 rows disable it.
            if (dtoListBeans.size() >= mPageSize) {
                mRefreshLayout.setAllowLoadMore(true);
            } else {
                mRefreshLayout.setAllowLoadMore(false);
            }
        }
    }

    @Override
    public void toStopRefresh() {
        mRefreshLayout.completeRefresh();
        mRefreshLayout.completeLoadMore();
    }

    @Override
    public void refresh() {
        // Re-runs the first-page load through the refresh listener.
        mRefreshLayout.autoRefresh();
    }
}
