/*
 * Backs a list view with an untyped list, reporting its size and items, and offers add, insert,
 * replace and remove operations that each end with notifyDataSetChanged so the view redraws;
 * getView returns null here, so real row views come from subclasses.
 */
package com.renrelin.frame.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter extends BaseAdapter {
	
	public List list = null;
	
	public CommonAdapter(List<?> list){
		this.list = list;
	}
	
	public CommonAdapter(){
		
	}
	
	public List getDatas() {
		return list;
	}
	
	@Override
	public int getCount() {
		if(list == null)
			return 0;
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if(list == null)
			return null;
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addDatas(List<?> list) {
		// Created on demand so that adding works after the no-argument constructor left the list
		// null.
		if(this.list == null)
			this.list = new ArrayList<Object>();
		
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void addDatas(List<?> list,int postion) {
		if(this.list == null)
			this.list = new ArrayList<Object>();
		
		// A position past the end appends instead of throwing; with size 3, position 5 fails the
		// else branch's range and goes to index 3.
		if(this.list.size() + 1 <= postion)
			this.list.addAll(this.list.size(), list);
		else
			this.list.addAll(postion, list);
		
		this.notifyDataSetChanged();
	}
	
	public void changeDatas(List<?> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	public void removeDatas(List<?> list,int postion) {
		if(this.list == null || this.list.size() <= 0)
			return;
		
		// Each object removes only the first element equal to it, so duplicates in the adapter's
		// list survive one pass.
		for (Object object : list) {
			this.list.remove(object);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
