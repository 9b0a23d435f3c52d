/*
 * Full-screen popup for picking a user from a searchable, refreshable list. The constructors
 * inflate the layout, create the adapter and the popup, and then hook up the list events. The
 * caller registers a Lisenter, which receives the search text and the pull-to-refresh and
 * load-more requests. The caller answers through addDatas or changeDatas and the header and footer
 * state methods, and gets onSelect when a row is tapped. A preset search string fills the text
 * field and makes show() start a search straight away.
 */
package com.torriNo.components;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.utils.DeviceUtil;
import com.torriNo.R;
import com.torriNo.main.UserModel;

import java.util.List;

public class SelectView implements View.OnClickListener{
	private Activity mActivity = null;
	private PopupWindow popupWindow = null;
	private LinearLayout llMain = null;
	private EditText etSearch = null;
	private RefreshListView listView = null;
	private Button btnCancel = null;
	
	private boolean isShow = false;
	private Lisenter lisenter = null;
	private Adapter adapter = null;//list适配器.
	
	private String etSearchString=null;
	
	public SelectView (Activity activity){
		mActivity = activity;
		initializa();
		initEvents();
	}
	
	/**
	 * etSearchString is assigned before initializa runs because that method copies it into the
	 * text field.
	 */
	public SelectView (Activity activity,String etString){
		mActivity = activity;
		etSearchString=etString;
		initializa();
		initEvents();
	}
	
	private void initializa (){
		DisplayMetrics dm = DeviceUtil.getScreenPixels(mActivity);
		
		llMain = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_select, null);
		// Taps on the root layout itself close the popup, as do taps on the cancel button, since
		// both use this class's onClick.
		llMain.setOnClickListener(this);
		iv_search = ((ImageView)llMain.findViewById(R.id.iv_search));
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lisenter!=null)
					lisenter.onSearch(etSearch.getText().toString());
			}
		});
		etSearch = ((EditText)llMain.findViewById(R.id.et_search));
		// "".endsWith(s) is true only when s is empty, so the field is filled only for a non-empty
		// preset.
		if(etSearchString!=null&&!"".endsWith(etSearchString)){
			etSearch.setText(etSearchString);
		}
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter triggers a search, so one press searches once;
				// returning false lets the field handle the key as usual.
				if(event.getAction()==KeyEvent.ACTION_UP&&keyCode==KeyEvent.KEYCODE_ENTER){
					if(lisenter!=null)
						lisenter.onSearch(etSearch.getText().toString());
				}
				return false;
			}
		});
		listView = ((RefreshListView)llMain.findViewById(R.id.list_view));
		adapter = new Adapter();
		listView.setAdapter(adapter);
		btnCancel = ((Button)llMain.findViewById(R.id.btn_cancel));
		btnCancel.setOnClickListener(this);
		
		popupWindow = new PopupWindow(llMain,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// An empty background drawable is set because, on older Android versions, PopupWindow only
		// closes on an outside touch or the back key when it has a background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Replaces the MATCH_PARENT height with the screen height in pixels, read at construction.
		popupWindow.setHeight(dm.heightPixels);
	}
	private ImageView iv_search;
	/**
	 * 描述：初始化事件.
	 */
	private void initEvents (){
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(lisenter!=null)
					lisenter.onRefresh();
			}
		});
		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lisenter.onFooterMore();
			}
		});
	}
	
	public void show(){
		isShow = true;
		popupWindow.showAtLocation(llMain, Gravity.TOP, 0,0);
		// Searches with the preset text once the popup is shown, so the list fills without the
		// user pressing search.
		if(etSearchString!=null&&!"".endsWith(etSearchString)){
			if(lisenter!=null)
				lisenter.onSearch(etSearch.getText().toString());
		}
	}
	
	public void dismiss(){
		isShow = false;
		popupWindow.dismiss();
	}
	
	
	@Override
	public void onClick(View view) {
		dismiss();
	}
	
	/**
	 * 描述：是否显示.
	 * @return
	 */
	public boolean isShow (){
		return this.isShow;
	}
	
	public void setLisenter (Lisenter lisenter){
		this.lisenter = lisenter;
	}

	/**
	 * Callback contract for the owner: onRefresh and onFooterMore ask for data, onSearch passes
	 * the current field text, and onSelect reports the chosen user with its id and name.
	 */
	public static interface Lisenter{
		public abstract void onRefresh();//刷新.
		public abstract void onFooterMore();//加载更多.
		public abstract void onSearch(String content);
		public abstract void onSelect(SelectView selectView,String id,String name,UserModel userModel);
	}
	
	public void showHeaderLoading (){
		listView.showHeaderLoading();
	}
	public void showHeaderDone (){
		listView.showHeaderDone();
	}
	
	public void showFooterLoading (){
		listView.showFooterLoading();
	}
	public void showFooterMore (){
		listView.showFooterMore();
	}
	public void hiddenFooter(){
		listView.hiddenFooter();
	}
	
	public void addDatas(List<UserModel> datas) {
		adapter.addDatas(datas);
	}
	/**
	 * 描述：替换适配器数据.
	 * @param datas
	 */
	public void changeDatas(List<UserModel> datas) {
		adapter.changeDatas(datas);
	}
	private class Adapter extends CommonListAdapter{
		private LayoutInflater layoutInflater = null;
		
		private HolderView holderView = null;

		public Adapter() {
			this.layoutInflater = LayoutInflater.from(mActivity);
		}
		
		@Override
		public View bindView(final int position, View view, ViewGroup parent) {
			// A recycled row is reused only if it carries a HolderView tag; otherwise a fresh item
			// layout is inflated and its text views are cached in the tag.
			if(view==null||view.getTag()==null){
				//创建
				holderView = new HolderView();
				view =this.layoutInflater.inflate(R.layout.item_upper_list, null);
				holderView.tvUserName = ((TextView)view.findViewById(R.id.tv_user_name));
				holderView.tvId = ((TextView)view.findViewById(R.id.tv_id));
				view.setTag(holderView);
			}else{
				holderView = (HolderView)view.getTag();
			}
			//刷新
			final UserModel model = (UserModel) list.get(position);
			holderView.tvUserName.setText(model.getUserName());
			holderView.tvId.setText(model.getEmployeeID());
			// A new click handler bound to this row's model is set on every bind, so a recycled
			// view never reports the user it showed before.
			view.setOnClickListener(new Lisenter (model));
			return view;
		}

		/**
		 * Despite the shared name, this is a different type from SelectView.Lisenter; inside it,
		 * lisenter is the outer SelectView's registered callback.
		 */
		private class Lisenter implements View.OnClickListener {
			private UserModel userModel = null;
			
			public Lisenter (UserModel userModel){
				this.userModel = userModel;
			}
			
			@Override
			public void onClick(View view) {
				if(lisenter!=null)
					lisenter.onSelect(SelectView.this,userModel.getUserId(),userModel.getUserName(),userModel);
				dismiss();
			}
		}
		
		private class HolderView{
			TextView tvUserName = null;
			TextView tvId = null;
		}
	}
}
