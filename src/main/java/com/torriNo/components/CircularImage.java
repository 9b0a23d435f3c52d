/*
 * Produces an oval mask for the image subclass: createMask returns a new bitmap the size of the
 * view. The bitmap holds an opaque black, anti-aliased oval that fills the view bounds, and every
 * pixel outside the oval stays transparent.
 */
package com.torriNo.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// The view must already be laid out, since Bitmap.createBitmap throws on a zero width or
		// height.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff000000);

		float width = getWidth();
		float height = getHeight();

		canvas.drawOval(new RectF(0, 0, width, height), paint);
		return mask;
	}
}
