/*
 * Evaluates floats along a curve that runs past the end value and then comes back to it.
 */
package com.torriNo.me.view;

import android.animation.TypeEvaluator;

/**
 * 回弹的插值：越过终点后弹回（缓出的 back 曲线）
 */
public class KickBackAnimator implements TypeEvaluator<Float> {
    private final float s = 1.70158f;
    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        if (d == 0) {
            return endValue;
        }
        // t becomes fraction minus 1, so fraction 0 gives startValue and fraction 1 gives
        // endValue. Any non-zero duration gives the same curve, and a zero duration jumps straight
        // to the end.
        t = t / d - 1;
        return c * (t * t * ((s + 1) * t + s) + 1) + b;
    }
}
