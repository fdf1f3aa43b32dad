/*
 * Wraps an Activity to check runtime permissions and then either runs an action at once or
 * launches a caller-supplied ActivityResultLauncher. The static factories build the matching
 * result callbacks, which run a fallback Runnable when a permission is denied. After a request is
 * launched, the perform Runnable is not run; the launcher's callback alone decides what happens
 * next.
 */
package pelnevel.ortr.com.mevehicleinfo.utils.permissions_utils;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class PermissionUtils {

    private final Activity activity;
    /**
     * Fine and coarse location, requested together as one group; the array is public, static and
     * mutable.
     */
    public static String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtils withActivity(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * Stops at the first permission not granted. It returns true for an empty array, because the
     * loop never runs.
     */
    private Boolean allPermissionsGranted(String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    /**
     * True as soon as any permission in the array should show a rationale.
     */
    private Boolean shouldShowRationale(String[] permissions) {
        boolean rationale = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationale = true;
                break;
            }
        }

        return rationale;
    }

    private Boolean permissionsGranted(String permissions) {
        return ContextCompat.checkSelfPermission(activity, permissions) == PERMISSION_GRANTED;
    }

    private Boolean shouldShowRationale(String permissions) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions);
    }

    /**
     * If every permission is already granted, perform runs synchronously and no request is made.
     * Otherwise the whole array is launched, including permissions already granted, and perform is
     * not called here afterwards.
     */
    public void checkAndRequestPermissions(ActivityResultLauncher<String[]> launcher, String[] permissions, @Nullable Runnable perform) {
        if (allPermissionsGranted(permissions)) {
            if(perform != null){
                perform.run();
            }
        } else {
            launcher.launch(permissions);
        }
    }

    /**
     * Single-permission form of the method above, with the same run-or-launch rule.
     */
    public void checkAndRequestPermission(ActivityResultLauncher<String> launcher, String permissions, @Nullable Runnable perform) {
        if (permissionsGranted(permissions)) {
            if(perform != null){
                perform.run();
            }
        } else {
            launcher.launch(permissions);
        }
    }

    /**
     * Runs the fallback at most once, on the first denied entry. An empty result map runs nothing,
     * and nothing runs when every permission is granted.
     */
    public static ActivityResultCallback<Map<String, Boolean>> getActivityResultCallbackForMultiplePermissions(Runnable permissionsNotGranted) {
        return isGranted -> {
            for (Map.Entry<String, Boolean> permission : isGranted.entrySet()) {
                if (!permission.getValue()) {
                    permissionsNotGranted.run();
                    break;
                }
            }
        };
    }

    public static ActivityResultCallback<Boolean> getActivityResultCallback(Runnable permissionsNotGranted) {
        return isGranted -> {
            if(!isGranted){
                permissionsNotGranted.run();
            }
        };
    }

    /**
     * Runs exactly one of the two Runnables, depending on the result.
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(Runnable notGranted, Runnable performIfGranted) {
        return isGranted -> {
            if(!isGranted){
                notGranted.run();
            }else{
                performIfGranted.run();
            }
        };
    }
}
