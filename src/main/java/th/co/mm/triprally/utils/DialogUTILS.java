/*
 * Shows a Material error dialog at once, titled "Error", with the given message and a single OK
 * button whose null listener only dismisses it.
 */
package th.co.mm.triprally.utils;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DialogUTILS {
    public static void createErrorDialog(Context context, String error) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle("Error")
                .setMessage(error)
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }
}
