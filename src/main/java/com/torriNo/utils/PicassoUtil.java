package com.torriNo.utils;

import android.widget.ImageView;

/**
 * Loads a picture from a link into an ImageView (through Glide, the app's image library).
 */
public class PicassoUtil {

	public static void loadImg(String url, ImageView imageView) {
		GlideUtil.initImg(url, imageView);
	}

	public static void loadImg(String url, ImageView imageView, int placeholder) {
		GlideUtil.initImg(url, imageView, placeholder);
	}
}
