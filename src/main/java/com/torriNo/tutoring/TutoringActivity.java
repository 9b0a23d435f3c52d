/*
 * Shows the tutoring home screen and keeps two count buttons current from the server. Its rows
 * open the record lists, the add screen, subordinate management and a web page of subordinate
 * learning progress. loadData runs on every onResume and on pull-to-refresh. It writes upcount and
 * count into the buttons and updates the tab-bar status for index 3. Once per activity instance it
 * pops a dialog when either count is above zero. Each successful load starts a three-minute
 * CountDownTimer, and its finish reloads only while both counts were zero, so timer-driven
 * reloading pauses once new records appear.
 */
package com.torriNo.tutoring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.pulltorefresh.PullToRefreshBase;
import com.renrelin.frame.pulltorefresh.PullToRefreshScrollView;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.tutoring.activity.SubordinatesManagementActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.Properties;
import com.torriNo.utils.SharedPreferUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅导-在线首页
 */
public class TutoringActivity extends CommonActivity implements View.OnClickListener {

	private final String TAG = "TutoringActivity";
	//我的辅导记录
	private RelativeLayout llt_myself;
	//下属的评论
	private RelativeLayout llt_subordinate;
	//上级经理的辅导记录
	private RelativeLayout llt_superior;
	//下属管理
	private RelativeLayout mSubordinatesManagement;
	//下属学习率
	private RelativeLayout rlRateOfLearning;

	private ImageView backIv; // 返回
	private Button ibtnLeft = null;
	private TextView tvTopTitle = null;

	// 刷新指示控件
	private PullToRefreshScrollView scrollView = null;

	private Button btnSuperior = null;
	private Button btnSubordinate = null;

	/**
	 * Holds the alert built by showClsDialog so a later call or onDestroy can dismiss it; it is
	 * null before any dialog is built and after teardown.
	 */
	private Dialog clsDialog = null;

	// 用于标识是否有新的辅导记录
	private boolean isLoad = false; // true:没有    false：有新的辅导记录

	// 判断每次进入辅导页面只显示一次弹框
	private boolean isFirstShow = true;
	
