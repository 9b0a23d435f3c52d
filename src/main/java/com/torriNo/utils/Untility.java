package com.torriNo.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the files it makes.
 */
public class Untility {

	/** The app's own files folder (external when there is one), ending with a separator. */
	public static String getRootPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
