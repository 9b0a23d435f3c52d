/*
 * Extends TextSwitcher and acts as its own view factory, so the switcher's two children are the
 * single-line TextViews built by makeView. next() only installs a fresh pair of 300 ms slide
 * animations. Those animations stay in place for every later setText until next() replaces them.
 */
package com.torriNo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line ticker: each new text slides in from below while the old one slides out at the top.
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory must run here, before any setText, because TextSwitcher asks the factory for
        // both of its child views as soon as one is set.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.DKGRAY);
        // Each child fills the switcher, so the RELATIVE_TO_SELF offsets in next() move the text
        // by exactly the switcher's own height.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /** Sets the slide animations for the next setText. */
    public void next() {
        // The incoming text moves on Y from 1 (one own height below) to 0, so it rises into place
        // from the bottom edge.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        // The outgoing text moves on Y from 0 to -1 with the same duration, so it leaves upward in
        // step with the new one.
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
