package com.torriNo.utils;

/**
 * Unit conversions on the application's screen.
 */
public class ConvertUtils {

	public static int dp2px(float dp) {
		return UIUtils.dip2px(dp);
	}
}
