/*
 * Handles images for the app: it builds crop intents for gallery-type apps, reads image
 * dimensions, decodes and downsizes bitmaps, saves them through ImageLocal.saveImageFromBitmap,
 * and turns images into Base64 text. The Glide-based methods load asynchronously from a Uri or
 * string and report through ImageLoadFunc or ImageBase64Func from the request listener.
 * saveImageToLocal instead decodes synchronously through the content resolver and scales with
 * getResizedBitmap before saving. The singleton holds no fields, so instance and static methods
 * depend only on their arguments.
 */
package pelnevel.ortr.com.mevehicleinfo.utils.image_loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.prefs.ImageLocal;
import pelnevel.ortr.com.mevehicleinfo.utils.ImageBase64Func;

public class ImageHelper {

    /**
     * Created lazily by getInstance and never reset; the class has no instance fields, so sharing
     * it carries no state between callers.
     */
    private static ImageHelper shared;

    /**
     * Crop output size for the crop intents; 450x270 is the same 5:3 ratio as the aspectX/aspectY
     * extras.
     */
    public static final int widthImage = 450;
    public static final int heightImage = 270;

    /**
     * Synchronized so two threads cannot both see null and each create an instance.
     */
    public synchronized static ImageHelper getInstance() {
        if (shared == null) {
            shared = new ImageHelper();
        }
        return shared;
    }

