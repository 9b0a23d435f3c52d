/*
 * Shows the series-course list by giving a RefreshListView the adapter returned by the presenter's
 * getAdapter, once in initView; this class itself does no loading or paging.
 */
package com.torriNo.curriculum.fragment;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.components.RefreshListView;
import com.torriNo.R;
import com.torriNo.curriculum.fragment.iview.ISeriesCourseFragmentView;
import com.torriNo.curriculum.fragment.presenter.SeriesCourseFragmentPresenter;
import com.torriNo.genneral.base.BaseFragment;

/**
 * 系列课程页面
 */

@Layout(R.layout.fragment_series_course)
public class SeriesCourseFragment extends BaseFragment<SeriesCourseFragmentPresenter> implements
        ISeriesCourseFragmentView {

    @Id(R.id.list_view)
    private RefreshListView mRefreshListView;

    @Override
    public void initView() {
        mRefreshListView.setAdapter(presenter.getAdapter());
    }

}
