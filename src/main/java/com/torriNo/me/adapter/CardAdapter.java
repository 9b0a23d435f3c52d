package com.torriNo.me.adapter;

import androidx.cardview.widget.CardView;

/**
 * Lets a pager expose its card views, their count and base elevation, with a factor for the
 * largest elevation.
 */
public interface CardAdapter {

    public static final int MAX_ELEVATION_FACTOR = 8;

    public float getBaseElevation();

    public CardView getCardViewAt(int position);

    public int getCount();
}
