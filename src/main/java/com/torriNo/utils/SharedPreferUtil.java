package com.torriNo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torriNo.main.CustomApplication;

/**
 * Reads and writes the named preference file of the application context (e.g. "TorriNo"),
 * the same file the screens open with getSharedPreferences. A missing key reads as "".
 */
public class SharedPreferUtil {

	private static SharedPreferences getPreferences(String file) {
		return CustomApplication.mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(String file, String key) {
		return getPreferences(file).getString(key, "");
	}

	public static void setString(String file, String key, String value) {
		getPreferences(file).edit().putString(key, value).commit();
	}

	public static void setBoolean(String file, String key, boolean value) {
		getPreferences(file).edit().putBoolean(key, value).commit();
	}
}
