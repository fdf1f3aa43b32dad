package pelnevel.ortr.com.mevehicleinfo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import pelnevel.ortr.com.mevehicleinfo.R;

import th.co.mm.ModulesController;

/**
 * The module's message dialogs. None can be cancelled by a back press or an outside tap: a button
 * closes each one.
 */
public class DialogAlert {

    /**
     * Callback for the single button of showAlertOk.
     */
    public interface OkFunction {
        void onOk();
    }

    public static void showAlertWarning(Context context, String message) {
        builder(context, null, message).setNegativeButton(R.string.ok, null).show();
    }

    public static void showAlertOk(Context context, String message, OkFunction okFunction) {
        showAlertOk(context, null, message, okFunction);
    }

    public static void showAlertOk(Context context, String title, String message, OkFunction okFunction) {
        builder(context, title, message)
                .setNegativeButton(R.string.ok, (dialog, which) -> okFunction.onOk())
                .show();
    }

    public static void showAlertConfirm(Context context, String message, FuncDialog funcDialog) {
        builder(context, null, message)
                .setPositiveButton(R.string.my_vehicle_yes, (dialog, which) -> funcDialog.onPositive())
                .setNegativeButton(R.string.my_vehicle_no, (dialog, which) -> funcDialog.onNegative())
                .show();
    }

    public static void showAlertTryAgain(Context context, String message, FuncDialog funcDialog) {
        builder(context, null, message)
                .setPositiveButton(R.string.my_vehicle_try_again, (dialog, which) -> funcDialog.onPositive())
                .setNegativeButton(R.string.cancel, (dialog, which) -> funcDialog.onNegative())
                .show();
    }

    /**
     * A 401 means the passport has expired: the user is sent back to the launcher to log in again.
     * Any other code is shown in the generic error message, with "-" for no code (0).
     */
    public static void showDialogError(int code, Context context) {
        if (code == 401) {
            showAlertOk(context, context.getString(R.string.session_expired),
                    () -> ModulesController.startLauncherFromLocal(context, "201", "201", "1"));
        } else {
            showAlertWarning(context, String.format(context.getString(R.string.simple_error_message), code == 0 ? "-" : String.valueOf(code)));
        }
    }

    public static void showDialogGoToSettingsLocation(Activity activity) {
        showGoToSettings(activity, activity.getString(R.string.my_vehicle_permission_location));
    }

    public static void showWarningCameraPermission(Activity activity) {
        showGoToSettings(activity, activity.getString(R.string.my_vehicle_permission_camera));
    }

    public static void showWarningRecordPermission(Activity activity) {
        showGoToSettings(activity, activity.getString(R.string.my_vehicle_permission_record));
    }

    /** A denied permission can only be granted again in the app's system settings. */
    private static void showGoToSettings(Activity activity, String message) {
        builder(activity, null, message)
                .setPositiveButton(R.string.permission_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static AlertDialog.Builder builder(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setCancelable(false).setTitle(title).setMessage(message);
    }
}
