/*
 * Measures itself to a fixed height of 3dp and draws a rectangle from the left edge whose width
 * follows the last progress set.
 */
package com.torriNo.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * Thin bar across the top of ProgressWebView, filled to the loading progress (0-100).
 */
public class WebViewProgressBar extends View {
	private int progress = 0;
	private Paint paint;
	private int height;

	public WebViewProgressBar(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#00adee"));
		// Three dp in pixels, for example 9 pixels at density 3.
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height ignores the parent's spec; only the width follows it.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a width of 1080 and progress 40, the bar ends at 432 pixels.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
