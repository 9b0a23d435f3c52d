/*
 * Shows the user's course study records, five per page, from the study list endpoint, and opens
 * course details when a row is tapped. A header pull resets pageIndex to 1 and a footer tap
 * advances it; both call loadData, whose GET task yields a list of MClassRecordModel. On success
 * the page replaces or extends the adapter's rows, and its size decides whether the footer offers
 * more. On failure the page is rolled back, and a login-expired message leads to the login screen.
 * Each bound row carries its own click listener holding that record.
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
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.model.MClassRecordModel;
import com.torriNo.utils.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordActivity extends CommonActivity implements View.OnClickListener {
	private static final String TAG = "StudyRecordActivity";
	/** 根据控件名前缀命名*/
	/**返回键*/
	private ImageButton ibtnLeft = null;
	private TextView tvTopTitle = null;
	private RefreshListView listView = null;

	private Adapter adapter = null;

	/** 数据刷新*/
	private int pageIndex = 1;
	/**
	 * A page shorter than five items ends paging.
	 */
	private int pageSize = 5;
	/**
	 * Holds only the latest page; it is created in initEvents before the first loadData and then
	 * replaced by each result.
	 */
	private List<MClassRecordModel> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initViews();
		initEvents();
		loadData();
	}

	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("学习记录");
		listView = (RefreshListView) findViewById(R.id.list_view);
		adapter = new Adapter();
		listView.setAdapter(adapter);
	}

	private void initEvents() {
		datas = new ArrayList<>();
		ibtnLeft.setOnClickListener(this);
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadData();
			}
		});

		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex++;
				loadData();
			}
		});
	}

	private void loadData() {
		// The header spinner is shown for every request, including footer loads; success and fail
		// both end it.
		listView.showHeaderLoading();
		HttpParam action = new HttpParam("GET");
		action.setLoadLocal(true);
		action.setUrl(AppConfig.baseURL + "/" + "api/person/studyList" + "?page_no=" + pageIndex + "&page_size=" + pageSize);
		// success casts its result to a list of MClassRecordModel, so this class must match.
		ModelTask task = new ModelTask(action, this, MClassRecordModel.class, 1);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object data) {
				listView.showHeaderDone();
				datas = (List<MClassRecordModel>) data;
				if (pageIndex == 1) {
					// The empty-data toast applies only to the first page.
					if(datas.size() == 0) {
						showToastShort("暂无数据");
					}
					adapter.changeDatas(datas);
				} else {
					adapter.addDatas(datas);
				}
				// For example, two records on page 3 hide the footer and mark the list as over,
				// while five keep it tappable.
				if (datas.size() < pageSize) {
					listView.hiddenFooter();
					listView.setOver(true);
				} else {
					listView.showFooterMore();
					listView.setOver(false);
				}
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				listView.showHeaderDone();
				// Rolled back so the next footer tap asks for the failed page again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				LogUtil.e(TAG, e.getErrorMessage());
				Toast.makeText(StudyRecordActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
				// Login expiry is matched on the exact server message; it opens the login screen
				// and finishes all activities.
				if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(StudyRecordActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}

			@Override
			public void update(int currentSize) {
			}
		});
		task.execute();
	}
	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			finish();
		}
	}

	/**
	 * Reads rows from the inherited list field filled by changeDatas and addDatas.
	 */
	private class Adapter extends CommonListAdapter {
		private LayoutInflater layoutInflater = null;

		public Adapter() {
			layoutInflater = LayoutInflater.from(StudyRecordActivity.this);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a holder tag is inflated again instead of being reused.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_study_record, parent, false);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvBiuxiu = (TextView) convertView.findViewById(R.id.tv_bixiu);
				holder.tvFinish = (TextView) convertView.findViewById(R.id.tv_finish);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MClassRecordModel itemModle = (MClassRecordModel) list.get(position);
			// The course number and name share one line, separated by four spaces.
			holder.tvName.setText(itemModle.getCurriculumNo() + "    " + itemModle.getCurriculumName());
			// The compulsory badge appears only for that exact label; INVISIBLE keeps the row
			// layout fixed.
			if("必修课".equals(itemModle.getIsCompulsory())) {
				holder.tvBiuxiu.setVisibility(View.VISIBLE);
			} else {
				holder.tvBiuxiu.setVisibility(View.INVISIBLE);
			}
			// Status is a string, and only "true" counts as finished; any other value, null
			// included, shows as unfinished.
			if("true".equals(itemModle.getStatus())){
				holder.tvFinish.setText("完成");
				holder.tvFinish.setBackgroundResource(R.drawable.record_fi);
			}else{
				holder.tvFinish.setText("未完成");
				holder.tvFinish.setBackgroundResource(R.drawable.record_unfi);
			}
			// A new listener is attached at each bind, so a recycled view opens the course of the
			// row it now shows.
			convertView.setOnClickListener(new IListener(itemModle));
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvBiuxiu;
			TextView tvFinish;
		}

		class IListener implements View.OnClickListener {
			MClassRecordModel model;

			public IListener(MClassRecordModel model) {
				this.model = model;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyRecordActivity.this, CourseDetailActivity.class);
				// The record's id is passed to the detail screen as "courseId".
				intent.putExtra("courseId", model.getId());
				startActivity(intent);
			}
		}
	}

}
