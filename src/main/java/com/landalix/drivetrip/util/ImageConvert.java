package com.landalix.drivetrip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders a view to a bitmap and stores a bitmap as a shareable image.
 */
public class ImageConvert {

    /**
     * Draws the view as it is laid out now.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG named prefix + time into the cache's "images" folder and returns
     * its content URI from the drive trip FileProvider, or null when it cannot be written.
     */
    public static Uri getImageUriFromBitmap(Context context, Bitmap bitmap, String prefix) {
        File folder = new File(context.getCacheDir(), "images");
        File file = new File(folder, prefix + System.currentTimeMillis() + ".png");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return FileProvider.getUriForFile(context, "com.otr.drivetrip.provider", file);
    }
}
