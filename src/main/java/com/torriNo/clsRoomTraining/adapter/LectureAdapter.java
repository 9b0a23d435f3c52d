/*
 * Lists LectureBean rows with a name, employee id, area and checkbox, and reports every change to
 * a box's checked state to a DisplayPublish callback together with the row's name, id and
 * position. The adapter never writes the new state back into the bean; the callback receives it,
 * and the backing list is available through getCon_list.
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
import com.torriNo.clsRoomTraining.models.LectureBean;

import java.util.List;

public class LectureAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 内容数据
	 */
	private List<LectureBean> con_list;
	private DisplayPublish displayPublish;
	public LectureAdapter(Context context, List<LectureBean> con_list) {
		this.context = context;
		this.con_list = con_list;
	}
    
	public void addAll(List<LectureBean> list) {
		if (list != null) {
			con_list.addAll(list);
		}
		this.notifyDataSetChanged();

	}
	public List<LectureBean> getCon_list() {
		return con_list;
	}

	/**
	 * A null list leaves the contents and views unchanged, whereas addAll notifies even when its
	 * list is null.
	 */
	public void replaceAll(List<LectureBean> list) {
		if (list != null) {
			CleanData();
			con_list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	public void CleanData() {
		con_list.clear();
	}
	/**
	 * 接口
	 */
	public interface DisplayPublish{
		public void display(String name, long id , boolean ischeck, int position);
	}
	public void setDisplayPublish(DisplayPublish display){
		displayPublish = display;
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
			holder.tv_class = (TextView) view.findViewById(R.id.tv_class);
			holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.cbox = (CheckBox) view.findViewById(R.id.cbox);
			// The listener is created only once per inflated view, so it cannot capture a
			// position; it reads the row from the checkbox tag that each bind sets.
			holder.cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
					// 行视图会被复用，位置取自当前绑定时记录的tag
					int pos = (Integer) buttonView.getTag();
					displayPublish.display(con_list.get(pos).lname, con_list.get(pos).id, ischecked,pos);
				}
			});
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_class.setText(con_list.get(position).lname);
		// The tag must be set before setChecked because the listener stays attached: when a
		// recycled box changes state here it fires for this row. For example, a view reused for
		// position 5 whose stored flag differs calls display(..., 5). For the same reason,
		// setDisplayPublish must be called before rows are bound.
		holder.cbox.setTag(position);
		holder.cbox.setChecked(con_list.get(position).ischekc);
		holder.tv_id.setText(con_list.get(position).employeeId);
		holder.tv_num.setText(con_list.get(position).areaName);
		return view;
	}

	private class ViewHolder {
		TextView tv_class,tv_id,tv_num;
		CheckBox cbox;
	}
}
