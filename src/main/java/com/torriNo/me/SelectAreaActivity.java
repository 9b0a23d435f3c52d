/*
 * Shows a dialog-style list from which the user picks either an area or a direct superior,
 * depending on the "type" extra: "area" selects areas, and any other value selects employees.
 * loadAreaData posts a paged request to one of two endpoints chosen by type. Its callback feeds
 * each page into the shared Adapter, which draws rows for the same type. The pull-to-refresh
 * header, the "more" footer and the search button all change the shared paging state (pageIndex,
 * pageSize, keyword) before calling loadAreaData. Tapping a row returns the chosen item through
 * setResult and closes the screen.
 */
package com.torriNo.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.torriNo.me.model.AreaModel;
import com.torriNo.me.model.UpperEmployeeModel;
import com.torriNo.utils.CommonActivity;

import java.util.List;

/**
 * 选择区域或直属上级
 */
public class SelectAreaActivity extends CommonActivity implements View.OnClickListener{
	private static final String TAG = "SelectAreaActivity";
	private EditText etKeyword = null;
	private ImageButton ibtnSearch = null;
	private RefreshListView listView = null;
	private Button btnCancel = null;

	/**
	 * Read once in onCreate from the intent. Every later branch compares it with "area", so the
	 * request, row layout and result code all follow the same value.
	 */
	private String type = ""; //区域：area 其他：直属上级
	/**
	 * Last batch delivered by the task in each mode. Only the list matching type is ever filled,
	 * and search clears it.
	 */
	private List<AreaModel> areaModels = null;
	private List<UpperEmployeeModel> upperEmployeeModels = null;
	private Adapter adapter = null;

