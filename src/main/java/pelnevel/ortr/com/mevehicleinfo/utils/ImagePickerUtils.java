/*
 * Tells whether any installed activity can handle the given intent, so callers can avoid starting
 * one that nothing resolves.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ImagePickerUtils {

    public static boolean isImagePickerAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities declaring the default category.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

}
