package com.torriNo.utils;

import android.widget.Toast;

import com.torriNo.main.CustomApplication;

/**
 * Toasts on the application context; a null message shows nothing.
 */
public class ToastUtils {

	public static void showShort(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(String msg, int duration) {
		if (msg == null) {
			return;
		}
		Toast.makeText(CustomApplication.mContext, msg, duration).show();
	}
}
