/*
 * Glide transformation that shrinks a bitmap to at most maxWidth pixels wide while keeping its
 * aspect ratio; narrower bitmaps keep their own size.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class MaxSizeTransformation extends BitmapTransformation {
    private static final String ID = "com.landalix.service.info.presentation.ui.adapter.MaxSizeTransformation";
    private static final byte[] ID_BYTES = MaxSizeTransformation.class.getName().getBytes(CHARSET);


    private int maxWidth;

    public MaxSizeTransformation(Context context, int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Ignores the requested outWidth and outHeight. Example: 3000×4000 with maxWidth 2160
        // gives width 2160 and height 4000 × 0.72 = 2880, while 1224×1584 stays 1224×1584.
        int targetWidth = Math.min(toTransform.getWidth(), maxWidth);
        int targetHeight = (int) (toTransform.getHeight() * ((float) targetWidth / toTransform.getWidth()));

        return Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
