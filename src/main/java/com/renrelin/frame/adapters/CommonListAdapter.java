/*
 * Sends every getView call straight to the abstract bindView, so a subclass supplies row views
 * while the list, count and data operations come from CommonAdapter.
 */
package com.renrelin.frame.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonListAdapter extends CommonAdapter {
	public CommonListAdapter(){
		
	}
	
	public CommonListAdapter(List<?> list) {
		super(list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}
	
	/**
	 * ItemView的实现
	 * @param postion
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public abstract View bindView(int postion,View convertView,ViewGroup parent);
}
