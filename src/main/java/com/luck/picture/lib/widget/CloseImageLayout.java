/*
 * A RelativeLayout that shows an image from a path, scaled to fill, with a close icon pinned to
 * its top-right corner. The constructor builds both child views at once. Callers attach their
 * close action afterwards through setOnClickListener_.
 */
package com.luck.picture.lib.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.R;
import com.luck.picture.lib.tools.ScreenUtils;

public class CloseImageLayout extends RelativeLayout {
    private ImageView top_close;
    private final RequestOptions options;

    public CloseImageLayout(Context context, String path) {
        super(context);
        options = new RequestOptions();
        init(context, path);
    }


    private void init(Context context, String path) {
        // The ALL strategy caches both the source data and the transformed result on disk.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        ImageView image_content;
        image_content = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top and right margins inset the image by 8dp, so the close icon overlaps the image's
        // corner instead of covering it fully.
        params.rightMargin = params.topMargin = ScreenUtils.dip2px(context, 8);
        addView(image_content, params);
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(options).into(image_content);

        top_close = new ImageView(context);
        top_close.setImageResource(R.drawable.top_close);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Left and bottom padding enlarge the icon's tappable area toward the image without moving
        // the icon off the corner.
        top_close.setPadding(ScreenUtils.dip2px(context, 5), 0, 0, ScreenUtils.dip2px(context, 5));
        addView(top_close, params1);
    }

    /**
     * Only the close icon gets this listener, not the whole layout. The icon always exists because
     * the constructor builds it.
     */
    public void setOnClickListener_(View.OnClickListener onClickListener) {
        top_close.setOnClickListener(onClickListener);
    }
}
