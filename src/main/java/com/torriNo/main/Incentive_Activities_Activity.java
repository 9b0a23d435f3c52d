package com.torriNo.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

/**
 * 激励活动发布: 先选渠道, 再选该渠道下的门店(都在Incentive_Activities_Story_Activity里选)
 */
public class Incentive_Activities_Activity extends CommonActivity implements View.OnClickListener {
	private static final int REQUEST_CHANNEL = 1;
	private static final int REQUEST_STORE = 2;
	private ImageButton ibtnLeft = null;//左侧按钮
	private TextView tvTopTitle = null;//标题
	private Button btnChannel = null;
	private Button btnStore = null;
	private String incentiveActivityId;
	private String channel = "";//选中的渠道

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incentive__activities_);
		incentiveActivityId = getIntent().getStringExtra("incentiveActivityId");
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("发布");
		btnChannel = (Button) findViewById(R.id.btn_incentive_channel);
		btnStore = (Button) findViewById(R.id.btn_incentive_store);
		ibtnLeft.setOnClickListener(this);
		btnChannel.setOnClickListener(this);
		btnStore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			finish();
		} else if (v == btnChannel) {
			Intent intent = new Intent(this, Incentive_Activities_Story_Activity.class);
			intent.putExtra("incentiveActivityId", incentiveActivityId);
			intent.putExtra("name", "选择渠道");
			startActivityForResult(intent, REQUEST_CHANNEL);
		} else if (v == btnStore) {
			if (StringUtil.isEmpty(channel)) {
				showToastShort("请先选择渠道");
				return;
			}
			Intent intent = new Intent(this, Incentive_Activities_Story_Activity.class);
			intent.putExtra("incentiveActivityId", incentiveActivityId);
			intent.putExtra("name", "选择门店");
			intent.putExtra("channel", channel);
			startActivityForResult(intent, REQUEST_STORE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != 102 || data == null) {
			return;
		}
		if (requestCode == REQUEST_CHANNEL) {
			channel = data.getStringExtra("title");
			btnChannel.setText(channel);
			btnStore.setText("选择门店");
		} else if (requestCode == REQUEST_STORE) {
			btnStore.setText(data.getStringExtra("title"));
		}
	}
}