	/**
	 * Page numbers start at 1. Page 1 is a fresh load that replaces the list, and higher pages add
	 * to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Search text, sent as areaName or findString. It stays an empty string until the search
	 * button copies the field into it.
	 */
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);

		// Widens the window to the full screen width, lets its height follow the content and
		// centres it, so the activity appears as a dialog.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		params.alpha = 1.0f;
		type = getIntent().getStringExtra("type");

		// Order matters: the views and the adapter must exist before loadAreaData touches listView
		// and adapter. Page 1 then loads at once with the empty keyword.
		initViews();
		initEvents();
		loadAreaData();
	}

	private void initViews() {
		this.etKeyword = (EditText) findViewById(R.id.et_select_area_keyword);
		this.ibtnSearch = (ImageButton) findViewById(R.id.ibtn_select_area_search);
		this.listView = (RefreshListView) findViewById(R.id.rfl_select_area);
		this.btnCancel = (Button) findViewById(R.id.btn_select_area_cancel);

		adapter = new Adapter(this);
		listView.setAdapter(adapter);

		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1, so the result replaces the list instead of
				// being added to it.
				pageIndex = 1;
				loadAreaData();
			}
		});

		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each footer tap asks for the next page; the fail callback undoes this increment.
				pageIndex++;
				loadAreaData();
			}
		});
	}

	private void initEvents() {
		this.ibtnSearch.setOnClickListener(this);
		this.btnCancel.setOnClickListener(this);
	}

	private void loadAreaData() {
		// The loading indicator appears where the request came from: the header for a fresh load,
		// the footer for a follow-on page.
		if (pageIndex == 1) {
			listView.showHeaderLoading();
		} else {
			listView.showFooterLoading();
		}
		HttpParam httpParam = new HttpParam();
		httpParam.setLoadLocal(true);
		ModelTask modelTask;
		// Both endpoints take page_no and page_size. The area endpoint filters by areaName; the
		// employee endpoint filters by findString and also sends isMy and isCompany empty. The
		// model class passed to ModelTask matches the list type that success casts to.
		if(type.equals("area")){
			httpParam.setType("POST");
			httpParam.setUrl(AppConfig.baseURL + "/api/person/getAreaList");
			httpParam.setParam("page_no", "" + pageIndex);
			httpParam.setParam("page_size", "" + pageSize);
			httpParam.setParam("areaName", keyword);
			modelTask = new ModelTask(httpParam, this, AreaModel.class, 1);
		}else{
		    httpParam.setType("POST");
		    httpParam.setUrl(AppConfig.baseURL + "/api/person/doUserList");
		    httpParam.setParam("page_no", "" + pageIndex);
		    httpParam.setParam("page_size", "" + pageSize);
		    httpParam.setParam("findString", keyword);
		    httpParam.setParam("isMy", "");
		    httpParam.setParam("isCompany", "");
		    modelTask = new ModelTask(httpParam, this, UpperEmployeeModel.class, 1);
		}
		modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void update(int progress) {}

			@Override
			public void success(Object obj) {
				if(type.equals("area")){
					areaModels = (List<AreaModel>) obj;
					listView.onRefreshComplete();
					// Page 1 hands the batch to changeDatas and warns when nothing matched. Later
					// pages go to addDatas, and an empty later page means there is no more data.
					if (pageIndex == 1) {
						if (areaModels.size() == 0) {
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
						adapter.changeDatas(areaModels);
					} else {
						if (areaModels.size() == 0) {
							Toast.makeText(getApplicationContext(), "无更多数据", Toast.LENGTH_SHORT).show();
						}
						adapter.addDatas(areaModels);
					}
					// A full page suggests more may exist. With pageSize 10, a batch of 10 shows
					// the "more" footer, while a batch of 7 hides it and marks the list as over.
					if (areaModels.size() >= pageSize) {
						listView.showFooterMore();
						listView.setOver(false);
					} else {
						listView.hiddenFooter();
						listView.setOver(true);
					}
				}else{
					upperEmployeeModels = (List<UpperEmployeeModel>) obj;
					listView.onRefreshComplete();
					if (pageIndex == 1) {
						if (upperEmployeeModels.size() == 0) {
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
						adapter.changeDatas(upperEmployeeModels);
					} else {
						if (upperEmployeeModels.size() == 0) {
							Toast.makeText(getApplicationContext(), "无更多数据", Toast.LENGTH_SHORT).show();
						}
						adapter.addDatas(upperEmployeeModels);
					}
					// Same footer rule as in the area branch.
					if (upperEmployeeModels.size() >= pageSize) {
						listView.showFooterMore();
						listView.setOver(false);
					} else {
						listView.hiddenFooter();
						listView.setOver(true);
					}
				}

			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				listView.onRefreshComplete();
				// Rolls back the page counter so the next footer tap asks for the same page again.
				// If page 3 fails, pageIndex goes back to 2 and the next tap requests 3 again.
				if (pageIndex > 1) {
					pageIndex--;
					listView.showFooterMore();
				}
				LogUtil.e(TAG, e.getErrorMessage());
				Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
				// Only an exact match on this server message counts as an ended session. The login
				// screen is then started and finishAll is called.
				if(!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")){
		            //跳转到登录页面
		            Intent intent = new Intent(SelectAreaActivity.this, LoginActivity.class);
		            startActivity(intent);
		            finishAll();
		        }
			}
		});
		modelTask.execute();
	}



	@Override
	public void onClick(View v) {
		if(v == btnCancel){
			finish();
		}else if(v == ibtnSearch){
			// A new search starts over: the keyword is taken from the field, the page resets to 1,
			// the stale batches are cleared and the list is redrawn before the new request.
			keyword = etKeyword.getText().toString();
			pageIndex = 1;
			if(areaModels != null)
				areaModels.clear();
			if(upperEmployeeModels != null)
				upperEmployeeModels.clear();
			adapter.notifyDataSetChanged();
			loadAreaData();
		}
	}

	class Adapter extends CommonListAdapter{
		private Context mContext;
		private LayoutInflater inflater;

		public Adapter(Context context) {
			super();
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// Rows without a ViewHolder tag are inflated fresh. Tagged rows are reused along with
			// their cached TextViews.
			if(view == null || view.getTag() == null){
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_select_area, parent, false);
				holder.tvAreaName = (TextView) view.findViewById(R.id.tv_item_select_area);
				holder.tvWorkNum = (TextView) view.findViewById(R.id.tv_item_select_num);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// Areas show only a name, so the second text is hidden; employees show a name and an
			// employee ID. A new click listener is attached on every bind, so a reused row always
			// points at the model now at that position.
			if(type.equals("area")){
				AreaModel areaModel = (AreaModel) list.get(position);
				holder.tvAreaName.setText(areaModel.getAreaName());
				holder.tvWorkNum.setVisibility(View.GONE);
				view.setOnClickListener(new IListener(areaModel, null));
			}else{
			    UpperEmployeeModel upperEmployeeModel = (UpperEmployeeModel)list.get(position);
			    holder.tvAreaName.setText(upperEmployeeModel.getUserName());
			    holder.tvWorkNum.setVisibility(View.VISIBLE);
			    holder.tvWorkNum.setText(upperEmployeeModel.getEmployeeID());
			    view.setOnClickListener(new IListener(null, upperEmployeeModel));
			}

			return view;
		}

		/**
		 * Holds the model for one row. Only the argument that matches type is non-null, and
		 * onClick reads only that one.
		 */
		class IListener implements View.OnClickListener{
			AreaModel areaModel;
			UpperEmployeeModel upperEmployeeModel;
			public IListener(AreaModel areaModel, UpperEmployeeModel upperEmployeeModel) {
				super();
				this.areaModel = areaModel;
				this.upperEmployeeModel = upperEmployeeModel;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 10 returns areaId and areaName, and 11 returns employeeID and
				// employeeUserName, so the two kinds of choice come back under different result
				// codes.
				if(type.equals("area")){
					intent.putExtra("areaId", areaModel.getAreaId());
					intent.putExtra("areaName", areaModel.getAreaName());
					setResult(10, intent);
				}else{
				    intent.putExtra("employeeID", upperEmployeeModel.getEmployeeID());
				    intent.putExtra("employeeUserName", upperEmployeeModel.getUserName());
					setResult(11, intent);
				}
				finish();
			}

		}

		class ViewHolder{
		    TextView tvAreaName;
		    TextView tvWorkNum;
		}
	}
}
