/* Stand-in for youth banner 1.x's ImageLoaderInterface (com.youth.banner; only 2.x is served): makes the view
   of a page and shows an image in it. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
