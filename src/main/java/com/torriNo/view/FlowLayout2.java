package com.torriNo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping row layout of the course classification filter (check boxes).
 */
public class FlowLayout2 extends FlowLayout {

    public FlowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
