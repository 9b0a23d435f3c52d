/*
 * Draws five stars from one prebuilt path and fills each up to the stored mark. A touch sets the
 * mark from the finger's x, and setStarMark is where rounding, clamping and redraw happen, so
 * touch input passes through it too.
 */
package com.torriNo.curriculum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条: 5颗星, 分数可带小数; 触摸设置分数 (setIntegerMark(true) 时按整颗星)
 */
public class StarBarView extends View {

    private static final int STAR_COUNT = 5;
    private float mStarMark = 0;
    private boolean mIntegerMark = false;
    private final float mStarSize;
    private final float mSpace;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public StarBarView(Context context) {
        this(context, null);
    }

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = 16 * density;
        mSpace = 4 * density;
        // 五角星的路径, 外接圆直径为 mStarSize
        float r = mStarSize / 2;
        // Ten points alternate between the outer radius and 0.4 of it, 36 degrees apart starting
        // from the top. They are centred at (r, r), so the star fits in a mStarSize square.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
    }

    public void setStarMark(float mark) {
        if (mIntegerMark) {
            // Integer mode rounds up, so 2.3 becomes 3 and any touch inside a star counts that
            // whole star; the clamp then keeps the mark within 0-5.
            mark = (float) Math.ceil(mark);
        }
        mStarMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 2: 5 x 32 + 4 x 8 = 192 px, plus padding.
        int width = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // The mark is the whole cells before the touch plus the fraction across the
                // current star, and a touch in a gap counts the star before it as full. With a 32
                // px star and an 8 px gap, x = 52 gives 1 + 12/32 = 1.375, and x = 36 gives 0 + 1
                // = 1.
                setStarMark((int) (x / (mStarSize + mSpace)) + Math.min(1, (x % (mStarSize + mSpace)) / mStarSize));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (mStarSize + mSpace), getPaddingTop());
            mPaint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(mStar, mPaint);
            // 已得分部分覆盖为黄色, 小数部分只覆盖星的一部分
            float part = Math.max(0, Math.min(1, mStarMark - i));
            if (part > 0) {
                canvas.clipRect(0, 0, mStarSize * part, mStarSize);
                mPaint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }
}
