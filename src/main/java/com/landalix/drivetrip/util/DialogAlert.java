package com.landalix.drivetrip.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.landalix.drivetrip.R;

/**
 * Drive trip's modal dialogs. None can be cancelled: a button press is the only way to close one.
 */
public class DialogAlert {

    /**
     * One OK button that runs the given listener.
     */
    public static void showAlertWarning(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), onOk)
                .create()
                .show();
    }

    /**
     * Try again (onPositive) or cancel (onNegative).
     */
    public static void showAlert(Context context, String message, FuncDialog funcDialog) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.try_again), (dialog, which) -> funcDialog.onPositive())
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> funcDialog.onNegative())
                .create()
                .show();
    }

    /**
     * Tells that the camera permission was refused for good and offers the app's settings page,
     * where it can still be granted.
     */
    public static void showWarningPermission(Context context, Activity activity) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(context.getString(R.string.msg_requires_permission_camera))
                .setPositiveButton(context.getString(R.string.permission_settings), (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(context.getString(R.string.permission_close), null)
                .create()
                .show();
    }
}
