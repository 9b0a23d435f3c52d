/*
 * Tapping the select button opens the system image picker. When it returns an image,
 * onActivityResult shows it and calls upload. upload posts the four ids from the launching intent
 * together with the decoded bitmap, and shows a dialog that both callbacks hide.
 */
package com.torriNo.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.utils.CommonActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 确认回执: 从相册选一张回执图片显示出来, 并连同链接带来的活动id、消息类型、对象类型和对象id上传
 */
public class Confirmation_Receipt_Activity extends CommonActivity implements View.OnClickListener {
	/**
	 * Matched in onActivityResult so only this picker's reply is handled.
	 */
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
		// A cancelled pick or missing data does nothing.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			// The image is shown before the upload starts, so it stays on screen whether the
			// upload succeeds or not.
			ivReceipt.setImageURI(data.getData());
			upload(data.getData());
		}
	}

	private void upload(Uri image) {
		HttpParam param = new HttpParam("POST");
		param.setUrl(AppConfig.baseURL + "/api/incentiveActivity/uploadImg");
		// Read from the intent that opened this screen; an absent extra gives null here.
		param.setParam("incentiveActivityId", getIntent().getStringExtra("incentiveActivityId"));
		param.setParam("messageType", getIntent().getStringExtra("messageType"));
		param.setParam("objectType", getIntent().getStringExtra("objectType"));
		param.setParam("objectId", getIntent().getStringExtra("objectId"));
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(image);
			// The decoded bitmap, not the uri, goes in as the image parameter.
			param.setParam("image", BitmapFactory.decodeStream(in));
		} catch (FileNotFoundException e) {
			showToastShort("图片读取失败");
			// Leaving here means no task and no dialog; in is still null, so the finally block has
			// nothing to close.
			return;
		} finally {
			// Runs on both the normal path and the early return, after decoding has read the
			// stream.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void update(int per) {
			}

			@Override
			public void success(Object result) {
				hideDialog();
				showToastShort("上传成功");
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				hideDialog();
				// Login-invalid errors are left to isLoginInvalid; only other errors show their
				// message.
				if (!isLoginInvalid(e)) {
					showToastShort(e.getErrorMessage());
				}
			}
		});
		// The dialog opens before execute, so it is up before either callback can hide it.
		showUploadDialog();
		task.execute();
	}
}
