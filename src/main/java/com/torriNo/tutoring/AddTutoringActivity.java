/*
 * Lets the user fill in a tutoring record, pick its theme and store on two picker screens, and
 * post it to the server. One TutroingBean carries everything. Picker results go into it as they
 * return, readForm copies the text fields into it just before saving or submitting, and it is also
 * the draft row stored for the current user. Leaving through the back button or the top-left
 * button saves the draft, and a successful submit deletes it.
 */
package com.torriNo.tutoring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.data.TutroingInfoDao;
import com.torriNo.dbUtil.TutroingBean;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;

/**
 * 新建辅导记录。主题从 TutoringThemeActivity、门店从 TutoringStoreActivity 选择；未提交就离开时
 * 填写的内容存为草稿（每个用户一份），下次进入时恢复，提交成功后删除草稿。
 */
public class AddTutoringActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * These request codes tell the two picker results apart in onActivityResult.
	 */
	private static final int REQUEST_THEME = 1;
	private static final int REQUEST_STORE = 2;

	private ImageButton ibtnLeft;
	private Button btnRight;
	private EditText etTrainname, etTraindate, etNowcontent, etHopecontent, etActionpj;
	private TextView tvTheme, tvShop;

	private TutroingInfoDao tutroingInfoDao;
	private String userId;
	// 草稿，也保存选择的主题与门店的 id
	private TutroingBean bean;
	/**
	 * Decides whether leaving updates the existing draft row or inserts a new one.
	 */
	private boolean hasDraft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tutoring);
		initViews();
		tutroingInfoDao = TutroingInfoDao.getInstance(this);
		// Uses an empty string when no userId is stored, and the draft lookup and save use that
		// value as given.
		userId = sharedPreferences.getString("userId", "");
		bean = tutroingInfoDao.LoadDraftExist(userId);
		hasDraft = bean != null;
		if (hasDraft) {
			etTrainname.setText(bean.getTrainname());
			tvTheme.setText(bean.getTheme());
			tvShop.setText(bean.getShop());
			etTraindate.setText(bean.getTraindate());
			etNowcontent.setText(bean.getNowcontent());
			etHopecontent.setText(bean.getHopecontent());
			etActionpj.setText(bean.getActionpj());
		} else {
			bean = new TutroingBean();
		}
		// Set in both cases so that a new or a loaded draft is saved under the current user.
		bean.setUserid(userId);
	}

	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_top_title)).setText("新建辅导");
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setText("提交");
		btnRight.setBackgroundColor(Color.TRANSPARENT);
		btnRight.setVisibility(View.VISIBLE);
		etTrainname = (EditText) findViewById(R.id.et_trainname);
		tvTheme = (TextView) findViewById(R.id.tv_theme);
		tvShop = (TextView) findViewById(R.id.tv_shop);
		etTraindate = (EditText) findViewById(R.id.et_traindate);
		etNowcontent = (EditText) findViewById(R.id.et_nowcontent);
		etHopecontent = (EditText) findViewById(R.id.et_hopecontent);
		etActionpj = (EditText) findViewById(R.id.et_actionpj);

		ibtnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		tvTheme.setOnClickListener(this);
		tvShop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			onBackPressed();
		} else if (v == btnRight) {
			submitData();
		} else if (v == tvTheme) {
			startActivityForResult(new Intent(this, TutoringThemeActivity.class), REQUEST_THEME);
		} else if (v == tvShop) {
			startActivityForResult(new Intent(this, TutoringStoreActivity.class), REQUEST_STORE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or null data leaves the bean and the labels unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_THEME) {
			bean.setTheme(data.getStringExtra("themeName"));
			bean.setThemeId(data.getStringExtra("themeId"));
			bean.setThemeType(data.getStringExtra("themeType"));
			tvTheme.setText(bean.getTheme());
		} else if (requestCode == REQUEST_STORE) {
			// 手工输入的门店没有 themeId
			bean.setShop(data.getStringExtra("themeName"));
			// The store picker reuses the themeName and themeId extras to carry the store's name
			// and id.
			bean.setStoreId(data.getStringExtra("themeId"));
			bean.setAppStoreTypeId(data.getStringExtra("appStoreTypeId"));
			tvShop.setText(bean.getShop());
		}
	}

	/**
	 * 离开时把填写的内容存为草稿
	 */
	@Override
	public void onBackPressed() {
		// Reads the text fields first, because only the picker results are already in the bean.
		readForm();
		if (hasDraft) {
			tutroingInfoDao.draftUpdata(userId, bean);
		} else {
			tutroingInfoDao.draftInsert(bean);
		}
		super.onBackPressed();
	}

	/**
	 * Theme and shop are not read here, because their labels only mirror values already set in the
	 * bean.
	 */
	private void readForm() {
		bean.setTrainname(etTrainname.getText().toString().trim());
		bean.setTraindate(etTraindate.getText().toString().trim());
		bean.setNowcontent(etNowcontent.getText().toString().trim());
		bean.setHopecontent(etHopecontent.getText().toString().trim());
		bean.setActionpj(etActionpj.getText().toString().trim());
	}

	private void submitData() {
		readForm();
		// Checks run in the order name, theme, date and stop at the first gap. The store and the
		// three content fields may be empty.
		if (StringUtil.isEmpty(bean.getTrainname())) {
			showToastShort("请输入被辅导/培训者姓名");
			return;
		}
		if (StringUtil.isEmpty(bean.getTheme())) {
			showToastShort("请选择辅导主题");
			return;
		}
		if (StringUtil.isEmpty(bean.getTraindate())) {
			showToastShort("请输入辅导/培训日期");
			return;
		}
		HttpParam param = new HttpParam("POST");
		param.setUrl(AppConfig.baseURL + "/api/counseling/saveCounseling");
		param.setParam("trainname", bean.getTrainname());
		param.setParam("theme", bean.getTheme());
		param.setParam("themeId", bean.getThemeId());
		param.setParam("themeType", bean.getThemeType());
		param.setParam("shop", bean.getShop());
		param.setParam("storeId", bean.getStoreId());
		param.setParam("appStoreTypeId", bean.getAppStoreTypeId());
		param.setParam("traindate", bean.getTraindate());
		param.setParam("nowcontent", bean.getNowcontent());
		param.setParam("hopecontent", bean.getHopecontent());
		param.setParam("actionpj", bean.getActionpj());
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setNeedShowDialog(true);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object obj) {
				// Removes the user's draft, then finish() closes the screen without going through
				// onBackPressed, so the draft is not written back.
				tutroingInfoDao.tutroDelete(userId);
				Toast.makeText(AddTutoringActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				Toast.makeText(AddTutoringActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
				// Only this exact message sends the user to login and closes every activity. Other
				// failures keep the form, and its content is saved as a draft when the user
				// leaves.
				if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
					startActivity(new Intent(AddTutoringActivity.this, LoginActivity.class));
					finishAll();
				}
			}

			@Override
			public void update(int progress) {
			}
		});
		// Runs the request with a progress dialog, and the result arrives in one of the callbacks
		// above.
		task.execute();
	}
}
