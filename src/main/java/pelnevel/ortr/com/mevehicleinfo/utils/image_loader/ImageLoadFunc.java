/*
 * Callback for a loaded bitmap with its saved file URI, or a failure.
 */
package pelnevel.ortr.com.mevehicleinfo.utils.image_loader;

import android.graphics.Bitmap;

public interface ImageLoadFunc {
    void onImageReady(Bitmap bitmap, String uri);
    void onFailed();
}
