/*
 * Scales each carousel page and raises the shadow of its card according to how far the page is
 * from the centre, taking the base elevation and the cards from the CardAdapter.
 */
package com.torriNo.me.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * 卡片轮播的切换效果：当前卡片放大并抬高阴影，两侧的卡片缩小
 */
public class ShadowTransformer implements ViewPager.PageTransformer {
    private static final float SCALE = 0.1f;
    private CardAdapter mAdapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        // 0 为当前卡片，1 及以上为两侧的卡片
        float offset = Math.min(Math.abs(position), 1f);
        // Example: position 0.5 gives offset 0.5 and a scale of 1.05, while offset 1 leaves the
        // scale at 1.
        page.setScaleX(1 + SCALE * (1 - offset));
        page.setScaleY(1 + SCALE * (1 - offset));
        float baseElevation = mAdapter.getBaseElevation();
        // Looks through the cards for the one that is this page or its direct child. Its elevation
        // goes from the base value at offset 1 up to base times MAX_ELEVATION_FACTOR at offset 0.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView cardView = mAdapter.getCardViewAt(i);
            if (cardView != null && (cardView == page || cardView.getParent() == page)) {
                cardView.setCardElevation(baseElevation
                        + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - offset));
            }
        }
    }
}
