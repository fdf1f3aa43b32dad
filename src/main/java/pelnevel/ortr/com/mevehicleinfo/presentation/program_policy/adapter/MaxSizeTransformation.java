/*
 * Glide bitmap transformation that caps a bitmap's width at a set maximum while keeping its aspect
 * ratio. The target size Glide passes in is ignored.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.program_policy.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class MaxSizeTransformation extends BitmapTransformation {
    private static final String ID = MaxSizeTransformation.class.getName();
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int maxWidth;

    public MaxSizeTransformation(Context context, int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap bitmap, int outWidth, int outHeight) {

        // A bitmap already narrower than the cap keeps its size; e.g. 3000x2000 with maxWidth 1440
        // gives width 1440 and height 2000 * 0.48 = 960, truncated to an int.
        int resizedWidth = Math.min(bitmap.getWidth(), maxWidth);
        int resizedHeight = (int) (bitmap.getHeight() * ((float) resizedWidth / bitmap.getWidth()));

        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Feeds the fixed class-name bytes into Glide's cache key.
        messageDigest.update(ID_BYTES);
    }
}
