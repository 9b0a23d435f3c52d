package com.torriNo.components;

import android.content.Context;

/**
 * Number badge on the launcher icon. Android has no common call for it (each launcher has its
 * own), so on this build both calls leave the icon as it is.
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
	}

	public static void resetBadgeCount(Context context) {
	}
}
