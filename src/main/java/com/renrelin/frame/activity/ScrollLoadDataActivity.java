/*
 * Base screen for lists that load data in pages as the user scrolls. When a scroll ends near the
 * bottom, it moves index forward by pageSize and calls the subclass's excuteTask to fetch the next
 * page. It stops when loadover is set or the list holds fewer rows than the pages requested so
 * far.
 */
package com.renrelin.frame.activity;

import android.widget.AbsListView;

import com.renrelin.frame.utils.LogUtil;

/**
 * 实现滚动加载数据
 */
public abstract class ScrollLoadDataActivity extends BaseActivity implements AbsListView.OnScrollListener{
	
	/**
	 * Static, so a change affects every subclass.
	 */
	public static int pageSize = 30;		//缺省每页数据的行数
	protected int index = 0;			//记录每页开始记录的索引
	protected boolean loadover = false;		//是否全部加载
	
	/**
	 * 初始化需要滚动加载数据的变量
	 */
	void initScrollLoad() {
		
	}
	
	/**
	 * 执行滚动的任务
	 * 
	 */
	public abstract void excuteTask();
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.i("view1",view.getLastVisiblePosition()+" | "+view.getCount() + "; "+index+" | "+pageSize);
		//全部加载完成后不再加载
		if (loadover) return;
		// 滚动到底部
		if (view.getLastVisiblePosition() > view.getCount() - 5) {
			// A short last page means no more data. For example, index 30 with only 45 rows loaded
			// is below 60, so nothing is fetched.
			if (view.getCount() < index + pageSize){
				LogUtil.i("view1", view.getCount()+" | "+(index+pageSize)+" | "+index);
				return;
			}
			index = index + pageSize;
			excuteTask();
		}
	}
	
}
