/*
 * Binds LectureListBean rows to an item showing title, plan number, address, course name, dates
 * and status, with three buttons. The publish button's label and action depend on isPublish:
 * published rows call DisplayPublish.display directly, while unpublished rows ask for confirmation
 * and then call publish, both passing appMasterPlanId. The other two buttons open
 * CheckEwCodeActivity with the plan number or JobSettingActivity with the plan id.
 * setDisplayPublish must be called before any publish button is clicked.
 */
package com.torriNo.clsRoomTraining.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.CheckEwCodeActivity;
import com.torriNo.clsRoomTraining.activity.JobSettingActivity;
import com.torriNo.clsRoomTraining.models.LectureListBean;

import java.util.List;

public class LectureListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 内容数据
	 */
	private List<LectureListBean> con_list;
	DisplayPublish displayPublish;
	public LectureListAdapter(Context context, List<LectureListBean> con_list) {
		this.context = context;
		this.con_list = con_list;
	}
    
	public void addAll(List<LectureListBean> list) {
		if (list != null) {
			con_list.addAll(list);
		}
		this.notifyDataSetChanged();

	}
	/**
	 * A null list is ignored and causes no refresh; a non-null list replaces the whole contents
	 * and redraws.
	 */
	public void replaceAll(List<LectureListBean> list) {
		if (list != null) {
			CleanData();
			con_list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Does not notify observers, so callers other than replaceAll must refresh the list
	 * themselves.
	 */
	public void CleanData() {
		con_list.clear();
	}
	/**
	 * 接口
	 */
	public interface DisplayPublish{
		public void display(long appMasterPlanId);
		public void publish(long appMasterPlanId);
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
			view = LayoutInflater.from(context).inflate(R.layout.list_lecture_item, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
			holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			holder.tvClassName = (TextView) view.findViewById(R.id.tv_class_name);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.btnCheckCode = (Button) view.findViewById(R.id.btn_check_code);
			holder.btnJobManagement = (Button) view.findViewById(R.id.btn_job_management);
			holder.btnDisplayPublish = (Button) view.findViewById(R.id.btn_display_publish);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Click listeners are reassigned on every bind rather than once per view, so each one
		// captures this row's bean and a recycled view never acts on the row it showed before.
		final LectureListBean bean = con_list.get(position);
		if (bean != null) {
			holder.tvTitle.setText(bean.appMasterPlanName);
			holder.tvNumber.setText("授课场次编号："+bean.appMasterPlanNum);
			holder.tvAddress.setText(" 培训地点："+bean.address);
			// appCourse must be non-null here, since its name is read without a check.
			holder.tvClassName.setText("课程名称："+bean.appCourse.name);
			holder.tvTime.setText("培训时间："+bean.startDate+"至"+bean.endDate);
			if (bean.isPublish) {
				holder.btnDisplayPublish.setText("取消发布");
				holder.btnDisplayPublish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						displayPublish.display(bean.appMasterPlanId);
					}
				});
				// Status text is set only for published rows and only for type 0, 1 or 2 (not
				// started, in progress, completed). Any other type leaves whatever text the
				// recycled view already held.
				if (bean.type==0) {
					holder.tvStatus.setText("未开始");
				} else if (bean.type==1) {
					holder.tvStatus.setText("进行中");
				} else if (bean.type==2) {
					holder.tvStatus.setText("已完成");
				}
			} else {
				holder.btnDisplayPublish.setText("发布");
				holder.btnDisplayPublish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Publishing goes through a confirm dialog. The negative button has no
						// listener, so cancelling only closes the dialog and publish is not
						// called.
						new AlertDialog.Builder(context).setTitle("提示").setMessage("确定发布吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								displayPublish.publish(bean.appMasterPlanId);
							}
						}).setNegativeButton("取消", null).show();
					}
				});
				// Unpublished rows show an empty status.
				holder.tvStatus.setText("");
			}
		}
		holder.btnCheckCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CheckEwCodeActivity.class);
				intent.putExtra("number", bean.appMasterPlanNum);
				context.startActivity(intent);
			}
		});
		holder.btnJobManagement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,JobSettingActivity.class);
				// The id is sent as a String extra, so plan id 42 arrives as "42" and the
				// receiving activity has to read it with getStringExtra.
				intent.putExtra("appMasterPlanId", String.valueOf(bean.appMasterPlanId));
				context.startActivity(intent);
			}
		});
		return view;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvStatus;
		TextView tvNumber;
		TextView tvAddress;
		TextView tvClassName;
		TextView tvTime;
		Button btnCheckCode;
		Button btnJobManagement;
		Button btnDisplayPublish;
	}
}
