package com.torriNo.utils;

import com.torriNo.main.CustomApplication;

/**
 * Sizes on the screen of the application context.
 */
public class UIUtils {

	public static int dip2px(float dp) {
		float density = CustomApplication.mContext.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
