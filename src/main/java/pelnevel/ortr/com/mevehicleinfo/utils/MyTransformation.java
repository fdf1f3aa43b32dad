/*
 * Glide bitmap transformation that rotates an image by an orientation given in degrees. It turns
 * the degrees into an EXIF orientation code and lets Glide's TransformationUtils do the rotation.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class MyTransformation extends BitmapTransformation {

    private int mOrientation;

    public MyTransformation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; only rotation is applied, and code 1 returns the
        // bitmap unrotated.
        return TransformationUtils.rotateImageExif(pool, toTransform, getExifOrientationDegrees(mOrientation));
    }

    // Only 90 degrees is rotated (EXIF 6); everything else stays normal (EXIF 1)
    private int getExifOrientationDegrees(int orientation) {

        int exifOrientationDegrees;

        if (orientation == 90) {
            // EXIF code 6 means the image must be turned 90 degrees clockwise to display upright.
            exifOrientationDegrees = 6;
        } else {
            exifOrientationDegrees = 1;
        }

        return exifOrientationDegrees;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
