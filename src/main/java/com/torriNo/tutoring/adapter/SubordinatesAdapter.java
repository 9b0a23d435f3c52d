/*
 * Lists subordinates with a name and a code name per row. It is backed by the list passed in,
 * which addAll and replaceAll change in place, so the caller's list changes too and must be
 * mutable. Rows cache their two TextViews in a ViewHolder kept in the view's tag.
 */
package com.torriNo.tutoring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.tutoring.models.SubordinatesListBean;

import java.util.List;

/**
 * 下属列表：每行显示姓名与编号。
 */
public class SubordinatesAdapter extends BaseAdapter {
	private Context context;
	private List<SubordinatesListBean> con_list;

	public SubordinatesAdapter(Context context, List<SubordinatesListBean> con_list) {
		this.context = context;
		this.con_list = con_list;
	}

	/**
	 * Appends a page of rows. A null list adds nothing but still refreshes the view.
	 */
	public void addAll(List<SubordinatesListBean> list) {
		if (list != null) {
			con_list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Swaps in a new list. A null list leaves the current rows in place and skips the refresh.
	 */
	public void replaceAll(List<SubordinatesListBean> list) {
		if (list != null) {
			con_list.clear();
			con_list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 该行下属的 id（删除时使用）
	 */
	public long getUserId(int position) {
		// position must be inside 0 to getCount() minus 1, because get throws otherwise.
		return con_list.get(position).id;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A null view means a new row, so it is inflated and its TextViews are cached. Otherwise
		// the holder set on the view earlier is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_subordinates_list, parent, false);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvCodeName = (TextView) view.findViewById(R.id.tv_code_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SubordinatesListBean bean = con_list.get(position);
		holder.tvName.setText(bean.name);
		holder.tvCodeName.setText(bean.codeName);
		return view;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvCodeName;
	}
}
