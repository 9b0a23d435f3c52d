/*
 * Shows a paged list of exam records with pull-to-refresh and load-more. page_no is shared by two
 * parts of the code. The refresh listener sets it and then asks the presenter for that page.
 * handleView reads it when the results arrive, to choose between replacing and appending rows.
 * initView sets up the refresh layout; initData then binds the presenter's adapter and loads page
 * 1 before it attaches the listener.
 */
package com.torriNo.examrecord.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.torriNo.R;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.components.refreshLayout.base.DefaultFooterView;
import com.torriNo.components.refreshLayout.base.DefaultHeadView;
import com.torriNo.examrecord.adapter.ExamRecordAdapter;
import com.torriNo.examrecord.bean.ExamRecodeBean;
import com.torriNo.examrecord.iview.IExamRecordView;
import com.torriNo.examrecord.presenter.ExamRecordPresenter;
import com.torriNo.genneral.base.BaseActivity;

@Layout(R.layout.activity_exam_record)
public class ExamRecordActivity extends BaseActivity<ExamRecordPresenter> implements IExamRecordView,View.OnClickListener{
    @Id(R.id.back)
    private RelativeLayout mBack;
    @Id(R.id.tvw_exam_num)
    private TextView tvw_exam_num;
    @Id(R.id.list_view)
    private ListView mListView;
    @Id(R.id.refresh)
    private RefreshLayout refresh;
    private ExamRecordAdapter mExamRecordAdapter;
    private Context mContext;
    /**
     * Pages are numbered from 1. handleView relies on this still holding the requested page when
     * the result comes back.
     */
    private int page_no = 1;
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout view) {
            // A refresh always restarts at page 1 and scrolls to the top, so handleView will
            // replace the rows rather than append to them.
            page_no = 1;
            mListView.smoothScrollToPosition(0);
            presenter.loadData(page_no);
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout view) {
            // The page number goes up before the request is made. If the result carries no list,
            // handleView steps it back down.
            page_no++;
            presenter.loadData(page_no);

        }
    };

    @Override
    public void initView() {
        mBack.setOnClickListener(this);
        DefaultHeadView headView = new DefaultHeadView(this);
        DefaultFooterView footerView = new DefaultFooterView(this);
        headView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        footerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        refresh.setHeaderView(headView);
        refresh.setFooderView(footerView);
        // Load-more starts out enabled, and handleView narrows it once it knows the size of each
        // page that comes back.
        refresh.setAllowLoadMore(true);
        initData();
    }

    private void initData() {
        mExamRecordAdapter = presenter.getAdapter();
        mListView.setAdapter(mExamRecordAdapter);
        presenter.loadData(page_no);
        refresh.setRefreshListener(refreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void handleView(ExamRecodeBean mList) {
        // Both indicators are stopped, whichever kind of load produced this result.
        refresh.completeRefresh();
        refresh.completeLoadMore();
        if (mList != null && mList.list != null) {
            tvw_exam_num.setText("共" + mList.totalRecord + "门考试");
            if (page_no == 1) {
                mExamRecordAdapter.refreshData(mList.list);
            } else {
                mExamRecordAdapter.addData(mList.list);
            }
            //不足一页时不再加载更多
            if (mList.list != null && mList.list.size() >= 10) {
                refresh.setAllowLoadMore(true);
            } else {
                refresh.setAllowLoadMore(false);
            }
        } else {
            // With a null body or list the adapter rows stay as they were, the count text is reset
            // and a failed load-more page is asked for again next time.
            tvw_exam_num.setText("共0门考试");
            if (page_no > 1) {
                page_no--;
            }
        }


    }


}
