package com.torriNo.utils;

import android.content.Context;

/**
 * Screen figures of a context.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
