/*
 * Shows a list of ChooseBean rows, each with a label and a checkbox, and keeps each row's checked
 * state in a static map keyed by row position so that the state survives view recycling. getView
 * restores each box from that map. When the user toggles a box, the map is updated and the
 * registered ChooseClassType is called: getClassType on check and displayClassType on uncheck. A
 * callback must be registered before any box is toggled. Because the map is static, all adapter
 * instances share it, and since it is keyed by position rather than by item, replaceAll and
 * CleanData leave it untouched.
 */
package com.torriNo.clsRoomTraining.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.ChooseBean;

import java.util.HashMap;
import java.util.List;

public class ChooseAdapter extends BaseAdapter {
	/**
	 * 用于记录每个位置的CheckBox选中状态
	 */
	public static HashMap<Integer, Boolean> listCheck = new HashMap<Integer, Boolean>();
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 内容数据
	 */
	private List<ChooseBean> con_list;
	
	private static boolean checks[];  
	
	public ChooseAdapter(Context context, List<ChooseBean> con_list) {
		this.context = context;
		this.con_list = con_list;
		checks = new boolean[con_list.size()]; 
	}
    
	public void addAll(List<ChooseBean> list) {
		if (list != null) {
			con_list.addAll(list);
		}
		this.notifyDataSetChanged();

	}
	public void replaceAll(List<ChooseBean> list) {
		if (list != null) {
			CleanData();
			con_list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	public boolean isChoose;
	ChooseClassType chooseClassType;
	/**
	 * setOnChoose and setOnDisplayChoose assign the same field, so whichever is called last
	 * supplies both callbacks.
	 */
	public void setOnChoose(ChooseClassType type){
		chooseClassType = type;
	}
	public void setOnDisplayChoose(ChooseClassType type){
		chooseClassType = type;
	}
	/**
	 * 接口
	 */
	public interface ChooseClassType{
		public void getClassType(TextView tvView, int position, CheckBox cbox);
		public void displayClassType(TextView tvView, int position, CheckBox cbox);
	}
	/**
	 * Only empties the list and does not notify; replaceAll notifies afterwards, but any other
	 * caller must call notifyDataSetChanged itself.
	 */
	public void CleanData() {
		con_list.clear();
	}
	@Override
	public int getCount() {
		return con_list.size();
	}

	@Override
	public Object getItem(int position) {
		return con_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_choose_item, null);
			holder.tvClass = (TextView) view.findViewById(R.id.tv_class);
			holder.cbox = (CheckBox) view.findViewById(R.id.cbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ChooseBean classBean = con_list.get(position);
		if (classBean != null) {
			holder.tvClass.setText(con_list.get(position).courseType+"");
			
			// Positions with no entry show the checkbox unchecked.
			holder.cbox.setOnCheckedChangeListener(null);
			// The listener was detached just above so that restoring the box here does not fire
			// the listener still bound to the row this recycled view showed before.
			if (listCheck.containsKey(position)) {
				if (listCheck.get(position)) {
					holder.cbox.setChecked(listCheck.get(position));
				} else {
					holder.cbox.setChecked(listCheck.get(position));
				}
			} else {
				holder.cbox.setChecked(false);
			}

			final ViewHolder holder2 = holder;
			holder.cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						listCheck.put(position, true);
						chooseClassType.getClassType(holder2.tvClass,position,holder2.cbox);
					} else {// 否则清除
						listCheck.put(position, false);
						chooseClassType.displayClassType(holder2.tvClass,position,holder2.cbox);
					}
				}
			});
		}
		
		return view;
	}

	private class ViewHolder {
		TextView tvClass;
		CheckBox cbox;
	}
}
