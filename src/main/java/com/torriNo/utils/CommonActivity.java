/*
 * Base Activity that sets up shared state for screens and offers helpers for login expiry, the
 * soft keyboard and a progress dialog. onCreate must run before the dialog helpers, because it
 * creates the ProgressAlertUtil they use, and it also opens the shared preferences handle.
 */
package com.torriNo.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;

public class CommonActivity extends BaseActivity{
	protected CustomApplication application = null;
	protected SharedPreferences sharedPreferences = null;
	protected ProgressAlertUtil progressAlertUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=CustomApplication.getInstance();
		sharedPreferences = this.getSharedPreferences("TorriNo", MODE_PRIVATE);
		// Paging defaults inherited from BaseActivity: start at page 1, with ten items per page.
		this.pageIndex = 1;
		this.PAGE_SIZE = 10;
		progressAlertUtil = new ProgressAlertUtil(this);
	}

	/**
	 * Returns true only when the error code is "-1". It then clears the activity stack, resets the
	 * stored question and login values in the TorriNo preferences and opens the login screen, so
	 * the caller knows the failure was already handled.
	 */
	protected boolean isLoginInvalid(BaseTask.RemoteTaskException exception) {
		if ("-1".equals(exception.getErrorCode())) {
			ActivityHistory.removeAll();
			SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
			SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
			SharedPreferUtil.setString("TorriNo", "question_content", "");
			SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
			SharedPreferUtil.setString("TorriNo", "question_path", "");
			SharedPreferUtil.setString("TorriNo", "login_time", "");
			SharedPreferUtil.setString("TorriNo", "access_token", "");
			SharedPreferUtil.setString("TorriNo", "alias", "");
			this.startActivity(new Intent(CommonActivity.this, LoginActivity.class));
			return true;
		} else {
			return false;
		}
	}

	protected void hideSoftInput(View view) {
		InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void showSoftInput(View view) {
		InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		methodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * setUpload picks loading or upload mode before the shared dialog is shown.
	 */
	protected void showLoadingDialog() {
		progressAlertUtil.setUpload(false);
		progressAlertUtil.showDialog();
	}

	protected void showUploadDialog() {
		progressAlertUtil.setUpload(true);
		progressAlertUtil.showDialog();
	}

	protected void showProgress(int progress) {
		progressAlertUtil.updateProgressValue(progress);
	}

	protected void hideDialog() {
		progressAlertUtil.dismissDialog();
	}
}
