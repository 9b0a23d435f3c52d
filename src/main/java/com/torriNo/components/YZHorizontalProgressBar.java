package com.torriNo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (upload progress), whatever style the layout gives it.
 */
public class YZHorizontalProgressBar extends ProgressBar {

	public YZHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
