package com.torriNo.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures from a link into an ImageView with Glide: as they are, or cut to a circle
 * (head pictures); the resource ids are shown while loading and when it fails.
 */
public class GlideUtil {

	public static void initImg(String url, ImageView imageView) {
		Glide.with(imageView).load(url).into(imageView);
	}

	public static void initImg(String url, ImageView imageView, int placeholder) {
		Glide.with(imageView).load(url)
				.apply(new RequestOptions().placeholder(placeholder).error(placeholder))
				.into(imageView);
	}

	public static void initImg(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}

	public static void initCircleImg(String url, ImageView imageView) {
		Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
	}

	public static void initCircleImg(String url, ImageView imageView, int placeholder) {
		initCircleImg(url, imageView, placeholder, placeholder);
	}

	public static void initCircleImg(String url, ImageView imageView, int placeholder, int error) {
		Glide.with(imageView).load(url)
				.apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(error))
				.into(imageView);
	}

	public static void initCircleImg(Activity activity, String url, ImageView imageView, int placeholder, int error) {
		Glide.with(activity).load(url)
				.apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(error))
				.into(imageView);
	}

	/** Keeps the picture's own proportions (no crop), for the picture viewer. */
	public static void initImgNoScaleType(Activity activity, String url, ImageView imageView) {
		Glide.with(activity).load(url).apply(new RequestOptions().dontTransform()).into(imageView);
	}
}
