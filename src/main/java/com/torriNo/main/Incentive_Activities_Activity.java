/*
 * A three-step flow: pick a channel, then a store under it, then publish. Both picks open
 * Incentive_Activities_Story_Activity for a result, and onActivityResult stores the returned title
 * in channel or store according to the request code. Choosing a channel clears the store, so a
 * store chosen under an earlier channel is dropped before publish, which checks only store.
 */
package com.torriNo.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.utils.CommonActivity;

/**
 * 激励活动发布: 先选渠道, 再选该渠道下的门店(都在Incentive_Activities_Story_Activity里选), 然后发布
 */
public class Incentive_Activities_Activity extends CommonActivity implements View.OnClickListener {
	/**
	 * The request codes tell the two picks apart, since both open the same activity.
	 */
	private static final int REQUEST_CHANNEL = 1;
	private static final int REQUEST_STORE = 2;
	private ImageButton ibtnLeft = null;//左侧按钮
	private TextView tvTopTitle = null;//标题
	private Button btnChannel = null;
	private Button btnStore = null;
	private Button btnPublish = null;
	/**
	 * Read once in onCreate and passed on to both pickers and to publish.
	 */
	private String incentiveActivityId;
	private String type;//链接带来的类型
	/**
	 * Stays empty until a channel result arrives; the store button checks it.
	 */
	private String channel = "";//选中的渠道
	/**
	 * Cleared on each new channel; publish needs it non-empty.
	 */
	private String store = "";//选中的门店

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incentive__activities_);
		incentiveActivityId = getIntent().getStringExtra("incentiveActivityId");
		type = getIntent().getStringExtra("type");
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("发布");
		btnChannel = (Button) findViewById(R.id.btn_incentive_channel);
		btnStore = (Button) findViewById(R.id.btn_incentive_store);
		btnPublish = (Button) findViewById(R.id.btn_incentive_publish);
		ibtnLeft.setOnClickListener(this);
		btnChannel.setOnClickListener(this);
		btnStore.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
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
			// The store picker also gets the chosen channel; the channel picker does not.
			intent.putExtra("channel", channel);
			startActivityForResult(intent, REQUEST_STORE);
		} else if (v == btnPublish) {
			if (StringUtil.isEmpty(store)) {
				showToastShort("请先选择门店");
				return;
			}
			publish();
		}
	}

	/**
	 * 发布: 活动id, 类型, 选中的渠道和门店
	 */
	private void publish() {
		HttpParam hp = new HttpParam("POST");
		hp.setUrl(AppConfig.baseURL + "/api/incentiveActivity/goPublish");
		hp.setParam("incentiveActivityId", incentiveActivityId);
		hp.setParam("type", type);
		hp.setParam("channel", channel);
		hp.setParam("store", store);
		ModelTask task = new ModelTask(hp, this, null, 3);
		// The dialog is requested from the task; the callbacks below do not hide one themselves.
		task.setNeedShowDialog(true);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				showToastShort("发布成功");
				// Only success closes the screen; on failure the choices stay for another try.
				finish();
			}

			@Override
			public void update(int per) {
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (!isLoginInvalid(e)) {
					showToastShort(e.getErrorMessage());
				}
			}
		});
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 102 with data counts; any other reply, such as a back press from the
		// picker, keeps the current choices.
		if (resultCode != 102 || data == null) {
			return;
		}
		if (requestCode == REQUEST_CHANNEL) {
			channel = data.getStringExtra("title");
			btnChannel.setText(channel);
			// Reset together with the button label so a store from the old channel cannot be
			// published.
			store = "";
			btnStore.setText("选择门店");
		} else if (requestCode == REQUEST_STORE) {
			store = data.getStringExtra("title");
			btnStore.setText(store);
		}
	}
}
