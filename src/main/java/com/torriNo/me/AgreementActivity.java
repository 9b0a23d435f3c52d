/*
 * Shows an agreement as HTML in a WebView and records the user's acceptance with the server.
 * onCreate binds the views, and initView loads the agreement text held in
 * CustomApplication.agreement. initData then reads the intent extras; when the flag is "activity"
 * it fetches the text from the server and replaces it. Accepting requires the checkbox to be
 * ticked. If the flag's identity status is not 1, the user goes to IdentityActivity first;
 * otherwise toCommitAgree posts the acceptance, sets the matching CustomApplication status to 1
 * and returns result 1. The layout is made visible at once, or only after a notice dialog is
 * confirmed.
 */
package com.torriNo.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.SharedPreferUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 补充协议
 */
public class AgreementActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * 左按钮
	 */
	private ImageView ibtnLeft;

	/**
	 * 标题
	 */
	private TextView tvTopTitle;

	private WebView webView;

	/**
	 * 不同意
	 */
	private Button cancle;

	/**
	 * 同意
	 */
	private Button submit;

	/**
	 * 是否同意协议
	 */
	private boolean agree;

	/**
	 * 入口来源
	 */
	private int from;

	/**
	 * 入口为1时隐藏的文字
	 */
	private TextView bg;

	/**
	 * 是否阅读
	 */
	private CheckBox checkBox;

	private String flag = null;

	private String id = null;

	ConstraintLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// The layout is looked up before initView and initData run, so both visibility branches
		// below can show it.
		layout = findViewById(R.id.layout);
		initView();
		initData();
		// Status 99 delays showing the agreement until the notice dialog's confirm button is
		// pressed. Any other value shows it straight away.
		if (CustomApplication.shareCourseUserVerifyStatus == 99){
			new AlertDialog.Builder(this)
					 .setTitle("提示")
					 .setMessage("根据国家法律法规要求，需要签署以下协议，并同意使用身份证信息，才能领取红包（身份证信息只需上传一次，" +
								"并通过验证即可，以后参加学吧内活动无需再次上传，我们将保证所有信息的安全）"
							 + " "
							 + "身份证上传后，将在3个工作日内反馈认证情况，请到“激励活动”模块-“活动盒子”中查收认证信息。"
							 + " "
							 + "认证通过后，请回到原课程学习/分享区红包界面查收红包，红包出现后不会消失")
					 .setPositiveButton("确认", new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
							 layout.setVisibility(View.VISIBLE);
						 }
					 }).show();
		}else {
			layout.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		if (getIntent() != null) {
			// Every extra falls back when absent: false, 0 and null. A null flag matches none of
			// the string checks below.
			agree = getIntent().getBooleanExtra("agree", false);
			from = getIntent().getIntExtra("from", 0);
			flag = getIntent().getStringExtra("flag");
			id = getIntent().getStringExtra("id");
		}
		// Entry source 1 is read-only: the text, both buttons and the checkbox are hidden, so only
		// the title-bar back button remains.
		if (from == 1) {
			bg.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		}

		// Only the "activity" flag fetches the text remotely. Other flags keep the text loaded
		// from CustomApplication.agreement in initView.
		if ("activity".equals(flag)) {
			workAgreement("activity");
		}
	}

	private void workAgreement(String sourceType) {
		String accessToken = SharedPreferUtil.getString("TorriNo", "access_token");
		HttpParam remoteParam = new HttpParam("GET");
		remoteParam.setLoadLocal(true);
		// The parameters travel in the query string of this GET. sourceType is also set as a param
		// below.
		remoteParam.setUrl(AppConfig.baseURL + "/api/agreement/workAgreement" + "?token=" + accessToken + "&sourceType=" + sourceType + "&sourceId=" + id);
		remoteParam.setParam("sourceType", sourceType);
		ModelTask httpTask = new ModelTask(remoteParam,
				AgreementActivity.this, null, 3);
		httpTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int progress) {

			}

			@Override
			public void success(Object result) {
				try {
					// The response must look like {"obj":{"agreement":"<html>"}}. A missing key
					// throws JSONException and ends in the toast below.
					JSONObject commitObject = new JSONObject(result.toString()).getJSONObject("obj");
					webView.loadData(commitObject.getString("agreement"),
							"text/html; charset=UTF-8", null);

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),
							"协议加载失败", Toast.LENGTH_SHORT).show();
				}

			}

			// Failure is ignored, so the text already loaded by initView stays on screen.
			@Override
			public void fail(BaseTask.RemoteTaskException exception) {

			}
		});
		// Runs on the shared thread pool, so it does not queue behind other AsyncTasks on the
		// serial executor.
		httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button) {
			/**
			 * 取消补充协议
			 */
			finish();
		} else if (v.getId() == R.id.button2) {
			/**
			 * 确定补充协议
			 */
			if (!checkBox.isChecked()) {
				Toast.makeText(this, "请同意本协议", Toast.LENGTH_SHORT).show();
				return;
			}
			// Each of the three flags checks its own verify status. Any value other than 1 routes
			// through IdentityActivity first. "studyMap" and other flags skip this and commit
			// directly.
			if (("course".equals(flag))
					&& CustomApplication.courseUserVerifyStatus != 1) {
				Intent intent = new Intent(this, IdentityActivity.class);
				intent.putExtra("agree", true);
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				// Request code 1 pairs with onActivityResult, which closes this screen when the
				// identity page returns result code 1.
				startActivityForResult(intent, 1);
			} else if (("share".equals(flag))
					&& CustomApplication.shareCourseUserVerifyStatus != 1) {
				Intent intent = new Intent(this, IdentityActivity.class);
				intent.putExtra("agree", true);
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			} else if ("activity".equals(flag) && CustomApplication.activityUserVerifyStatus != 1) {
				Intent intent = new Intent(this, IdentityActivity.class);
				intent.putExtra("agree", true);
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			} else {
				toCommitAgree();
			}
		} else if (v.getId() == R.id.ibtn_left) {
			finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves the agreement open, so the user can try accepting again.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	};

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		cancle = (Button) findViewById(R.id.button);
		cancle.setOnClickListener(this);
		submit = (Button) findViewById(R.id.button2);
		submit.setOnClickListener(this);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("劳务协议");
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setOnClickListener(this);
		ibtnLeft.setVisibility(View.VISIBLE);
		checkBox = (CheckBox) findViewById(R.id.checkBox2);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		String content = CustomApplication.agreement;
		// Both a null value and the literal text "null" become an empty page instead of showing
		// the word null.
		if (CustomApplication.agreement == null
				|| "null".equals(CustomApplication.agreement)) {
			content = "";
		}
		webView.loadData(content, "text/html; charset=UTF-8", null);
		// bg must be bound here because initData, called right after initView, hides it for entry
		// source 1.
		bg = (TextView) findViewById(R.id.textView20);
	}

	private void toCommitAgree() {
		String accessToken = SharedPreferUtil.getString("TorriNo", "access_token");
		HttpParam remoteParam = new HttpParam("POST");
		remoteParam.setUrl(AppConfig.baseURL + "/api/agreement/saveUserAgreement");
		remoteParam.setParam("token", accessToken);
		remoteParam.setParam("sourceType", flag);
		remoteParam.setParam("sourceId", id);
		remoteParam.setParam("status", "true");
		remoteParam.setLoadLocal(true);
		ModelTask httpTask = new ModelTask(remoteParam,
				this, null, 3);
		httpTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int progress) {

			}

			@Override
			public void success(Object result) {
				// Only the status for the current flag is marked accepted. An unknown flag still
				// reaches setResult(1) and closes.
				if ("course".equals(flag)) {
					CustomApplication.courseAgreementStatus = 1;
				} else if ("studyMap".equals(flag)) {
					CustomApplication.studyMapCourseAgreementStatus = 1;
				} else if ("share".equals(flag)) {
					CustomApplication.shareCourseAgreementStatus = 1;
				} else if ("activity".equals(flag)) {
					CustomApplication.activityAgreementStatus = 1;
				}
				// Result code 1 tells the caller that acceptance was saved.
				setResult(1);
				finish();
			}

			@Override
			public void fail(BaseTask.RemoteTaskException exception) {
				// On failure the server's message is shown and the screen stays open, so the user
				// can press accept again.
				Toast.makeText(getApplicationContext(),
						exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		httpTask.setNeedShowDialog(true);
		httpTask.execute();
	}
}
