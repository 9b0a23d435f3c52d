package com.torriNo.components.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel the OnWheelChangedListener/OnWheelScrollListener interfaces report about; the app's
 * wheel screens use com.wx.wheelview instead, so this has no behaviour of its own.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
