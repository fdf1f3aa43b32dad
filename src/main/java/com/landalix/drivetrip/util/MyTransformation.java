/*
 * Glide bitmap transformation that rotates each bitmap by a fixed orientation given in degrees,
 * passing the matching EXIF constant to TransformationUtils.rotateImageExif.
 */
package com.landalix.drivetrip.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class MyTransformation extends BitmapTransformation {
    private int mOrientation;

    public MyTransformation(int orientation) {
        super();
        mOrientation = orientation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so no scaling is done; only rotation is applied.
        return TransformationUtils.rotateImageExif(pool, toTransform, getExifOrientationDegrees(mOrientation));
    }

    private int getExifOrientationDegrees(int orientationDegrees) {
        // Only 90 maps to a rotation; 180, 270 or any other value gives ORIENTATION_NORMAL, which
        // leaves the bitmap unrotated.
        switch (orientationDegrees) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