    /**
     * Returns one explicit crop intent per resolved activity whose package matches the filter
     * below, so the list is empty when none match. Each intent asks for a 5:3 crop scaled to
     * 450x270 and grants read and write access to the Uri.
     */
    public static List<Intent> getIntentsAppCropImage(List<ResolveInfo> resInfo, Uri imageUri){
        List<Intent> cropIntents = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo res = resInfo.get(i);
            String packageName = res.activityInfo.packageName;
            // Plain substring match: any package containing either fragment passes, and every
            // other package is skipped.
            if (packageName.contains("com.google.android.apps") || packageName.contains(".gallery")) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                intent.setDataAndType(imageUri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("crop", true);
                intent.putExtra("aspectX", 5);
                intent.setAction("com.android.camera.action.CROP");
                intent.putExtra("aspectY", 3);
                intent.putExtra("outputX", widthImage);
                intent.putExtra("outputY", heightImage);
                intent.putExtra("return-data", true);
                // The cropped result is written back to the same Uri that was read, replacing the
                // input image.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // setPackage together with setComponent pins the intent to this one activity.
                intent.setPackage(packageName);
                cropIntents.add(intent);
            }
        }
        return cropIntents;
    }

    /**
     * Decodes only the image header, so no pixel memory is allocated, and returns {width, height}.
     * Any exception yields {0, 0}.
     */
    public static int[] getImageSize(Uri image, Context context) {
        try {
            int[] size = new int[2];
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // openInputStream may return null. The close call below then throws
            // NullPointerException, which the catch turns into {0, 0}.
            InputStream inputStream = context.getContentResolver().openInputStream(image);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            size[0] = o.outWidth;
            size[1] = o.outHeight;
            return size;
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /**
     * Runs on the calling thread: it decodes the full image, scales its longer side to 1024, saves
     * it and reports the saved bitmap. If decoding fails it returns without calling either
     * callback, so onFailed is never reported from here.
     */
    public void saveImageToLocal(Context context, RequestOptions options, String fileName, Uri image, ImageLoadFunc imageLoadFunc) {
        Bitmap rawBitmap = getContactBitmapFromURI(context, image);
        if (rawBitmap == null){
            return;
        }
        // Example: a 3000x2000 image becomes 1024x682; a 4000x3000 image becomes 1024x768.
        Bitmap bitmap = getResizedBitmap(rawBitmap, 1024);
        String fileURI = ImageLocal.saveImageFromBitmap(fileName, context, bitmap);
        imageLoadFunc.onImageReady(bitmap, fileURI);
    }

    /**
     * Loads the image fit-centered and saves it under the fixed name "parking_temp", so every call
     * reuses that name.
     */
    public void createTempImage(final Context context, Uri image, ImageLoadFunc imageLoadFunc) {
        RequestOptions options = new RequestOptions().fitCenter();
        Glide.with(context)
                .asBitmap()
                .load(image)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        imageLoadFunc.onFailed();
                        // Returning false lets Glide also pass the failure on to its target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        String fileURI = ImageLocal.saveImageFromBitmap("parking_temp", context, resource);
                        imageLoadFunc.onImageReady(resource, fileURI);
                        // Returning true marks the resource as handled, so Glide does not also
                        // hand it to the target.
                        return true;
                    }
                })
                .submit();
    }

    /**
     * Keeps the aspect ratio and sets the longer side to newSize, so smaller images are scaled up
     * too. A square image takes the else branch and comes out newSize by newSize. Example:
     * 2000x3000 gives ratio 0.667, height 1024, width 682.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float)width / (float)height;
        if(ratio > 1){
            width = newSize;
            // The cast truncates toward zero: 1024 / 1.5 = 682.67 becomes 682.
            height = (int)(width / ratio);
        }else{
            height = newSize;
            width = (int)(height * ratio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Returns the full-size decoded bitmap, or null on a null stream, an undecodable image or any
     * exception. try-with-resources closes the stream in all cases.
     */
    private Bitmap getContactBitmapFromURI(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return null;
            }
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null Uri counts as success with an empty string, not as a failure. Otherwise the image is
     * loaded fit-centered at 604x806, compressed to JPEG at quality 100, and encoded with
     * Base64.DEFAULT, which inserts line breaks into the output.
     */
    public static void imageToBase64(Uri uri, final Context context, ImageBase64Func imageBase64Func) {
        if(uri == null){
            imageBase64Func.onSuccess("");
            return;
        }

        try {
            RequestOptions options = new RequestOptions().fitCenter();
            Glide.with(context)
                    .asBitmap()
                    .override(604, 806)
                    .load(uri)
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // GlideException can be null here, so a fixed message stands in for
                            // it.
                            imageBase64Func.onFailed(e == null ? "Null exception": e.toString());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            imageBase64Func.onSuccess(Base64.encodeToString(imageBytes, Base64.DEFAULT));
                            return true;
                        }
                    })
                    .submit();
        }catch (Exception ex){
            imageBase64Func.onFailed(ex.getMessage());
        }
    }

    /**
     * Like createTempImage, but it applies the caller's options, targets a 512x512 size and saves
     * under the caller's fileName.
     */
    public void saveImageToLocalWithResize(Context context, RequestOptions options, String fileName, Uri image, ImageLoadFunc imageLoadFunc) {
        Glide.with(context)
                .asBitmap()
                .override(512, 512)
                .load(image)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        imageLoadFunc.onFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        String fileURI = ImageLocal.saveImageFromBitmap(fileName, context, resource);
                        imageLoadFunc.onImageReady(resource, fileURI);
                        return true;
                    }
                })
                .submit();
    }

    /**
     * Loads from a string model such as a URL and always saves under "temp_vehicle", so each call
     * reuses that name.
     */
    public static void saveImageToLocalWithUrl(final Context context, RequestOptions options, String linkProfile, ImageLoadFunc imageLoadFunc) {
        Glide.with(context)
                .asBitmap()
                .load(linkProfile)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        imageLoadFunc.onFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        String fileURI = ImageLocal.saveImageFromBitmap("temp_vehicle", context, resource);
                        imageLoadFunc.onImageReady(resource, fileURI);
                        return true;
                    }
                })
                .submit();
    }

    /**
     * A view with no drawable counts as empty, and so does a BitmapDrawable whose bitmap is null.
     * Any other non-null drawable type counts as having an image.
     */
    public static boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }

        return hasImage;
    }
}
