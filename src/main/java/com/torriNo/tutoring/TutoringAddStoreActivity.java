/*
 * Lets the user pick or type a store name and returns it to the calling screen through the result
 * intent. A non-null type extra selects manual entry, where the typed name is returned by the
 * header button. Otherwise the screen pages through a searchable server list of CoachStoreTTModel
 * items, ten per request, and tapping an item returns that item's name and id. Both paths put
 * themeName and the incoming appStoreTypeId on the original intent and finish with result code 0.
 */
package com.torriNo.tutoring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.tutoring.models.CoachStoreTTModel;
import com.torriNo.utils.CommonActivity;

import java.util.List;

// 添加主体
public class TutoringAddStoreActivity extends CommonActivity implements View.OnClickListener {

	private static final String TAG = "TutoringAddStoreActivity";

	private ImageButton ibtnBack = null;
	private TextView tvTitle = null;
	private Button btnSave = null;
	private EditText editText = null;
	private EditText etSearch = null;
	private RefreshListView listView = null;
	private Adapter adapter = null;

	private String title = null;
	/**
	 * Only checked for null to choose the mode; its text is never read.
	 */
	private String type = null;
	private String appStoreTypeId = null; // 店铺类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_store);

		Intent intent = getIntent();
		// Absent extras stay null, which leaves the header title null and selects list mode below.
		if (intent != null) {
			title = intent.getStringExtra("title");
			type = intent.getStringExtra("type");
			appStoreTypeId = intent.getStringExtra("appStoreTypeId");
		}

		initViews();
		initEvents();
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnBack.setVisibility(View.VISIBLE);

		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTitle.setText(title);

		btnSave = (Button) findViewById(R.id.btn_right);
		// A "type" extra (TutoringStoreActivity sends it empty) means manual-entry mode: the text
		// field and save button show. Without it the searchable list shows and the save button is
		// hidden.
		btnSave.setVisibility(type != null ? View.VISIBLE : View.GONE);
		btnSave.setBackgroundResource(0);
		btnSave.setText("确定");

		editText = (EditText) findViewById(R.id.et_add_store);
		etSearch = (EditText) findViewById(R.id.et_store_search);
		listView = (RefreshListView) findViewById(R.id.list_view);

