/*
 * Binds each exam record to a list row showing its settings, its attempt counts and an expandable
 * list of past attempts. A tap leads either to a toast or to a web page, whose address is
 * AppConfig.baseURL plus the item's clickUrl. The adapter keeps one list reference: refreshData
 * swaps it, addData appends to it, and every bind reads row data from it by position. Each item
 * keeps its own expansion state in isShow. The row toggle flips that flag, then
 * notifyDataSetChanged redraws the rows.
 */
package com.torriNo.examrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.examrecord.bean.ExamRecodeList;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.ToastUtils;

import java.util.List;

public class ExamRecordAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied. getCount and getItem need it to be non-null.
	 */
	private List<ExamRecodeList> mList;
	private Context mContext;
	
	
	public ExamRecordAdapter(Context mContext,List<ExamRecodeList> mList) {
		this.mContext=mContext;
		this.mList=mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than any field of the
		// record.
		return position;
	}
	public void refreshData(List<ExamRecodeList> mListLoad) {
		// The old list is emptied before the reference moves, so any other holder of that list
		// object sees it cleared. From then on the adapter uses the caller's list directly.
		if(mList!=null){
			mList.clear();
		}
		mList=mListLoad;
		notifyDataSetChanged();
	}
	public void addData(List<ExamRecodeList> mListLoad) {
		// New items are appended to whichever list refreshData last installed, so that list must
		// accept addAll.
		this.mList.addAll(mListLoad);
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A fresh row is inflated and its child views are looked up once. A recycled row reuses
		// the HolderView stored in its tag.
		if(null==convertView){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.exam_record_item, null);
			holderView=new HolderView();
			holderView.ll_record_add=(LinearLayout)convertView.findViewById(R.id.ll_record_add);
			holderView.tvw_name=(TextView)convertView.findViewById(R.id.tvw_name);
			holderView.tv_total_score=(TextView)convertView.findViewById(R.id.tv_total_score);
			holderView.tv_comple_time=(TextView)convertView.findViewById(R.id.tv_comple_time);
			holderView.tv_exam_time=(TextView)convertView.findViewById(R.id.tv_exam_time);
			holderView.tv_exam_number=(TextView)convertView.findViewById(R.id.tv_exam_number);
			holderView.tv_exam_standard=(TextView)convertView.findViewById(R.id.tv_exam_standard);
			holderView.tv_exam_can_number=(TextView)convertView.findViewById(R.id.tv_exam_can_number);
			holderView.tv_exam_start=(TextView)convertView.findViewById(R.id.tv_exam_start);
			holderView.tv_exam_end=(TextView)convertView.findViewById(R.id.tv_exam_end);
			holderView.ll_parent_record=(LinearLayout)convertView.findViewById(R.id.ll_parent_record);
			holderView.ll_show_record=(LinearLayout)convertView.findViewById(R.id.ll_show_record);
			holderView.tvw_show_record=(TextView)convertView.findViewById(R.id.tvw_show_record);
			holderView.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
			holderView.btn_exam=(Button)convertView.findViewById(R.id.btn_exam);
			holderView.tv_score_unit=(TextView)convertView.findViewById(R.id.tv_score_unit);
		convertView.setTag(holderView);
		}else{
			holderView=(HolderView)convertView.getTag();
		}
		// Every bind sets all three expansion views, so a recycled row never keeps another item's
		// open or closed look.
		if(mList.get(position).isShow){
			holderView.tvw_show_record.setText("收起记录");
			holderView.ll_parent_record.setVisibility(View.VISIBLE);
			holderView.iv_icon.setImageResource(R.drawable.mars_exam_ico_dropup);
		}else{
			holderView.tvw_show_record.setText("展开记录");
			holderView.ll_parent_record.setVisibility(View.GONE);
			holderView.iv_icon.setImageResource(R.drawable.mars_exam_ico_dropdown);
		}
		// The position travels in the tag, so the toggle listener can tell which row was tapped.
		holderView.ll_show_record.setTag(position);
		// A new listener is attached on each bind, and it reads the item through the captured
		// position.
		holderView.btn_exam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否能在移动端考试，0不能，1能;
				if(mList.get(position).allowExam==0){
					ToastUtils.showShort("该考试只能在pc端进行");
					return;
				}
				//判断当前考试次数和最大可考试次数并对应行为操作（-1表示无限次）;
				int maxTimes=Integer.valueOf(mList.get(position).maxTimes);
				// Like maxTimes above, the attempt count is parsed from a string, and a
				// non-numeric value in either one throws NumberFormatException.
				int times=Integer.valueOf(mList.get(position).examTimes);
				// Blocks once attempts reach or exceed the limit, and -1 never blocks. For
				// example, max 3 with 3 taken is refused, while max -1 with 5 taken goes on.
				if((times>=maxTimes)&&(maxTimes!=-1)){
					ToastUtils.showShort("当前考试次数已用完");
					return;
				}
				//进入考试网页
				Bundle bundle = new Bundle();
				bundle.putString("url", AppConfig.baseURL + mList.get(position).clickUrl);
				JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
			}
		});
		holderView.ll_show_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p=(int) v.getTag();
				// Flips isShow on the tapped item, then notifyDataSetChanged rebinds the rows so
				// the expansion views follow the new state.
				if(mList.get(p).isShow){
					mList.get(p).isShow=false;
				}else{
					mList.get(p).isShow=true;
				}
				notifyDataSetChanged();
			}
		});
		//问卷考试不显示分数
		if(mList.get(position).examType.equals("survey_exam")){
			holderView.tv_total_score.setVisibility(View.GONE);
			holderView.tv_score_unit.setVisibility(View.GONE);
			holderView.tv_exam_standard.setText("已完成");
		}else if(mList.get(position).examType.equals("independent")){
			//显示分数
			holderView.tv_total_score.setVisibility(View.VISIBLE);
			// For independent exams the score shows as its raw string. The standard line joins
			// totalScore and passScore, so 100 and 60 give 合格标准: 满分100分,及格60分.
			holderView.tv_total_score.setText(mList.get(position).score);
			holderView.tv_score_unit.setVisibility(View.VISIBLE);
			holderView.tv_exam_standard.setText("合格标准: 满分"+mList.get(position).totalScore
					+"分,及格"+mList.get(position).passScore+"分");
		}
		//完成时间
		holderView.tv_comple_time.setText("完成时间: "+(mList.get(position).finishTime==null?"":mList.get(position).finishTime));		
		//考试时长
		holderView.tv_exam_time.setText("考试时长: "+mList.get(position).paperTotalTime+"分钟");
		//考题量
		holderView.tv_exam_number.setText("考题量: "+mList.get(position).totalNumber+"题");
		//可考次数
		//判断可考次数是否是无限次（-1表示无限次）
		int maxTimes=Integer.valueOf(mList.get(position).maxTimes);
		// A limit of -1 shows as 无限, and any other limit is printed as is. For example, maxTimes 3
		// with examTimes 1 reads 可考次数: 3次(已考1次).
		holderView.tv_exam_can_number.setText("可考次数: "
				+ (maxTimes==-1?"无限":maxTimes) + "次"
				+ "(已考" + mList.get(position).examTimes + "次)");
		//开始时间
		holderView.tv_exam_start.setText("开始时间: "+mList.get(position).startTime);
		//结束时间
		holderView.tv_exam_end.setText("结束时间: "+mList.get(position).endTime);
		// A recycled row still holds the previous item's attempt views, so they are removed before
		// this item's attempts are added. Without this step, attempts would pile up across binds.
		holderView.ll_record_add.removeAllViews();
		if(mList.get(position).examRecords!=null&&mList.get(position).examRecords.size()!=0)
		for(int i=0;i<mList.get(position).examRecords.size();i++){
			// Each attempt row is inflated fresh on every bind. Any attribute not set below keeps
			// its layout default, such as the text colour in the finished case.
			View view=LayoutInflater.from(mContext).inflate(R.layout.record_item, null);
			TextView tv_score=(TextView)view.findViewById(R.id.tv_score);
			TextView tv_text=(TextView)view.findViewById(R.id.tv_text);
			TextView tv_yongshi=(TextView)view.findViewById(R.id.tv_yongshi);
			TextView tv_time=(TextView)view.findViewById(R.id.tv_time);
			TextView tv_status=(TextView)view.findViewById(R.id.tv_status);
			// A finished attempt shows its score, or 已完成 for a survey exam. goOvering and every
			// other status show a red 13sp label in place of a score.
			if(mList.get(position).examRecords.get(i).status.equals("finished")){
				//已完成
				tv_score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				if(mList.get(position).examType.equals("survey_exam")){
					//问卷考试
					tv_score.setVisibility(View.GONE);
					tv_text.setVisibility(View.GONE);
					tv_status.setVisibility(View.VISIBLE);
					tv_status.setText("已完成");
				}else if(mList.get(position).examType.equals("independent")){
					//独立考试
					tv_score.setVisibility(View.VISIBLE);
					tv_score.setText(mList.get(position).examRecords.get(i).score);
					tv_text.setVisibility(View.VISIBLE);
					tv_status.setVisibility(View.GONE);
				}
			}else if(mList.get(position).examRecords.get(i).status.equals("goOvering")){
				//待阅卷
				tv_text.setVisibility(View.GONE);
				tv_score.setTextColor(Color.parseColor("#f55353"));
				tv_score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				tv_score.setText("待阅卷");
			}else{
				tv_text.setVisibility(View.GONE);
				tv_score.setTextColor(Color.parseColor("#f55353"));
				tv_score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				tv_score.setText("考试中");
			}
			// These values are copied into finals so the click listener keeps this attempt's data
			// after the loop moves on.
			final String url=mList.get(position).examRecords.get(i).clickUrl;
			final String status=mList.get(position).examRecords.get(i).status;
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An attempt still being marked only shows a toast. Every other status opens
					// its page.
					if(status.equals("goOvering")){
						ToastUtils.showShort("当前处于阅卷状态，不可查看");
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("url", AppConfig.baseURL + url);
					JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
				}
			});
			tv_yongshi.setText(mList.get(position).examRecords.get(i).time);
			tv_time.setText(mList.get(position).examRecords.get(i).finishTime);
			holderView.ll_record_add.addView(view);
		}
		final ExamRecodeList examRecodeList = mList.get(position);
		//考试名称
		holderView.tvw_name.setText(examRecodeList.name);
		return convertView;
	}
	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	private class HolderView{
		LinearLayout ll_record_add;
		TextView tvw_name,tv_total_score,tv_comple_time,tv_exam_time;
		TextView tv_exam_number,tv_exam_standard,tv_exam_can_number;
		TextView tv_exam_start,tv_exam_end,tv_score_unit;
		TextView tvw_show_record;
		LinearLayout ll_parent_record;
		LinearLayout ll_show_record;
		ImageView iv_icon;
		Button btn_exam;
	}
}
