/*
 * Checks Android runtime permissions against one Activity and either runs a follow-up action at
 * once or asks an ActivityResultLauncher to request them. The static factories build the launcher
 * callbacks that react to the user's answer. A caller registers a launcher with one of those
 * callbacks, then calls checkAndRequestPermission or checkAndRequestPermissions. The granted path
 * runs execute immediately. The request path never runs execute, so any work after a fresh grant
 * has to come from the callback, as the onGranted overload allows.
 */
package com.landalix.shopmenu.utility;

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
     * Fine and coarse location together, for use with the multi-permission check and its map
     * callback.
     */
    public static String[] PERMISSION_LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    public PermissionUtils(Activity activity){
        this.activity = activity;
    }

    public static PermissionUtils withActivity(Activity activity){
        return new PermissionUtils(activity);
    }

    /**
     * Stops at the first permission not granted. An empty array counts as all granted, so the
     * action runs with no request.
     */
    private Boolean allPermissionsGranted(String[] permissions){
        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(this.activity,permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any single permission needs a rationale; an empty array gives false.
     */
    private Boolean shouldShowRationale(@NonNull String[] permissions){
        boolean isFirst = false;
        for(String permission : permissions){
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
                isFirst = true;
                break;
            }
        }

        return isFirst;
    }

    private Boolean permissionsGranted(@NonNull String permission){
        return ContextCompat.checkSelfPermission(this.activity,permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Boolean shouldShowRationale(@NonNull String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale(activity,permission);
    }

    public void checkAndRequestPermissions(@NonNull ActivityResultLauncher<String[]> activityResultLauncher, @NonNull String[] permissions, @Nullable Runnable execute){
        if(this.allPermissionsGranted(permissions)){
            if(execute!=null)
                execute.run();
        } else {
            // The whole array is launched, including permissions already granted, not only the
            // missing ones.
            activityResultLauncher.launch(permissions);
        }
    }

    public void checkAndRequestPermission(@NonNull ActivityResultLauncher<String> activityResultLauncher, @NonNull String permission, @Nullable Runnable execute){
        if(this.permissionsGranted(permission)){
            if(execute!=null)
                execute.run();
        }else{
            activityResultLauncher.launch(permission);
        }
    }

    /**
     * Runs onDenied at most once, breaking at the first false entry; for example, {fine=true,
     * coarse=false} calls it a single time, while an all-true or empty map calls nothing.
     */
    public static ActivityResultCallback<Map<String,Boolean>> getActivityResultCallbackForMultiplePermissions(@NonNull Runnable onDenied){
        return result -> {
            for(Map.Entry<String, Boolean> entry : result.entrySet()){
                if(!entry.getValue()){
                    onDenied.run();
                    break;
                }
            }
        };
    }

    /**
     * For single-permission launchers: onDenied runs on false, and nothing happens on true.
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(@NonNull Runnable onDenied){
        return result -> {
            if(!result){
                onDenied.run();
            }
        };
    }

    /**
     * Same as above, but true also runs onGranted, the place to continue after a fresh grant.
     */
    public static ActivityResultCallback<Boolean> getActivityResultCallback(@NonNull Runnable onDenied,@NonNull Runnable onGranted){
        return result -> {
            if(!result){
                onDenied.run();
            }else {
                onGranted.run();
            }
        };
    }
}