	// 辅导在线id
	public static final int SUPERIOR = 1;
	/**
	 * These values match the literal type extras 1, 2 and 3 that onClick passes to
	 * TutoringListActivity; the dialog's submit button picks between SUPERIOR and SUBORDINATE.
	 */
	public static final int SUBORDINATE = 2;
	public static final int MYSELF = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutoring);
		initViews();
		initEvents();
	}

	/**
	 * 重置数据，当Activity处于前台时候，重新加载数据
	 */
	@Override
	protected void onResume() {

		// 重新加载数据
		loadData();

		// loadData runs on every return to the foreground, so the counts shown after leaving a
		// list screen come from a fresh request, not the earlier response.
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backIv = (ImageView) findViewById(R.id.iv_back);

		ibtnLeft = (Button) findViewById(R.id.ibtn_left);
		// The header button is made visible because onClick uses it to open AddTutoringActivity.
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("辅导在线");
		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_scrollView);
		btnSuperior = (Button) findViewById(R.id.btn_superior);
		btnSubordinate = (Button) findViewById(R.id.btn_subordinate);

		llt_myself = (RelativeLayout) findViewById(R.id.llt_myself);
		llt_subordinate = (RelativeLayout) findViewById(R.id.llt_subordinate);
		llt_superior = (RelativeLayout) findViewById(R.id.llt_superior);
		mSubordinatesManagement = (RelativeLayout) findViewById(R.id.rl_subordinates_management);
		rlRateOfLearning = (RelativeLayout) findViewById(R.id.rl_rate_of_learning);
		
	}

	/**
	 * 绑定事件
	 */
	private void initEvents() {

		ibtnLeft.setOnClickListener(this);

		llt_myself.setOnClickListener(this);
		llt_subordinate.setOnClickListener(this);
		llt_superior.setOnClickListener(this);

		mSubordinatesManagement.setOnClickListener(this);
		rlRateOfLearning.setOnClickListener(this);

		backIv.setOnClickListener(this);

		// Pulling the scroll view reruns loadData; both success and fail call onRefreshComplete,
		// so the refresh indicator closes either way.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadData();
			}
		});
	}

	/**
	 * 绑定事件单击事件
	 */
	@Override
	public void onClick(View mView) {

		// Branches compare view identity against the stored fields, so only views registered in
		// initEvents do anything; any other view falls through with no effect.
		if (mView == backIv) {
			finish();
		} else if (mView == ibtnLeft) {
			Intent intent = new Intent(this, AddTutoringActivity.class);
			startActivity(intent);
		} else if (mView == llt_superior || mView == llt_subordinate) {
			// Example: tapping llt_superior sends type 1 (SUPERIOR) and llt_subordinate sends 2
			// (SUBORDINATE); llt_myself below sends 3 (MYSELF).
			int type = mView == llt_superior ? 1 : 2;

			Intent intent = new Intent(this, TutoringListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);

		} else if (mView == llt_myself) {
			Intent intent = new Intent(this, TutoringListActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else if (mView == mSubordinatesManagement) {
			startActivity(new Intent(this, SubordinatesManagementActivity.class));
		} else if (mView == rlRateOfLearning) {
			// 下属学习率

			String url = AppConfig.baseURL + "/h5/subordinate/learnProcessList.html?&token="
					+ SharedPreferUtil.getString("TorriNo", "access_token");

			// The stored access_token goes into the page URL's query string, and the URL reaches
			// WebViewActivity in a bundle under the key url.
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			JumpActivityUtil.Jump(TutoringActivity.this, WebViewActivity.class, bundle);
		}
	}

	/**
	 * 发送请求，获取相关信息
	 * */
	private void loadData() {

		// Sends a GET for the two counts; the response is read as a JSON string whose obj object
		// carries the integers upcount and count.
		HttpParam param = new HttpParam("GET");
		param.setLoadLocal(true);
		param.setUrl(AppConfig.baseURL + "/api/counseling/getCounselingCount");
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int arg0) {
			}

			@Override
			public void success(Object obj) {
				scrollView.onRefreshComplete();

				try {
					// A missing obj, upcount or count throws JSONException, which is only logged.
					// The buttons keep their old text, isLoad and the tab status stay unchanged,
					// and the timer below still starts.
					JSONObject jsonObject = new JSONObject((String) obj).getJSONObject("obj");

					int upcount = jsonObject.getInt("upcount");
					int count = jsonObject.getInt("count");

					btnSuperior.setText("您有" + upcount + "条来自上级经理的辅导记录");
					btnSubordinate.setText("您有" + count + "条来自下属的评论");
					
					// Example: upcount 0 and count 0 set isLoad true and clear the tab status, so
					// the next timer finish polls again. Upcount 2 and count 0 set the tab status
					// and leave isLoad false, which stops timer-driven reloads.
					if (upcount == 0 && count == 0) {
						isLoad = true;
						application.setTabBarStatus(3, false);
					} else {
						// 显示辅导是否查看弹框，先判断是否第一次进入辅导页面
						if (isFirstShow) {
							showClsDialog(upcount, count);
							// Clearing the flag after the first dialog stops later resumes,
							// refreshes and timer reloads in this instance from showing it again;
							// a new activity instance starts with true.
							isFirstShow = false;
						}

						// 显示辅导页签提示
						application.setTabBarStatus(3, true);
						isLoad = false;
					}

				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
				}

				// 启动计时器
				if (!isDestroyed()) {
					// The check keeps a response that arrives after onDestroy, which has already
					// cancelled the timer, from starting it again.
					timer.start();
				}

			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				scrollView.onRefreshComplete();
				LogUtil.e(TAG, e.getErrorMessage());
				// Only this exact server message sends the user to LoginActivity and calls
				// finishAll. Any other failure is just logged, and no reload is scheduled, because
				// the timer starts only on success.
				if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(TutoringActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.execute();

	}

	/**
	 * The timer runs for 180000 ms (3 × 60 × 1000) with unused one-second ticks. Only the success
	 * path of loadData starts it, so reloading is chained: load, then timer, then load.
	 */
	CountDownTimer timer = new CountDownTimer(3 * 60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (isLoad) {
				loadData();
			}

		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// 关闭计时器
		timer.cancel();

		// Cancelling the timer and dismissing the dialog here keep neither a pending reload nor
		// the dialog window alive after the activity is gone.
		if (clsDialog != null) {
			clsDialog.dismiss();
			clsDialog = null;
		}
	}

	/**
	 * 显示是否有新的辅助记录弹框
	 */
	private void showClsDialog(int upcount, int downcount) {
		// A dialog left from an earlier call is dismissed first, so the field holds at most one
		// live dialog.
		if (clsDialog != null) {
			clsDialog.dismiss();
			clsDialog = null;
		}

		View mView = LayoutInflater.from(this).inflate(R.layout.view_tutoring_warn, null);
		clsDialog = new AlertDialog.Builder(this).create();

		// These views are looked up in the inflated dialog layout, not the activity; the local
		// btnSuperior and btnSubordinate shadow the fields of the same name.
		Button btnSuperior = (Button) mView.findViewById(R.id.btn_view_turoring_superior);
		Button btnSubordinate = (Button) mView.findViewById(R.id.btn_view_turoring_subordinate);
		Button btnSubmit = (Button) mView.findViewById(R.id.btn_view_turoring_submit);

		RelativeLayout llt_warn_superior = (RelativeLayout) mView.findViewById(R.id.llt_superior);
		RelativeLayout llt_warn_subordinate = (RelativeLayout) mView.findViewById(R.id.llt_subordinate);

		clsDialog.show();
		clsDialog.setCanceledOnTouchOutside(false);
		// The custom view is set on the window after show(), because AlertDialog installs its own
		// content when first shown and would replace a view set earlier.
		clsDialog.getWindow().setContentView(mView);

		// The method is called only when at least one count is above zero, so the last branch
		// covers both counts positive. Example: upcount 3, downcount 0 hides the subordinate row;
		// upcount 0, downcount 4 hides the superior row; 1 and 2 show both texts.
		if (upcount > 0 && downcount == 0) {
			btnSuperior.setText("您有" + upcount + "条来自上级经理的辅导记录");
			llt_warn_subordinate.setVisibility(View.GONE);
		} else if (downcount > 0 && upcount == 0) {
			btnSubordinate.setText("您有" + downcount + "条来自下属的评论");
			llt_warn_superior.setVisibility(View.GONE);
		} else {
			btnSuperior.setText("您有" + upcount + "条来自上级经理的辅导记录");
			btnSubordinate.setText("您有" + downcount + "条来自下属的评论");
		}

		// 跳转到显示对应的列表
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Properties.istrainSeen = true; // 查看辅导在线

				clsDialog.dismiss();

				// The list opens as SUBORDINATE only when subordinate comments alone exist; every
				// other case, including both counts positive, opens SUPERIOR.
				int type = downcount > 0 && upcount == 0 ? SUBORDINATE : SUPERIOR;

				Intent intent = new Intent(TutoringActivity.this, TutoringListActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);

			}
		});

		// Returning true for every key also swallows the back key. With
		// setCanceledOnTouchOutside(false), that leaves the submit button as the only user action
		// that closes the dialog.
		clsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return true;
			}
		});

	}

}
