/*
 * init switches the view to matrix scaling and sets up two detectors, and onTouchEvent passes
 * every event to both. Pinches and drags change userMatrix and scale. applyMatrix rebuilds
 * drawMatrix from the drawable and the current view size each time and hands it to the ImageView.
 * A new drawable resets zoom and panning, and a size change fits the image again with the current
 * user transform.
 */
package com.torriNo.view.viewPic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片控件。图片先居中适应控件大小，单击仍作为点击事件交给 OnClickListener。
 */
public class PinchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	// 居中适应后再叠加的缩放与位移
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Zoom relative to the fitted image, kept within [1, MAX_SCALE] and matching the scale held in
	 * userMatrix.
	 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PinchImageView(Context context) {
		super(context);
		init(context);
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The MATRIX scale type is needed for setImageMatrix to have any effect.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// 缩放限制在原始大小到 MAX_SCALE 倍之间
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				// The factor is recomputed after clamping so the matrix lands exactly on the
				// clamped scale: at 3.5 with a factor of 1.5, newScale becomes 4 and the factor
				// becomes 4/3.5 ≈ 1.14.
				factor = newScale / scale;
				scale = newScale;
				userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Back at 1x, any panning is dropped as well, so the image recentres.
				if (scale == 1f) {
					userMatrix.reset();
				}
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					// Panning happens only while zoomed; the distance is previous position minus
					// current, so it is negated to follow the finger.
					userMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Only a confirmed single tap, not part of a double tap, is passed on to click
				// listeners.
				return performClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView 的构造方法也会调用这里，此时本类的字段尚未初始化
		if (userMatrix == null) {
			return;
		}
		scale = 1f;
		userMatrix.reset();
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	/**
	 * 居中适应的矩阵后接用户的缩放与位移。
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		// With no intrinsic size, or before the view is laid out, there is nothing to fit;
		// setImageDrawable and onSizeChanged call again later.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		// CENTER fitting keeps the aspect ratio. The user transform is applied after the fit, so
		// pinch focus points and drags are in view coordinates.
		drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		drawMatrix.postConcat(userMatrix);
		setImageMatrix(drawMatrix);
	}
}
