/*
 * Draws a grey full ring and, over it with the same stroke, a blue arc whose sweep follows the
 * percentage.
 */
package com.torriNo.components.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring filled clockwise from the top to the given percentage (0-100).
 */
public class CirclePercentView extends View {
	protected int percent = 0;
	protected Paint backPaint;
	protected Paint percentPaint;
	protected RectF oval = new RectF();

	public CirclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Eight dp, for example 24 pixels at density 3.
		float stroke = 8 * getResources().getDisplayMetrics().density;
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(stroke);
		backPaint.setColor(Color.parseColor("#e5e5e5"));
		// A copy, so the style and width stay the same and only the colour changes.
		percentPaint = new Paint(backPaint);
		percentPaint.setColor(Color.parseColor("#00adee"));
	}

	public void setPercent(int percent) {
		// Clamped: 120 becomes 100 and -5 becomes 0.
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by half the stroke, so the stroke stays inside the view.
		float half = backPaint.getStrokeWidth() / 2;
		// The square is taken from the top-left corner, so on a view that is not square the ring
		// sits at the left or top.
		float size = Math.min(getWidth(), getHeight());
		oval.set(half, half, size - half, size - half);
		canvas.drawArc(oval, 0, 360, false, backPaint);
		// -90 degrees is twelve o'clock; 25 percent sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360 * percent / 100f, false, percentPaint);
	}
}
