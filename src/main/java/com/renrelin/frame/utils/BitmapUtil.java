/*
 * Encodes a Bitmap as PNG bytes in memory. PNG is lossless, so the quality value of 100 has no
 * effect.
 */
package com.renrelin.frame.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 描述：图片工具
 */
public class BitmapUtil {

    /**
     * 描述：Bitmap转成png字节数组
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
