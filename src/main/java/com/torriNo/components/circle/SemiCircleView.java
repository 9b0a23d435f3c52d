/*
 * Reuses the parent's paints and percent, but draws only the upper half ring, centred across the
 * width.
 */
package com.torriNo.components.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Upper half ring filled from the left to the given percentage (0-100).
 */
public class SemiCircleView extends CirclePercentView {

	public SemiCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = backPaint.getStrokeWidth() / 2;
		// The radius fits both half the width and the full height.
		float radius = Math.min(getWidth() / 2f, getHeight()) - half;
		float cx = getWidth() / 2f;
		oval.set(cx - radius, half, cx + radius, half + 2 * radius);
		// 180 degrees starts at the left, and the clockwise sweep passes over the top.
		canvas.drawArc(oval, 180, 180, false, backPaint);
		// 50 percent sweeps 90 degrees and ends at the top.
		canvas.drawArc(oval, 180, 180 * percent / 100f, false, percentPaint);
	}
}
