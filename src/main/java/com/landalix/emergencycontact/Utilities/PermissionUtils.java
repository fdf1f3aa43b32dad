package com.landalix.emergencycontact.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Checks and requests runtime permissions for one activity. Request outcomes arrive only through
 * callbacks registered with registerForActivityResult.
 */
public class PermissionUtils {
    // Location permissions requested by the app
    public static String[] PERMISSION_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtils withActivity(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * One denied permission makes the whole group count as not granted. An empty array counts as
     * granted.
     */
    private Boolean allPermissionsGranted(String[] permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * True if a rationale applies to at least one permission. The whole array is scanned without
     * stopping early.
     */
    private Boolean shouldShowRationale(String[] permissions) {
        boolean shouldShow = false;
        for (String permission : permissions)
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission))
                shouldShow = true;
        return shouldShow;
    }

    /**
     * virtually it's the same as allPermissionsGranted, used for readability
     */
    private Boolean permissionsGranted(String permission) {
        return ContextCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * virtually it's the same as shouldShowRationale, used for readability
     */
    private Boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission);
    }

    /**
     * Checks and requests for a group of given permissions
     *
     * @param permissions:  specifies the permissions to request and check
     * @param onAllGranted: specifies Runnable operation to run in case of successful permissions validation
     */
    public void checkAndRequestPermissions(ActivityResultLauncher<String[]> launcher, String[] permissions,
                                           Runnable onAllGranted) {
        // If everything is already granted, onAllGranted runs at once and nothing is launched.
        // Otherwise the outcome reaches only the launcher's callback, and onAllGranted is not run
        // from here.
        if (allPermissionsGranted(permissions)) {
            if (onAllGranted != null) onAllGranted.run();
        }
        else {
            launcher.launch(permissions);
        }

    }

    /**
     * Checks and requests for a single permission
     */
    public void checkAndRequestPermission(ActivityResultLauncher<String> launcher, String permission,
                                          Runnable onAllGranted) {
        if (permissionsGranted(permission)) {
            if (onAllGranted != null) onAllGranted.run();
        }
        else {
            launcher.launch(permission);
        }
    }
    /**
     * Creates a handler of a "checkAndRequestPermissions" result with multiple permissions check
     * @param onPermissionsNotGranted: specifies method to run in case of not granted permission by user (rejected)
     * @return handler of a "checkAndRequestPermissions" result to pass to registerForActivityResult method
     */
    public static ActivityResultCallback<Map<String, Boolean>> getActivityResultCallbackForMultiplePermissions(Runnable onPermissionsNotGranted)
    {
        // One refusal triggers onPermissionsNotGranted exactly once. An empty result map, or all
        // grants, triggers nothing. That runnable must be non-null whenever a refusal can occur.
        return results -> {
            boolean anyFalse = false;
            for (Boolean result : results.values())
                if (!result) {
                    anyFalse = true;
                    break;
                }
            if (anyFalse) onPermissionsNotGranted.run();
        };
    }
    /**
     * Creates a handler of a "checkAndRequestPermission" result
     * @param onPermissionNotGranted: specifies method to run in case of not granted permission by user (rejected)
     * @return handler of a "checkAndRequestPermission" result to pass to registerForActivityResult method
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(Runnable onPermissionNotGranted)
    {
        return isGranted -> {
            if(!isGranted) onPermissionNotGranted.run();
        };
    }
    /**
     * Creates a handler of a "checkAndRequestPermission" result
     * @param onPermissionNotGranted: specifies method to run in case of not granted permission by user (rejected)
     * @param onPermissionGranted: specifies method to run in case of granted permission by user (accepts)
     * @return handler of a "checkAndRequestPermission" result to pass to registerForActivityResult method
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(Runnable onPermissionNotGranted, Runnable onPermissionGranted)
    {
        // Only the runnable for the branch taken is called, but either one may be needed, so
        // neither should be null.
        return isGranted -> {
            if(!isGranted) onPermissionNotGranted.run();
            else onPermissionGranted.run();
        };
    }
}
