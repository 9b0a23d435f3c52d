/*
 * Lists suggestion groups, one row per SearchBean, each with its typeStr title and a flow layout
 * holding one text chip per string in itemSearchs. Chip views are inflated once per position and
 * cached in views by position. They are then moved into whichever recycled row shows that
 * position, so each chip keeps its click listener. Tapping a chip calls
 * SearchActivity.searchContent with the chip's text, which is why the context must be a
 * SearchActivity.
 */
package com.torriNo.coursesearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.coursesearch.activity.SearchActivity;
import com.torriNo.coursesearch.bean.SearchBean;
import com.torriNo.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements View.OnClickListener {
	private List<SearchBean> searchBeans;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private SearchActivity activity;
	/**
	 * Cached chip views, with the outer index being the row position; filled lazily by
	 * handlerViews.
	 */
	private List<List<View>> views;

	public static class HoldView{
		public TextView item_search_tv;
		public FlowLayout flowLayout;
		/**
		 * Replaces the group's chips with the cached chips of this position, so a recycled row shows only them.
		 */
		public void invalite(int posi, List<List<View>> views, ViewGroup group){
			group.removeAllViews();
			if(views!=null && views.size()>posi){
				List<View> children = views.get(posi);
				if(children!=null){
					for (int i = 0; i < children.size(); i++) {
						View child = children.get(i);
						// An Android view can have only one parent, so a chip still held by the
						// row that last showed it is detached first; otherwise addView would
						// throw.
						if(child.getParent() instanceof ViewGroup){
							((ViewGroup) child.getParent()).removeView(child);
						}
						group.addView(child);
					}
				}
			}
		}
	}

	public SearchAdapter(Context context,List<SearchBean> searchBeans) {
		this.searchBeans = searchBeans;
		mContext = context;
		// This cast throws ClassCastException if the adapter is built with any other context.
		activity = (SearchActivity) context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return searchBeans == null ? 0 : searchBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return searchBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		final SearchBean bean = searchBeans.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_search, null);
			holdView = new HoldView();
			holdView.flowLayout = (FlowLayout) convertView.findViewById(R.id.item_search_fl);
			holdView.item_search_tv = (TextView) convertView.findViewById(R.id.item_search_tv);
			// The chip cache is created lazily, when the first row is inflated.
			if(views==null){
				views = new ArrayList<List<View>>();
			}
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		// Chips for this position must exist before invalite moves them into the row.
		handlerViews(bean, position, holdView.flowLayout);
		holdView.item_search_tv.setText(bean.typeStr);
		holdView.invalite(position, views, holdView.flowLayout);
		return convertView;
	}
	/**
	 * Builds a chip list only while the cache holds no more than posi entries; a null itemSearchs
	 * stores an empty list, so that row shows no chips.
	 */
	private void handlerViews(SearchBean bean, int posi, ViewGroup group) {
		if(views.size() <= posi){
			List<View> children = new ArrayList<View>();
			List<String> itemSearchs = bean.itemSearchs;
			if(itemSearchs != null){
				for (final String itemStr : itemSearchs) {
					// Inflated against the group so its layout params apply, but not attached,
					// because invalite adds it later.
					View inflate = layoutInflater.inflate(R.layout.flaow_item, group,false);
					inflate.setOnClickListener(this);
					((TextView) inflate).setText(itemStr);
					inflate.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							activity.searchContent(itemStr);
						}
					});
					children.add(inflate);
				}
			}
			views.add(children);
		}
	}
	@Override
	public void onClick(View v) {
	}

}
