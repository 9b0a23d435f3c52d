/*
 * Shows reading items handed over by the launching activity: the title comes from the "title"
 * extra and the items from the serializable "read_list" extra. The items are copied into a local
 * list that backs a ReadingListAdapter, and the back button closes the screen.
 */
package com.torriNo.clsRoomTraining;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.clsRoomTraining.adapter.ReadingListAdapter;
import com.torriNo.clsRoomTraining.models.ReadingModel;
import com.torriNo.utils.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读列表
 */
public class ReadingListActivity extends CommonActivity implements View.OnClickListener {

	private ImageButton ibtnBack = null;
	private TextView tvTitle = null;
	private ListView lvw_list = null;
	private List<ReadingModel> data_list;
	private ReadingListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading_list);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnBack.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		lvw_list = (ListView) findViewById(R.id.lvw_list);
	}

	private void initEvent() {
		ibtnBack.setOnClickListener(this);
	}

	private void initData() {
		try {
			data_list = new ArrayList<ReadingModel>();
			String title = getIntent().getStringExtra("title");
			tvTitle.setText(title);
			@SuppressWarnings("unchecked")
			List<ReadingModel> read_list = (List<ReadingModel>) getIntent().getSerializableExtra("read_list");
			// A missing or empty extra leaves the list empty, so the adapter is still set and the
			// screen shows no items.
			if (read_list != null && read_list.size() > 0) {
				data_list.addAll(read_list);
			}
			adapter = new ReadingListAdapter(this, data_list);
			lvw_list.setAdapter(adapter);

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left top-bar button has a listener, so this is the sole click handled.
		if (v.getId() == R.id.ibtn_left) {
			this.finish();
		}
	}

}
