/*
 * Shows a paged, searchable list of channels or stores for one incentive activity and returns the
 * tapped entry to the screen that opened it. The "name" intent extra picks the mode: when it
 * equals "选择渠道", loadData POSTs for plain channel names; otherwise getStoreByChanne GETs the
 * stores of the "channel" extra. The same check is repeated at start, on pull-to-refresh, on
 * footer click and on search. Both loaders turn the reply into TutoringStoreModel items for the
 * shared Adapter: page 1 replaces the data and later pages append. The inherited pageIndex counter
 * is raised by the footer and rolled back on failure, and tapping a row finishes with result code
 * 102.
 */
package com.torriNo.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.models.ChannelModel;
import com.torriNo.tutoring.TutoringAddStoreActivity;
import com.torriNo.tutoring.models.TutoringStoreModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 途经的门店
 */
public class Incentive_Activities_Story_Activity extends CommonActivity implements View.OnClickListener {
	private static final String TAG = "TutoringStoreActivity";
	private ImageButton ibtnLeft = null;//左侧按钮
	private TextView tvTopTitle = null;//标题
	private RefreshListView listView = null;
	private Adapter adapter = null;
	private EditText search;
	/**
	 * Activity id read from the intent in onCreate; both endpoints send it, so it must be set
	 * before initViews triggers the first load.
	 */
	private String  incentiveActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incentive__activities__story_);
		incentiveActivityId = getIntent().getStringExtra("incentiveActivityId");
		initViews();//初始化控件
		initEvents();//初始化事件
	}

	@Override
	protected void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
	}

	private void initViews() {
		Intent intent = getIntent();
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(intent.getStringExtra("name"));
		search = (EditText) findViewById(R.id.tv_keyword);
		search.setOnEditorActionListener(onSearchListener);
		hideSoftInput(search);
		this.listView = (RefreshListView) this.findViewById(R.id.list_view);
		adapter = new Adapter();
		this.listView.setAdapter(adapter);

		// First load is always page 1 in whichever mode the title selects, so the list starts
		// through the replace path of the adapter.
		if("选择渠道".equals(intent.getStringExtra("name"))){
			loadData(1);
		} else {
			getStoreByChanne(1);
		}

	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		this.listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Resetting to 1 makes the success handler replace the adapter contents instead of
				// appending to them.
				pageIndex = 1;
				if("选择渠道".equals(getIntent().getStringExtra("name"))){
					loadData(pageIndex);
				} else {
					getStoreByChanne(pageIndex);
				}
			}
		});
		this.listView.setFooterClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The counter is raised before the request; if the request fails, fail() sets it
				// back so the same page is asked for again on the next click.
				pageIndex++;
				if("选择渠道".equals(getIntent().getStringExtra("name"))){
					loadData(pageIndex);
				} else {
					getStoreByChanne(pageIndex);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ibtnLeft)) {
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result that carries data and has resultCode 0 is passed up as RESULT_OK, and
		// this screen closes too, so the pick reaches the original caller.
		if (null != data && resultCode == 0) {
			setResult(RESULT_OK, data);//向上一层返回数据
			finish();
		}
	}

	private TextView.OnEditorActionListener onSearchListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
			// Only the keyboard's search action is handled. Empty text shows a toast and still
			// consumes the event; otherwise page 1 is reloaded with the keyword, replacing the
			// list.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (StringUtil.isEmpty(search.getText().toString())) {
					showToastShort("请输入搜索内容");
					return true;
				}
				if("选择渠道".equals(getIntent().getStringExtra("name"))){
					loadData(1);
				} else {
					getStoreByChanne(1);
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Channel mode: POSTs the activity id, the search text as "channel" and the stored access
	 * token, then expects a JSON object whose "list" array holds plain strings.
	 */
	private void loadData(final int pageIndex) {
		// 显示加载
		if (pageIndex == 1) {
			listView.showHeaderLoading();
		} else {
			listView.showFooterLoading();
		}
		String url = AppConfig.baseURL + "/api/channelStore/getAllChannel";
		HttpParam hp = new HttpParam("POST");
		hp.setLoadLocal(true);
		hp.setUrl(url);
		hp.setParam("incentiveActivityId", incentiveActivityId);//活动id
		hp.setParam("channel", search.getText().toString());//搜索门店字段
		hp.setParam("token", SharedPreferUtil.getString("TorriNo", "access_token"));//token
		ModelTask hef = new ModelTask(hp, this, null, 3);
		hef.setNeedShowDialog(true);//显示遮罩效果
		hef.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				try {
					List<TutoringStoreModel> all = new ArrayList<TutoringStoreModel>();
					JSONObject json = new JSONObject(result.toString());
					// Each string becomes a model with only its name set. If "list" is absent,
					// listData stays null and neither the adapter nor the loading indicators are
					// touched.
					List<String> listData = json.optJSONArray("list") == null ? null : GsonUtil.getGsonList(json.optJSONArray("list").toString(), String.class);//将json转换为集合
					if (null != listData) {
						for (String stringModel : listData) {
							TutoringStoreModel tutoringStoreModel = new TutoringStoreModel();
							tutoringStoreModel.setName(stringModel);
							all.add(tutoringStoreModel);
						}
						if (pageIndex == 1) {
							listView.showHeaderDone();
							adapter.changeDatas(all);
						} else {
							listView.showFooterMore();
							adapter.addDatas(all);
						}
						// A page shorter than PAGE_SIZE is taken as the last one: the footer is
						// hidden and the list marked over, so no further page is requested. An
						// empty first page also lands here.
						if (all.size() < PAGE_SIZE) {
							listView.hiddenFooter();
							listView.setOver(true);
						}
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void update(int per) {
			}
			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (pageIndex == 1) {
					listView.showHeaderDone();
				} else {
					// The captured parameter, not the field, is used for the rollback: if the
					// footer raised the field to 3 and this request fails, it is set to 2, so the
					// next click asks for 3 again.
					Incentive_Activities_Story_Activity.this.pageIndex = pageIndex - 1;
					listView.showFooterMore();
				}
				LogUtil.e(TAG, e.getErrorMessage());
				// This exact server message is treated as an expired session: the login screen is
				// opened and every activity is closed through finishAll.
				if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(Incentive_Activities_Story_Activity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		hef.execute();
	}

	private void getStoreByChanne(final int pageIndex) {
		// 显示加载
		if (pageIndex == 1) {
			listView.showHeaderLoading();
		} else {
			listView.showFooterLoading();
		}
		// Store mode sends everything in the query string: activity id, the "channel" intent extra
		// and the search text as "store", appended as they are.
		String url = AppConfig.baseURL + "api/channelStore/getStoreByChannel?incentiveActivityId="+incentiveActivityId+"&channel=" +
				getIntent().getStringExtra("channel")+"&store="+search.getText().toString();
		HttpParam hp = new HttpParam("GET");
		hp.setLoadLocal(true);
		hp.setUrl(url);
		ModelTask hef = new ModelTask(hp, this, null, 3);
		hef.setNeedShowDialog(true);//显示遮罩效果
		hef.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				try {
					List<TutoringStoreModel> all = new ArrayList<>();
					JSONObject json = new JSONObject(result.toString());
					// Items are read as ChannelModel, and only their store name and channelId are
					// copied into the row model.
					List<ChannelModel> listData = json.optJSONArray("list") == null ? null : GsonUtil.getGsonList(json.optJSONArray("list").toString(), ChannelModel.class);//将json转换为集合
					if (null != listData) {
						for (ChannelModel stringModel : listData) {
							TutoringStoreModel tutoringStoreModel = new TutoringStoreModel();
							tutoringStoreModel.setName(stringModel.store);
							tutoringStoreModel.setChannelId(stringModel.channelId);
							all.add(tutoringStoreModel);
						}
						if (pageIndex == 1) {
							listView.showHeaderDone();
							adapter.changeDatas(all);
						} else {
							listView.showFooterMore();
							adapter.addDatas(all);
						}
						if (all.size() < PAGE_SIZE) {
							listView.hiddenFooter();
							listView.setOver(true);
						}
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void update(int per) {
			}
			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (pageIndex == 1) {
					listView.showHeaderDone();
				} else {
					Incentive_Activities_Story_Activity.this.pageIndex = pageIndex - 1;
					listView.showFooterMore();
				}
				LogUtil.e(TAG, e.getErrorMessage());
				if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(Incentive_Activities_Story_Activity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		hef.execute();
	}

	private class Adapter extends CommonListAdapter {
		private LayoutInflater layoutInflater = null;
		private HolderView holderView = null;

		public Adapter() {
			layoutInflater = LayoutInflater.from(Incentive_Activities_Story_Activity.this);
		}

		@Override
		public View bindView(int position, View view, ViewGroup parent) {
			// A recycled row is reused only when it carries the holder tag; otherwise a fresh row
			// is inflated and tagged.
			if (null == view || view.getTag() == null) {
				holderView = new HolderView();
				view = layoutInflater.inflate(R.layout.item_tutoring_heme_list_view, null);
				holderView.btnName = (Button) view.findViewById(R.id.btn_name);
				view.setTag(holderView);
			} else {
				holderView = (HolderView) view.getTag();
			}
			TutoringStoreModel model = (TutoringStoreModel) list.get(position);
			holderView.btnName.setText(model.getName());
			// A new listener is attached on every bind so that the click uses the model now shown
			// in this row, not the one it had before recycling.
			holderView.btnName.setOnClickListener(new Lisenter(model));
			return view;
		}

		private class HolderView {
			Button btnName = null;
		}

		private class Lisenter implements View.OnClickListener {
			private TutoringStoreModel model = null;
			public Lisenter(TutoringStoreModel model) {
				this.model = model;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Incentive_Activities_Story_Activity.this, TutoringAddStoreActivity.class);
				// "type" is added only when getNoUpdate returns the literal text "null"; any other
				// value leaves the extra out.
				if("null".equals(model.getNoUpdate())){
					intent.putExtra("type","");
				}
				intent.putExtra("title", model.getName());
				intent.putExtra("appStoreTypeId", model.getId());
				intent.putExtra("channelid", model.getChannelId());
				// The intent is never started; it only carries title, appStoreTypeId and channelid
				// back as the result with code 102 before this screen closes.
				setResult(102, intent);//设置结果码
				finish();
			}
		}
	}
}
