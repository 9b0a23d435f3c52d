/*
 * Two static helpers: opening a screen plays pic_scale_in on the new screen with no exit
 * animation, and finishing plays pic_scale_out on the leaving screen. overridePendingTransition
 * must follow startActivity or finish directly.
 */
package com.torriNo.view.viewPic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torriNo.R;

/**
 * 页面跳转动画：放大进入、缩小退出。
 */
public class PageJumpAnim {

	/**
	 * bundle 作为目标页面的 extras 传入。
	 */
	public static void startActivity_scale(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pic_scale_in, 0);
	}

	public static void finishActivity_scale(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.pic_scale_out);
	}
}
