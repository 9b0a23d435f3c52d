/*
 * Collects a free-text name for an "other" theme and sends it back to the caller with result code
 * -1, the value of Activity.RESULT_OK. The result also carries the themeId it was given and a
 * themeType of "1". It reuses the activity_add_store layout with only the text field and the save
 * button shown. onCreate binds views, then listeners, then reads themeId from the extras.
 */
package com.torriNo.tutoring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

public class TutoringAddThemeActivity extends CommonActivity implements View.OnClickListener {

	private ImageButton ibtnBack = null;
	private TextView tvTitle = null;
	private Button btnSave = null;
	private EditText editText = null;
	private EditText etSearch = null;
	private RefreshListView listView = null;
	
	// 主题ID
	private String themeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_store);
		
		initViews();
		initEvent();
		initData();

	}
	
	/**
	 * 初始化页面
	 */
	private void initViews() {
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnBack.setVisibility(View.VISIBLE);

		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTitle.setText("其它");

		btnSave = (Button) findViewById(R.id.btn_right);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setBackgroundResource(0);
		btnSave.setText("确定");

		editText = (EditText) findViewById(R.id.et_add_store);
		etSearch = (EditText) findViewById(R.id.et_store_search);
		listView = (RefreshListView) findViewById(R.id.list_view);


		editText.setVisibility(View.VISIBLE);

		// The search field and list in the shared layout stay hidden and are never loaded here.
		listView.setVisibility(View.GONE);
		etSearch.setVisibility(View.GONE);
		
	}
	
	private void initEvent() {
		ibtnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no extras themeId stays null; extras without the key give an empty string. Either
		// value is sent back unchanged on save.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 获取主题ID
			themeId = bundle.getString("themeId", "");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnBack) {
			finish();
		}else if (v == btnSave) {
			String name = editText.getText().toString();
			// An empty name keeps the screen open with a prompt instead of returning.
			if (StringUtil.isEmpty(name)) {
				AlertDialogUtil.showDialog(this, "温馨提示", "请输入其它名称");
				return;
			}
			
			// 自动收起软键盘
			InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			
			// The incoming intent is reused as the result, so its original extras come back along
			// with themeName, themeId and the fixed themeType "1".
			Intent intent = getIntent();
			intent.putExtra("themeName", name);
			intent.putExtra("themeId", themeId);
			intent.putExtra("themeType", "1");
			
			setResult(-1, intent);
			finish();
		}
	}

}