		if (type != null) {
			editText.setVisibility(View.VISIBLE);

			listView.setVisibility(View.GONE);
			etSearch.setVisibility(View.GONE);
		} else {
			// 加载主体信息列表
			loadData(pageIndex);

			editText.setVisibility(View.GONE);

			listView.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.VISIBLE);
		}

		adapter = new Adapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 绑定控件事件
	 */
	private void initEvents() {
		ibtnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				// Any editor action restarts at page 1 with the current search text; returning
				// false lets the keyboard's default action run as well.
				pageIndex = 1;
				loadData(pageIndex);
				return false;
			}
		});

		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down reload also resets to page 1, so the list is replaced rather than
				// extended.
				pageIndex = 1;
				loadData(pageIndex);
			}
		});

		// 加载更多
		listView.setFooterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The field is advanced before the request; fail rolls it back so the same page
				// can be requested again.
				pageIndex++;
				loadData(pageIndex);

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnBack) {
			finish();
		} else if (v == btnSave) {

			// An empty name shows a prompt and keeps the screen open.
			String name = editText.getText().toString();
			if (StringUtil.isEmpty(name)) {
				AlertDialogUtil.showDialog(this, "温馨提示", "请输入门店名称");
				return;
			}
			
			// 自动收起软键盘
			InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			// Reusing getIntent() means the result also carries the extras this screen received,
			// such as title and type. No themeId is added in manual entry, unlike a list pick.
			// Result code 0 is the value of Activity.RESULT_CANCELED.
			Intent intent = getIntent();
			intent.putExtra("themeName", name);
			intent.putExtra("appStoreTypeId", appStoreTypeId);

			setResult(0, intent);
			finish();
		} 
	}
	
	// 加载主题列表
	private void loadData(final int pageIndex) {
		// The pageIndex parameter shadows the field. Page 1 drives the header indicator and its
		// rows go to changeDatas; later pages drive the footer and go to addDatas.
		if (pageIndex == 1)
			listView.showHeaderLoading();
		else
			listView.showFooterLoading();

		HttpParam param = new HttpParam("POST");
		param.setLoadLocal(true);
		param.setUrl(AppConfig.baseURL + "/app/query!getAppStoreMTList.action");
		// page_no is 1-based, page_size is fixed at 10, and codeOrName carries the search text,
		// which is an empty string when nothing is typed.
		param.setParam("page_size", "10");
		param.setParam("page_no", pageIndex + "");
		param.setParam("codeOrName", etSearch.getText().toString());

		ModelTask task = new ModelTask(param, this, CoachStoreTTModel.class, 1);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int arg0) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void success(Object obj) {
				List<CoachStoreTTModel> dataList = (List<CoachStoreTTModel>) obj;
				if (pageIndex == 1) {
					listView.showHeaderDone();
					adapter.changeDatas(dataList);
				} else {
					listView.showFooterMore();
					adapter.addDatas(dataList);
				}

				// 加载完后，如果少于PAGE_SIZE条数据，则表明加载完了
				if (dataList.size() < PAGE_SIZE) {
					// A page shorter than PAGE_SIZE counts as the last one: the footer hides and
					// the list is marked over. A full page keeps the load-more footer. So when the
					// total is an exact multiple of PAGE_SIZE, one extra empty page is fetched
					// before the end is found.
					listView.hiddenFooter();
					listView.setOver(true);
				} else {
					listView.setOver(false);
					listView.showFooterMore();
				}
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (pageIndex == 1) {
					listView.showHeaderDone();
				} else {
					// The field is rolled back to the last page that loaded, so the next footer
					// click retries the failed page instead of skipping it.
					TutoringAddStoreActivity.this.pageIndex = pageIndex - 1;
					listView.showFooterMore();
				}
				LogUtil.e(TAG, e.getErrorMessage());
				LogUtil.e(TAG, e.getErrorMessage());
				// Only this exact server message sends the user to LoginActivity and calls
				// finishAll; other failures are only logged.
				if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(TutoringAddStoreActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.execute();
	}

	private class Adapter extends CommonListAdapter {
		private LayoutInflater layoutInflater = null;
		/**
		 * One holder field is shared across calls; it is only meaningful for the row being bound
		 * within a single bindView call.
		 */
		private HolderView holderView = null;

		public Adapter() {
			layoutInflater = LayoutInflater.from(TutoringAddStoreActivity.this);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// Rows without a HolderView tag are inflated fresh, and the button's compound
			// drawables are cleared once at inflation; recycled rows keep that state.
			if (convertView == null || convertView.getTag() == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.item_tutoring_heme_list_view, null);
				holderView.btnName = (Button) convertView.findViewById(R.id.btn_name);
				holderView.btnName.setCompoundDrawables(null, null, null, null);
				convertView.setTag(holderView);

			} else {
				holderView = (HolderView) convertView.getTag();
			}

			CoachStoreTTModel model = (CoachStoreTTModel) list.get(position);
			holderView.btnName.setText(model.getName());
			// A new listener per bind captures the model at this position, so a recycled button
			// returns the item it currently shows.
			holderView.btnName.setOnClickListener(new Lisenter(model));

			return convertView;
		}

		private class HolderView {
			Button btnName = null;
		}

		private class Lisenter implements View.OnClickListener {
			private CoachStoreTTModel model = null;

			public Lisenter(CoachStoreTTModel model) {
				this.model = model;
			}

			@Override
			public void onClick(View view) {
				// The tapped item's name and id go back with appStoreTypeId echoed from the
				// extras, on the incoming intent with result code 0, and the screen closes.
				Intent intent = getIntent();
				intent.putExtra("themeName", model.getName());
				intent.putExtra("themeId", model.getId());
				intent.putExtra("appStoreTypeId", appStoreTypeId);

				setResult(0, intent);
				finish();
			}
		}
	}
}
