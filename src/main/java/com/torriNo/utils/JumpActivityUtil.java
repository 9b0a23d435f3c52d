/*
 * Starts the given activity class from any context, attaching the bundle as extras only when it is
 * not null.
 */
package com.torriNo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen, with the bundle as its extras.
 */
public class JumpActivityUtil {

	public static void Jump(Context context, Class<?> cls) {
		Jump(context, cls, null);
	}

	public static void Jump(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A context that is not an Activity, such as the application, has no task of its own, and
		// Android requires FLAG_ACTIVITY_NEW_TASK to start from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
