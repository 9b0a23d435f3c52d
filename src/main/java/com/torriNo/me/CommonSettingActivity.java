/*
 * Settings screen that links to password, notification, account-switch, share-app and identity
 * pages, and offers cache clearing and logout. The auto-load-course toggle is stored under a
 * per-user preference key built in onCreate. The toggle is read in initViews and written by
 * back(), which both the title-bar button and the back key reach. Logout calls the server, and
 * whatever the outcome, clears the stored session values. It then opens LoginActivity, finishes
 * PersonalCenterActivity and closes all activities.
 */
package com.torriNo.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cn.zendalio.cyberwayframework2_0.classes.manager.ActivityTask;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.FileUtils;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.personcenter.activity.PersonalCenterActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.utils.VersionUtils;

import java.io.File;

/**
 * 
 * 通用设置Activity
 * 
 */
public class CommonSettingActivity extends CommonActivity implements
		View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private ImageButton ibtnLeft = null;

	/**
	 * Title
	 */
	private TextView tvTitle = null;

	/**
	 * 修改密码
	 */
	private LinearLayout llResetPwd;

	/**
	 * 功能通知
	 */
	private LinearLayout llFunMsg;

	/**
	 * 修改支付密码
	 */
	private LinearLayout ll_common_setting_pwd1;
	/**
	 * 身份验证页面
	 */
	private LinearLayout ll_common_setting_pwd2;
	/**
	 * 修改身份证信息
	 */
	private LinearLayout ll_common_setting_pwd3;

	/**
	 * 切换账号
	 */
	private LinearLayout ll_switch_accounts;

	/**
	 * 清空缓存
	 */
	private LinearLayout ll_clean_cache;

	/**
	 * 退出按钮
	 */
	private Button btnLogout;

	/**
	 * 自动加载课程按钮
	 */
	private ToggleButton tbButton = null;

	/**
	 * 是否自动加载课程
	 */
	private String isAutoLoadCourse = "";

	/**
	 * 分享APP入口
	 */
	private LinearLayout ll_share_app;
	/**
	 * 显示版本号
	 */
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_setting);

		// Builds a key unique to the logged-in user. For example, userId "42" gives
		// "42isAutoLoadCourse"; with no stored userId the key is just "isAutoLoadCourse".
		isAutoLoadCourse = sharedPreferences.getString("userId", "")
				+ "isAutoLoadCourse";

		initViews();
		initEvents();
	}

	private void initViews() {

		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(VersionUtils.getVersionName(this));
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTitle.setText("通用设置");

		llResetPwd = (LinearLayout) findViewById(R.id.ll_common_setting_pwd);
		llFunMsg = (LinearLayout) findViewById(R.id.ll_common_setting_msg);
		ll_common_setting_pwd1 = (LinearLayout) findViewById(R.id.ll_common_setting_pwd1);
		ll_common_setting_pwd2 = (LinearLayout) findViewById(R.id.ll_common_setting_pwd2);
		ll_common_setting_pwd3 = (LinearLayout) findViewById(R.id.ll_common_setting_pwd3);
		ll_share_app = (LinearLayout) findViewById(R.id.ll_share_app);
		ll_share_app.setOnClickListener(this);

		ll_switch_accounts = (LinearLayout) findViewById(R.id.ll_switch_accounts);
		ll_clean_cache = (LinearLayout) findViewById(R.id.ll_clean_cache);

		tbButton = (ToggleButton) findViewById(R.id.tb_common_setting);
		btnLogout = (Button) findViewById(R.id.btn_witch_account_logout);

		// A user with no saved choice sees the toggle off.
		tbButton.setChecked(sharedPreferences
				.getBoolean(isAutoLoadCourse, false));
	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		llResetPwd.setOnClickListener(this);
		llFunMsg.setOnClickListener(this);
		ll_switch_accounts.setOnClickListener(this);
		ll_clean_cache.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		ll_common_setting_pwd1.setOnClickListener(this);
		ll_common_setting_pwd2.setOnClickListener(this);
		ll_common_setting_pwd3.setOnClickListener(this);
	}

	/**
	 * Starts the given activity with no extras, leaving this screen on the back stack.
	 */
	private void intent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity. This works because each listener was registered on these
		// exact view instances in initViews and initEvents.
		if (v == ibtnLeft) {
			back();
		} else if (v == llResetPwd) {
			/**
			 * 重置密码
			 */
			intent(ResetPwdActivity.class);
		} else if (v == llFunMsg) {
			/**
			 * 功能通知
			 */
			intent(FunctionMessageActivity.class);
		} else if (v == ll_switch_accounts) {
			/**
			 * 切换账号
			 */
			intent(SwitchAccountActivity.class);
		} else if (v == ll_clean_cache) {
			/**
			 * 清空缓存
			 */
			show_clean_dialog();

		} else if (v == btnLogout) {
			/**
			 * 退出
			 */
			exitUser();

		} else if (v == ll_share_app) {

			startActivity(new Intent(this, ShareAppActivity.class));

		} else if (v == ll_common_setting_pwd1) {

			intent(ResetPayPwdActivity.class);

		} else if (v == ll_common_setting_pwd2) {
			Bundle bundle = new Bundle();
			// The verification web page gets flag=false and the stored access token in its query
			// string.
			bundle.putString("url",AppConfig.baseURL + "vue/index.html#/verification"+"?flag=false&token="+SharedPreferUtil.getString("TorriNo", "access_token"));
			JumpActivityUtil.Jump(CommonSettingActivity.this, WebViewActivity.class, bundle);
		}else if (v == ll_common_setting_pwd3) {
			// Status 0 blocks editing identity details while a review is pending. Any other status
			// opens IdentityActivity in "changeuserinfo" mode.
			if (CustomApplication.shareCourseUserVerifyStatus == 0){
				Toast.makeText(this,"身份认证状态在审核中，不允许修改",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, IdentityActivity.class);
			intent.putExtra("flag", "changeuserinfo");
			startActivity(intent);
		}
	}

	/**
	 * 返回处理事件
	 */
	private void back() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes synchronously, so the toggle value is stored before finish runs.
		editor.putBoolean(isAutoLoadCourse, tbButton.isChecked());
		editor.commit();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// back() runs after the default handling, so pressing the back key also saves the toggle
		// state.
		back();
	}

	/**
	 * Descripton:显示清除缓存对话框
	 * 
	 * @return void
	 */
	private void show_clean_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("是否清除缓存?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearCache();
					}
				});

		// A null listener means "取消" only dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Descripton:清除缓存
	 * 
	 * @return void
	 */
	private void clearCache() {
		/**
		 * 清空缓存中保存的下载信息
		 */
		DownLoadManage downloadManage = DownLoadManage.getInstance(this,
				"com.torriNo.dbUtil.DBHelper");
		// Empties the download list held by the manager, which is obtained with the database
		// helper class name.
		downloadManage.getDownLoadList().clear();

		/**
		 * 清空缓存的文件资料
		 */
		File dirrectory = new File(DownLoadManage.downLoadPath);
		// Deletes the downloaded files under the manager's download path. The success toast is
		// shown without checking the result.
		FileUtils.delAllFile(dirrectory);

		ToastUtils.showShort("清理缓存成功!");
	}

	/**
	 * Descripton:用户退出
	 * 
	 * @return void
	 */
	private void exitUser() {
		HttpParam remoteParam = new HttpParam("GET");
		remoteParam.setLoadLocal(true);
		remoteParam.setUrl(AppConfig.baseURL + "/api/loginMgt/logout");

		// The response is mapped to UserInfoModel, but neither callback reads it.
		ModelTask httpRequestTask = new ModelTask(remoteParam,
				CommonSettingActivity.this, UserInfoModel.class, 2);
		httpRequestTask
				.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

					@Override
					public void update(int progress) {
					}

					@Override
					public void success(Object result) {
						// Success and failure both lead to a local logout, so the user is signed
						// out even when the server call fails.
						exitJumpLogin();
					}

					@Override
					public void fail(BaseTask.RemoteTaskException exception) {
						exitJumpLogin();
					}
				});

		httpRequestTask.setNeedShowDialog(true);
		httpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 退出登录
	 */
	private void exitJumpLogin() {
		// Resets stored question state and session values, including the access token and login
		// time, to false or empty strings.
		SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
		SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
		SharedPreferUtil.setString("TorriNo", "question_content", "");
		SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
		SharedPreferUtil.setString("TorriNo", "question_path", "");
		SharedPreferUtil.setString("TorriNo", "login_time", "");
		SharedPreferUtil.setString("TorriNo", "access_token", "");
		SharedPreferUtil.setString("TorriNo", "alias", "");

		/**
         *  退出，休眠500毫秒
		 */
		try {
			// Blocks the calling thread for 500 ms before the login screen opens. An interruption
			// is swallowed and the logout continues.
			Thread.sleep(500);
		} catch (Exception e) {

		}

		// LoginActivity is started before the other screens are finished, including the personal
		// centre and this one via finishAll.
		startActivity(new Intent(this, LoginActivity.class));
		/**
		 * 结束主页面
		 */
		ActivityTask.getInstance().finishActivity(PersonalCenterActivity.class);

		finishAll();
	}
}
