/*
 * Displays an image with Glide in the ImageView that must be the first child of the given
 * FrameLayout; a non-zero resource id from the constructor serves as both placeholder and error
 * image.
 */
package com.torriNo.main;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class GlideImageLoader extends MyImageLoader{
   private int resId;

   public GlideImageLoader(int  resId){
       this.resId = resId;
   }

   public GlideImageLoader(){

   }



    @Override
    public void displayImage(Context context, Object path, FrameLayout imageView) {
        // Zero, the value left by the no-argument constructor, means no placeholder or error
        // image.
        if (resId == 0) {
          Glide.with(context).load(path).into((ImageView) imageView.getChildAt(0));
      } else {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).placeholder(resId)).error(resId)).into((ImageView) imageView.getChildAt(0));
        }
   }
}
