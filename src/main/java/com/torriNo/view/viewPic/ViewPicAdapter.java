/*
 * Supplies one pager page per image path. Each page is inflated from item_view_pic, labelled with
 * its 1-based position over the total, and loads its image through GlideUtil when the type is
 * "url" or "location". The optional progress dialog from the activity is dismissed as soon as a
 * page is built. Tapping an image closes the host with the scale animation, so the context has to
 * be an Activity.
 */
package com.torriNo.view.viewPic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.R;
import com.torriNo.utils.GlideUtil;

public class ViewPicAdapter extends PagerAdapter {

	private Context mContext;
	private String [] imgPaths;
	private String picPathType;
	/**
	 * Stays null with the three-argument constructor, which instantiateItem checks before
	 * dismissing.
	 */
	private ProgressAlertUtil mProgressAlertUtil;

	public ViewPicAdapter(Context mContext, String[] imgPaths, String picPathType){
		this.imgPaths=imgPaths;
		this.mContext=mContext;
		this.picPathType=picPathType;
	}

	public ViewPicAdapter(Context mContext, String[] imgPaths, String picPathType, ProgressAlertUtil
			mProgressAlertUtil){
		this.imgPaths=imgPaths;
		this.mContext=mContext;
		this.picPathType=picPathType;
		this.mProgressAlertUtil=mProgressAlertUtil;
	}

	@Override
	public int getCount() {
		return imgPaths.length;
	}


	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String imgPath=imgPaths[position];

		View view=LayoutInflater.from(mContext).inflate(R.layout.item_view_pic, null);
		PinchImageView ivw_img= view.findViewById(R.id.ivw_img);
		TextView tvw_count=view.findViewById(R.id.tvw_count);
		ivw_img.setOnClickListener(img_onClick);
		// Position is 0-based, so the first of three pages reads "1/3".
		tvw_count.setText((position+1)+"/"+imgPaths.length);
		// Any other type leaves the image view without content.
		if ("url".equals(picPathType)){
			GlideUtil.initImgNoScaleType((Activity) mContext, imgPath, ivw_img);
		}else if ("location".equals(picPathType)){
			GlideUtil.initImgNoScaleType((Activity) mContext,imgPath,ivw_img);
		}
		if (null!=mProgressAlertUtil){
			mProgressAlertUtil.dismissDialog();
		}

		// The page view itself is the key object: isViewFromObject compares it by identity and
		// destroyItem removes it from the container.
		container.addView(view);
		return view;
	}

	private View.OnClickListener img_onClick=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The cast requires the adapter to have been built with an Activity context.
			PageJumpAnim.finishActivity_scale((Activity) mContext);
		}
	};

	/**
	 * 创建ImageView
	 * 
	 */
	private ImageView initImg(){
		ImageView img=new ImageView(mContext);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img.setOnClickListener(img_onClick);
		return img;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;   // 刷新数据时重建所有页面
	}
}
