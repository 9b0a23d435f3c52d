/*
 * Displays a training session number and a QR code for it. The code encodes the number behind the
 * "renrelinMars:" prefix, while the label shows the bare number. A worker thread writes the QR
 * image to a timestamped JPEG. It then posts message 0 to a main-thread Handler, which loads the
 * bitmap into the ImageView and deletes the file.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.renrelin.frame.activity.BaseActivity;
import com.torriNo.R;
import com.torriNo.utils.QrcodeUtil;
import com.torriNo.utils.Untility;

public class CheckEwCodeActivity extends BaseActivity {
	
	private TextView lectures;
	
	private String type = "";
	private String number;
	private ImageView iv_back;
	private ImageView code;
	private String filePath;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_ewcode);
		initView();
	}
	
	private void initView(){
		lectures=(TextView)findViewById(R.id.lectures);
		Intent intent = this.getIntent();
		if (intent !=null){
			number = intent.getStringExtra("number");
			lectures.setText("授课场次编号："+number);
			// From here on, number holds the prefixed payload that is encoded in the QR code.
			number = "renrelinMars:"+number;
			}
		code =(ImageView)findViewById(R.id.ig_code);
		
		createQR(number);
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void createQR(final String QRCode){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The millisecond timestamp gives each generated image its own file name under the
				// app's root path.
				filePath = Untility.getRootPath(CheckEwCodeActivity.this)+"qr_"+System.currentTimeMillis()+".jpg";
				success = QrcodeUtil.createQRImage(QRCode, 800, 800, null, filePath);
				if(success){
					// Message 0 is only sent when the image was written, so on failure the
					// ImageView stays empty.
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	boolean success=false;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				// The file is decoded into memory first and deleted right after, so no image file
				// stays on disk after display.
				code.setImageBitmap(BitmapFactory.decodeFile(filePath));
				new File(filePath).delete();
			}
		}
	};
}
