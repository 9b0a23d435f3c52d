/*
 * Base activity that passes itself to ActivityHistory.add in onCreate and to
 * ActivityHistory.remove in onDestroy. It also offers a short toast helper and paging fields.
 */
package com.renrelin.frame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 描述：Activity基类，创建时加入ActivityHistory，销毁时移除
 */
public class BaseActivity extends Activity {
	protected int pageIndex = 1;	//当前页
	/**
	 * Default rows per page for subclasses; pageIndex starts at 1.
	 */
	protected int PAGE_SIZE = 10;	//每页数据的行数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHistory.add(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy runs.
		ActivityHistory.remove(this);
		super.onDestroy();
	}

	protected void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭所有activity
	 */
	public void finishAll() {
		ActivityHistory.removeAll();
	}
}
