/*
 * Wraps permission checks for one Activity around AndroidX ActivityResultLaunchers. Callers
 * register a launcher with a callback from one of the static factories, then call a
 * checkAndRequest method. If the permissions are already held, the given Runnable runs at once.
 * Otherwise the launcher starts the system request and its registered callback handles the answer.
 * The Runnable passed to a check method does not run after a request is later granted; that
 * outcome reaches only the launcher's callback.
 */
package com.example.insurance.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class PermissionUtils {
    private final Activity activity;

    /**
     * Fine and coarse location permissions, meant to be requested together through
     * checkAndRequestPermissions.
     */
    public static String[] PERMISSION_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtils withActivity(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * True only if every permission is held; an empty array gives true.
     */
    private Boolean allPermissionsGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if the system advises showing a rationale for at least one of the permissions.
     */
    private Boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private Boolean permissionsGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }


    public void checkAndRequestPermissions(@NonNull ActivityResultLauncher<String[]> launcher,
                                           @NonNull String[] permissions,
                                           @Nullable Runnable onGranted) {
        // Once all are held, onGranted runs synchronously. Otherwise the whole array goes to the
        // launcher and the result arrives later in its callback.
        if (allPermissionsGranted(permissions)) {
            if (onGranted != null) onGranted.run();
        } else {
            launcher.launch(permissions);
        }
    }

    /**
     * Single-permission form: onRequired runs when the permission is already held, and otherwise
     * the launcher asks for it.
     */
    public void checkAndRequestPermission(@NonNull ActivityResultLauncher<String> launcher,
                                          @NonNull String permission,
                                          @Nullable Runnable onRequired) {
        if (permissionsGranted(permission)) {
            if (onRequired != null) onRequired.run();
        } else {
            launcher.launch(permission);
        }
    }

    /**
     * Runs the runnable at most once, as soon as any permission in the result map is found denied.
     * An empty map, or one with all grants, runs nothing.
     */
    public static ActivityResultCallback<Map<String, Boolean>> getActivityResultCallbackForMultiplePermissions(@NonNull Runnable runnable) {
        return (permissions) -> {
            for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
                if (!entry.getValue()) {
                    runnable.run();
                    return;
                }
            }
        };
    }

    /**
     * Runs the runnable only on denial; a grant does nothing.
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(@NonNull Runnable runnable) {
        return (bool) -> {
            if (!bool) runnable.run();
        };
    }

    /**
     * Sends the single result to onDenied or onGranted.
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(@NonNull Runnable onDenied,
                                                                            @NonNull Runnable onGranted) {
        return (bool) -> {
            if (!bool) {
                onDenied.run();
            } else {
                onGranted.run();
            }
        };
    }
}
