/*
 * Checks runtime permissions for one activity and either runs a granted action at once or launches
 * an ActivityResult request; the static factories build the callbacks that handle the request's
 * answer. A caller registers a launcher with one of those callbacks and passes it to
 * checkAndRequestPermissions or checkAndRequestPermission. The granted action given to a check
 * method runs only when permission already holds, so the action after a fresh grant must also be
 * given to the callback factory.
 */
package com.landalix.mymessage.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Map;

public class PermissionUtils {
    /**
     * Calendar write and read permissions held as one array for the group check.
     */
    public static String[] PERMISSION_CALENDAR = {
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
    };

    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtils withActivity(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * Stops at the first permission not granted; an empty array counts as all granted.
     */
    private Boolean allPermissionsGranted(String[] permissions) {
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) return false;
        }
        return true;
    }

    private Boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    private Boolean permissionsGranted(String permissions) {
        return ContextCompat.checkSelfPermission(activity, permissions) == PackageManager.PERMISSION_GRANTED;
    }

    private Boolean shouldShowRationale(String permissions) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions);
    }

    /**
     * A null onPermissionsGranted is allowed here; when any permission is missing, the launcher
     * asks for the whole array again, including ones already granted.
     */
    public void checkAndRequestPermissions(ActivityResultLauncher<String[]> launcher, String[] permissions, Runnable onPermissionsGranted) {
        if (allPermissionsGranted(permissions)) {
            if (onPermissionsGranted != null)
                onPermissionsGranted.run();
        } else {
            launcher.launch(permissions);
        }
    }

    public void checkAndRequestPermission(ActivityResultLauncher<String> launcher, String permissions, Runnable onPermissionsGranted) {
        if (permissionsGranted(permissions)) {
            if (onPermissionsGranted != null)
                onPermissionsGranted.run();
        } else {
            launcher.launch(permissions);
        }
    }


    /**
     * Treats the request as granted only when every entry in the result map is true, and an empty
     * map counts as granted. Both runnables are called without null checks, so neither may be
     * null.
     */
    public static ActivityResultCallback<Map<String, Boolean>> getActivityResultCallbackForMultiplePermissions(Runnable onPermissionsDenied, Runnable onPermissionsGranted) {
        return result -> {
            ArrayList<Boolean> list = new ArrayList<>(result.values());
            boolean granted = true;
            for (Boolean permission : list) {
                if (!permission) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                onPermissionsGranted.run();
            } else {
                onPermissionsDenied.run();
            }
        };
    }

    /**
     * Reacts only to a denial; a grant does nothing here, so success has to be handled elsewhere.
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(Runnable onPermissionsDenied) {
        return result -> {
            if (!result) {
                onPermissionsDenied.run();
            }
        };
    }

    /**
     * Routes a single permission answer to exactly one of the two runnables, neither of which may
     * be null.
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(Runnable onPermissionsDenied, Runnable onPermissionsGranted) {
        return result -> {
            if (!result) {
                onPermissionsDenied.run();
            } else {
                onPermissionsGranted.run();
            }
        };
    }

}
