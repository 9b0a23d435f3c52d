/*
 * Builds a row of tappable tabs at runtime and switches each tab's icon and background between a
 * normal and a selected state. Each tab is an icon with a hidden red alert dot, and optional
 * divider images sit between tabs. addItem appends tabs and grows the icon arrays. selectIndex
 * restyles the old and new tab and then notifies the listener, and onClick sends taps through
 * selectIndex using the index stored in each view's tag. A divider sits between every pair of
 * tabs, so tab i is always child 2i, which getImageView and selectIndex depend on.
 */
package com.torriNo.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TabBar extends LinearLayout implements View.OnClickListener{
	private Context context = null;
	
	/**
	 * -1 means no tab is selected yet, so selectIndex skips the restore step.
	 */
	private int selectIndex = -1;
	
	private OnClickTabBarListener linstener = null;
	
	/**
	 * One instance is shared by every tab container, and weight 1 gives all tabs the same share of
	 * the row.
	 */
	private LayoutParams childParams = null;
	
	/**
	 * Indexed by absolute tab position across all addItem calls; the select array's length bounds
	 * which indices selectIndex will restyle.
	 */
	private int[] mSelectResids = null;
	private int[] mNormalResids = null;
	private int mSelectTextColor = 0;
	private int mNormalTextColor = 0;
	private int mLineResid = 0;
	private int mItemSelectBackgroundResid = 0;
	/**
	 * Holds one red-dot view per tab, in tab order, so its size is also the number of tabs added
	 * so far.
	 */
	private ArrayList<ImageView> alertImgList = null;
	
	
	public TabBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		setGravity(Gravity.CENTER);
		childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		childParams.weight = 1;
		alertImgList = new ArrayList<>();
	}
	
	
	public void addItem(int[] normalResids, int[] selectResids){
			
	    LayoutParams paramsImg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    // New tabs are numbered from here, and the arrays are joined rather than replaced; e.g. a
	    // first call with 3 icons gives tabs 0..2, and a second call with 2 gives offset 3, arrays
	    // of length 5, and tabs 3 and 4.
	    int offset = alertImgList.size();
	    mNormalResids = offset>0 ? concat(mNormalResids, normalResids) : normalResids;
		mSelectResids = offset>0 ? concat(mSelectResids, selectResids) : selectResids;

		int itemCount = 0;
	    if(mNormalResids.length > normalResids.length){
    		itemCount = normalResids.length;
    	}else{
    		itemCount = normalResids.length;
    	}
	    
		// Puts a divider between the last existing tab and the first new one, which keeps tabs at
		// even child positions (T0 L T1 L T2 L T3 L T4).
		if(offset>0 && itemCount>0){
			addLine();
		}

		for(int i=0;i<itemCount;i++){
			// 容器
			LinearLayout root = new LinearLayout(context);
			// The tag holds the tab's absolute position as text, and onClick reads it back.
			root.setTag(""+(offset+i));
			root.setLayoutParams(childParams);
			root.setGravity(Gravity.CENTER);
			root.setOrientation(HORIZONTAL);
			root.setOnClickListener(this);
			this.addView(root);
			
			LinearLayout layoutImg = new LinearLayout(context);
			layoutImg.setTag(""+(offset+i));
			layoutImg.setGravity(Gravity.CENTER);
			layoutImg.setOrientation(LinearLayout.VERTICAL);
			// The inner layout listens too and carries the same tag, so a tap on the icon area
			// selects the same tab.
			layoutImg.setOnClickListener(this);
			root.addView(layoutImg,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// 图片
			ImageView img = new ImageView(context);
			img.setLayoutParams(paramsImg);
			img.setAdjustViewBounds(true); // 是否调整边界
			if(mNormalResids.length>offset+i){
				img.setImageResource(mNormalResids[offset+i]);
			}else{
				layoutImg.setGravity(Gravity.BOTTOM);
			}
			layoutImg.addView(img);
			
			//消息红点
			LayoutParams tvContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tvContentParams.topMargin = 3;
			tvContentParams.leftMargin = 5;
			ImageView alertImgView = new ImageView(context);
			alertImgView.setImageResource(R.drawable.myself_index_red);
			alertImgView.setScaleType(ImageView.ScaleType.FIT_START);
			// INVISIBLE keeps the dot's space in the layout, so showing it later does not shift
			// the icon.
			alertImgView.setVisibility(View.INVISIBLE);
			root.addView(alertImgView, tvContentParams);
			alertImgList.add(alertImgView);

			// Adds a divider after every tab except the last one overall; with 3 icons, dividers
			// follow tabs 0 and 1 only.
			if(offset+i<mNormalResids.length-1){
				addLine();
			}
		}
	}

	// 竖线
	private void addLine(){
		ImageView line = new ImageView(context);
		line.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// With resource 0 the divider has no drawable, but the view is still added so child
		// positions stay even.
		if(mLineResid!=0){
			line.setBackgroundResource(mLineResid);
		}
		this.addView(line);
	}
	
	/**
	 * Returns a new array with a's entries followed by b's; e.g. {1,2} and {3} give {1,2,3}.
	 */
	private static int[] concat(int[] a, int[] b){
		int[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	public void setLineResid(int resid){
		mLineResid = resid;
	}
	
	public void setItemSelectBackgroundResid(int resid){
		mItemSelectBackgroundResid = resid;
	}
	
	public void setNormalTextColor(int color){
		mNormalTextColor = color;
	}
	
	public void setSelectTextColor(int color){
		mSelectTextColor = color;
	}

    public ImageView getImageView(int index){
    	// Child 2*index is the tab container, its first child is the vertical icon layout, and
    	// that layout's first child is the icon.
    	LinearLayout root = (LinearLayout) ((LinearLayout)getChildAt(index*2)).getChildAt(0);
    	return (ImageView) root.getChildAt(0);
    }

	/**
	 * The index is the tab position; an out-of-range index throws from ArrayList.get.
	 */
	public void setAlertViewVisibility(int index, int visi){
		alertImgList.get(index).setVisibility(visi);
	}

	/**
	 * First resets the previous tab to a transparent background and normal icon, then applies the
	 * selected icon and background to the new tab, and only then records the index.
	 */
	public void selectIndex(int index){
		// 缩小以前选择的
		if(selectIndex>=0 && selectIndex<mSelectResids.length){

			((LinearLayout)getChildAt(selectIndex*2)).setBackgroundColor(Color.TRANSPARENT);

			if(mNormalResids!=null && mNormalResids.length>selectIndex){
				getImageView(selectIndex).setImageResource(mNormalResids[selectIndex]);
			}

		}
		// 放大选择的
		if(index>=0 && index<mSelectResids.length){
			if(mSelectResids!=null && mSelectResids.length>index){
				getImageView(index).setImageResource(mSelectResids[index]);
				((LinearLayout)getChildAt(index*2)).setBackgroundResource(mItemSelectBackgroundResid);
			}
		}
		
		selectIndex = index;

		// Fires on every call, including a reselect of the current tab and calls made from code
		// rather than taps.
		if(linstener!=null){
			linstener.onClick(getChildAt(selectIndex*2), selectIndex);
		}
	}
	
	public int getSelectIndex(){
		return selectIndex;
	}
	
	public void setOnClickTabBarListener(OnClickTabBarListener linstener){
		this.linstener = linstener;
	}

	@Override
	public void onClick(View v) {
		// The tag is the tab position string set in addItem.
		int index = StringUtil.toInt((String)v.getTag());
		selectIndex(index);
	}
	
	public interface OnClickTabBarListener{
		public void onClick(View v, int index);
	}
	
}
