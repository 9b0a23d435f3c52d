/*
 * Turns the image_urls and image_index extras into the imgPath, picPathType and showIndex extras
 * that ViewPicActivity reads, before its onCreate runs.
 */
package com.torriNo.tutoring;

import android.os.Bundle;

import com.torriNo.view.viewPic.ViewPicActivity;

import java.util.ArrayList;

/**
 * 辅导图片大图浏览：image_urls 为网络图片地址列表，image_index 为先显示的一张（超出范围时取最近的一张）。
 */
public class ImagePagerActivity extends ViewPicActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
		// With no list or an empty one, the extras are left as they came.
		if (urls != null && urls.size() > 0) {
			int index = getIntent().getIntExtra("image_index", 0);
			// 转成大图页面读取的参数
			getIntent().putExtra("imgPath", urls.toArray(new String[urls.size()]));
			getIntent().putExtra("picPathType", "url");
			// Clamps the index: with 5 URLs, 9 becomes 4 and -2 becomes 0.
			getIntent().putExtra("showIndex", Math.max(0, Math.min(index, urls.size() - 1)));
		}
		super.onCreate(savedInstanceState);
	}
}
