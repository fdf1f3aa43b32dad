/*
 * Compresses a bitmap to PNG and writes it under the app's external pictures directory. It returns
 * the written path, or null when any step inside the try block throws, after logging the exception
 * message.
 */
package pelnevel.ortr.com.mevehicleinfo.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageLocal {

    private static final String TAG = ImageLocal.class.getName();

    public static String saveImageFromBitmap(String keyImage, Context context, Bitmap bitmapImage) {
        // The file name joins the key with the current time in milliseconds, e.g. key "car" at
        // 1000 gives ".../car_1000.png", so repeated saves with one key create separate files.
        String pathFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + keyImage + "_" + System.currentTimeMillis() + ".png";
        File imageFile = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            imageFile = new File(pathFile);

            if (imageFile.exists()) {
                imageFile.delete();
            }

            imageFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(imageFile);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }

            return pathFile;
        } catch (Exception e) {

            Log.d(TAG, e.getMessage());
        }
        return null;
    }


}
