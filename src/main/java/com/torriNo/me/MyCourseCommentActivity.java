/*
 * Shows a paged list of courses that carry comments, fetched from the server ten at a time, and
 * opens a course's comments when its row is tapped. onCreate builds the views, wires the refresh
 * and footer listeners, then calls loadData for page one. Pulling the header resets pageIndex to
 * 1, and clicking the footer increments it; both end in loadData, whose callback fills the adapter
 * and uses the page size to decide whether more pages are offered. pageIndex is shared between the
 * listeners and the callback, and it is rolled back when a later page fails.
 */
package com.torriNo.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.model.CommentModel;
import com.torriNo.utils.CommonActivity;

import java.util.List;

/**********************************************************
 *  课程评论列表 界面
 *********************************************************/
public class MyCourseCommentActivity extends CommonActivity implements View.OnClickListener {
	
	private static final String TAG = "MyCourseCommentActivity";
	
	private ImageButton ibtnLeft = null;
	private TextView tvTopTitle = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;
	
	/**
	 * Next page to request, counted from 1; page 1 is a fresh load that goes through changeDatas,
	 * and higher pages go through addDatas.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);
		// Order matters here: initViews creates listView and adapter, which both initEvents and
		// loadData use.
		initViews();
		initEvents();
		loadData();
	}
	
	private void initViews() {
		this.ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		this.ibtnLeft.setVisibility(View.VISIBLE);
		this.tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		this.tvTopTitle.setText("课程评论");
		this.listView = (RefreshListView) findViewById(R.id.list_view);
		this.adapter = new Adapter();
		this.listView.setAdapter(this.adapter);
	}

	private void initEvents() {
		this.ibtnLeft.setOnClickListener(this);
		this.listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadData();
			}
		});
		this.listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex += 1;
				loadData();
			}
		});
	}
	
	private void loadData() {
		// The loading indicator follows the page: the header shows it for page one and the footer
		// for later pages.
		if(this.pageIndex == 1) this.listView.showHeaderLoading();
		else this.listView.showFooterLoading();
		String strUrl = AppConfig.baseURL + "/app/salesWeike!getCoursescore.action?";
		// The page size is fixed at 10, and it must match the size check in success, which reads a
		// short page as the last one.
		strUrl += "page_no=" + this.pageIndex + "&page_size=" + 10 + "&searchInfo=";
		HttpParam httpParam = new HttpParam("GET");
		httpParam.setLoadLocal(true);
		httpParam.setUrl(strUrl);
		ModelTask myTask = new ModelTask(httpParam, this, CommentModel.class, 1);
		myTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int percent) {
				
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void success(Object model) {
				listView.showHeaderDone();
				List<CommentModel> list = (List<CommentModel>) model;
				// The first page replaces the adapter data even when it is empty, so a refresh
				// that returns nothing clears the old rows and shows the no-data toast.
				if(pageIndex == 1) {
					if(list.size() == 0) {
						Toast.makeText(MyCourseCommentActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					adapter.changeDatas(list);
				}
				else {
					adapter.addDatas(list);
				}
				// A page shorter than 10 ends paging. For example, 7 rows set over and hide the
				// footer, while exactly 10 rows keep the footer so another page can be requested,
				// even if that page turns out to be empty.
				if(list.size() < 10) {
					listView.setOver(true);
					listView.hiddenFooter();
				}
				else {
					listView.setOver(false);
					listView.showFooterMore();
				}
			}

			@Override
			public void fail(BaseTask.RemoteTaskException exception) {
				LogUtil.e(TAG, exception.getErrorMessage());
				listView.showHeaderDone();
				// This undoes the footer's increment so the next footer click retries the same
				// page: a failed page 3 resets pageIndex to 2, and the click sets it back to 3.
				if(pageIndex > 1) {
					pageIndex -= 1;
					listView.showFooterMore();
				}
				Toast.makeText(MyCourseCommentActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
				// When the error text is the server's login-expired message, the user is sent to
				// LoginActivity and finishAll is called.
				if(!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(MyCourseCommentActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		myTask.execute();
	}
	
	@Override
	public void onClick(View view) {
		if(view == this.ibtnLeft) {
			this.finish();
		}
	}
	
	/**********************************************************
	 * 适配器
	 *********************************************************/
	private class Adapter extends CommonListAdapter {
		
		private LayoutInflater layoutInflater = null;
		
		public Adapter() {
			this.layoutInflater = LayoutInflater.from(MyCourseCommentActivity.this);
		}
		
		/**
		 * Reuses a recycled row when it carries a ViewHolder tag and otherwise inflates a new one.
		 * The tvNew and tvMust badges are hidden once at inflate time and never shown in this
		 * list.
		 */
		@Override
		public View bindView(int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			if(view == null || view.getTag() == null) {
				viewHolder = new ViewHolder();
				view = this.layoutInflater.inflate(R.layout.item_mclass_list_view, viewGroup, false);
				viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tvNew = (TextView) view.findViewById(R.id.tv_new);
				viewHolder.tvMust = (TextView) view.findViewById(R.id.tv_must);
				viewHolder.tvNew.setVisibility(View.GONE);
				viewHolder.tvMust.setVisibility(View.GONE);
				view.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) view.getTag();
			}
			CommentModel item = (CommentModel) this.list.get(position);
			viewHolder.tvName.setText(item.getCourseId()+"    "+item.getCourseName());
			// A new listener on every bind ties the row to the item now at this position, so a
			// recycled row opens the right course.
			view.setOnClickListener(new IListener(item));
			return view;
		}
		
		/**********************************************************
		 * EVENT处理
		 *********************************************************/
		class IListener implements View.OnClickListener {
			CommentModel model;
			public IListener(CommentModel model){
				this.model=model;
			}
			@Override
			public void onClick(View arg0) {
				// Passes the comment record's id and its course name to MClassCommentActivity.
				Intent intent=new Intent(MyCourseCommentActivity.this,MClassCommentActivity.class);
				intent.putExtra("id", model.getId());
				intent.putExtra("name", model.getCourseName());
				startActivity(intent);
			}
		}
		
		/**********************************************************
		 * VIEWHOLDER
		 *********************************************************/
		class ViewHolder {
			TextView tvName = null;
			TextView tvNew = null;
			TextView tvMust = null;
		}
	}
}
