/*
 * Holds an application-wide Context in a static field, null until assigned.
 */
package com.renrelin.frame;

import android.content.Context;

public class Config {

	public static Context context = null;

}
