package com.torriNo.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture only where the mask of the subclass is opaque.
 */
public abstract class MaskedImage extends ImageView {
	/**
	 * DST_IN keeps the pixels already drawn, scaled by the alpha of what is drawn over them.
	 */
	private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private Paint paint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The mask was made for the old size; clearing it makes onDraw call createMask again at
		// the new size.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(MASK_XFERMODE);
		}
		if (mask == null) {
			mask = createMask();
		}
		// An offscreen layer, so DST_IN cuts only the drawable and not what the parent drew
		// beneath the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		// The drawable is stretched to the whole view, ignoring any scale type, so it lines up
		// with the mask.
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(layer);
	}
}
