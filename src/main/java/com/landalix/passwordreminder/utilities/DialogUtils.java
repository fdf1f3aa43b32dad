/*
 * Shows simple modal alert dialogs with an empty title. One has OK and reports the press through
 * FuncDialog. One has Confirm and Cancel and reports only Confirm. One has a plain OK with no
 * callback. Each method builds, creates and shows its dialog at once, so the given Context must be
 * able to host a dialog window when it is called.
 */
package com.landalix.passwordreminder.utilities;

import android.app.AlertDialog;
import android.content.Context;

import com.landalix.passwordreminder.R;

public class DialogUtils {
    /**
     * Runs when the positive button is pressed; callers may pass null to skip it.
     */
    public interface FuncDialog {
        void onOk();
    }

    public static void showDialog(Context context, String message, FuncDialog func) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back and outside touches are ignored; the dialog closes only through
        // OK, so onOk runs whenever it is dismissed.
        builder.setTitle("").setMessage(message).setPositiveButton(context.getText(R.string.ok), (dialogInterface, i) -> {
            if (func != null) {
                func.onOk();
            }
        }).setCancelable(false);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    public static void showDialogConfirm(Context context, String message, FuncDialog func) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Also not cancelable; Cancel only dismisses the dialog and never calls func.
        builder.setTitle("")
                .setMessage(message)
                .setPositiveButton(context.getText(R.string.confirm), (dialogInterface, i) -> {
                    if (func != null) {
                        func.onOk();
                    }
                })
                .setNegativeButton(context.getText(R.string.cancel), (dialogInterface, i) -> {
                }).setCancelable(false);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    public static void showDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Left at the builder's default, which is cancelable, so back or an outside touch also
        // closes this one.
        builder.setTitle("").setMessage(message).setPositiveButton(context.getText(R.string.ok), (dialogInterface, i) -> {
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
