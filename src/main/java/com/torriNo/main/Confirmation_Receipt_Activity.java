package com.torriNo.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

/**
 * 确认回执: 从相册选一张回执图片显示出来
 */
public class Confirmation_Receipt_Activity extends CommonActivity implements View.OnClickListener {
	private static final int REQUEST_IMAGE = 1;
	private ImageButton ibtnLeft = null;//左侧按钮
	private TextView tvTopTitle = null;//标题
	private ImageView ivReceipt = null;
	private Button btnSelect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation__receipt_);
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("确认回执");
		ivReceipt = (ImageView) findViewById(R.id.iv_receipt);
		btnSelect = (Button) findViewById(R.id.btn_receipt_select);
		ibtnLeft.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			finish();
		} else if (v == btnSelect) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			ivReceipt.setImageURI(data.getData());
		}
	}
}
