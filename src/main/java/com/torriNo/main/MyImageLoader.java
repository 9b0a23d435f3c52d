/*
 * Builds the view each banner page is drawn in: a FrameLayout filling its parent with no padding,
 * holding one ImageView that also fills it. The class is abstract and implements only view
 * creation, so subclasses must supply the rest of the loader interface.
 */
package com.torriNo.main;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoaderInterface;

public abstract class MyImageLoader implements ImageLoaderInterface<FrameLayout> {
    @Override
    public FrameLayout createImageView(Context context) {
        FrameLayout imageView = new FrameLayout(context);
        ViewGroup.LayoutParams mp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(mp);
        imageView.setPadding(0, 0, 0, 0);
        ImageView imageView2=new ImageView(context);
        // FIT_XY stretches the picture to the page's full size without keeping its aspect ratio.
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.addView(imageView2);
        return imageView;
    }
}
