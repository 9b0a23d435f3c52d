/*
 * Draws a track line with a filled segment over it whose length follows the stored percentage;
 * setCurProgress clamps the value and redraws.
 */
package com.torriNo.curriculum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 学习进度条: 一条横线, 进度为 0-100 的百分比
 */
public class LineProgressBar extends View {

    private int mCurProgress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineProgressBar(Context context) {
        this(context, null);
    }

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCurProgress(int progress) {
        // Clamped to 0-100, so 150 becomes 100 and the filled part never passes the track's end.
        mCurProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float stroke = Math.max(2, getHeight() / 2f);
        mPaint.setStrokeWidth(stroke);
        // The ends are inset by half the stroke so the round caps stay inside the padding. For
        // example, with width 200, height 8 and no padding, the stroke is 4, the track runs from 2
        // to 198, and 50 percent ends at 100.
        float left = getPaddingLeft() + stroke / 2;
        float right = getWidth() - getPaddingRight() - stroke / 2;
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(left, y, right, y, mPaint);
        if (mCurProgress > 0) {
            mPaint.setColor(Color.parseColor("#4DA0F0"));
            canvas.drawLine(left, y, left + (right - left) * mCurProgress / 100f, y, mPaint);
        }
    }
}
