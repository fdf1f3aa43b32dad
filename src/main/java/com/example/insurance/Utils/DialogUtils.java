/*
 * Builds and shows modal AlertDialogs: a two-button confirmation that sends clicks to a
 * FuncDialog, and two one-button message dialogs. The two message dialogs share one rule. A
 * message containing "401" is replaced with the session-expired string. Its button then calls
 * ModulesController.startLauncherFromLocal with fixed arguments instead of running the caller's
 * action. Every dialog is built non-cancelable, so only a button press closes it.
 */
package com.example.insurance.Utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.example.insurance.R;

import th.co.mm.ModulesController;

public class DialogUtils {

    /**
     * Shows a confirmation whose positive button uses the caller's ok label and whose negative
     * button uses the app's cancel string. Each button calls the matching FuncDialog method, and
     * AlertDialog dismisses itself after the click.
     */
    public static void showDialogConfirm(final @NonNull Context context, final String msg,
                                         final @NonNull FuncDialog funcDialog,
                                         final String ok) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                funcDialog.onPositive();
            }
        });
        dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                funcDialog.onNegative();
            }
        });
        dialog.create().show();
    }

    public static void showDialogOk(final @NonNull Context context, final String msg,
                                    final @NonNull FuncDialogOK funcDialogOK) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);

        // This first message is overwritten by the setMessage call below once the session check
        // has run.
        dialog.setMessage(msg);
        boolean isSessionExpired = false;
        String strMsg = msg;
        // This is a plain substring test, so any message with 401 anywhere in its text takes the
        // session-expired path.
        if (strMsg.contains("401")) {
            isSessionExpired = true;
            strMsg = context.getString(R.string.session_expired);
        }
        dialog.setMessage(strMsg);

        // Copied into an effectively final local so the anonymous listener can read it.
        boolean finalIsSessionExpired = isSessionExpired;
        // The single button sits in the negative slot. For a session-expired message it opens the
        // launcher, and funcDialogOK is never called.
        dialog.setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalIsSessionExpired) {
                    ModulesController.startLauncherFromLocal(context, "201", "208", "1");
                } else {
                    funcDialogOK.onOK();
                }
            }
        });

        dialog.create().show();
    }

    /**
     * Same as the overload above but with no callback, so outside the session-expired case the OK
     * button only closes the dialog.
     */
    public static void showDialogOk(final @NonNull Context context, final String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);

        boolean isSessionExpired = false;
        String strMsg = msg;
        if (strMsg.contains("401")) {
            isSessionExpired = true;
            strMsg = context.getString(R.string.session_expired);
        }
        dialog.setMessage(strMsg);

        boolean finalIsSessionExpired = isSessionExpired;
        dialog.setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalIsSessionExpired) {
                    ModulesController.startLauncherFromLocal(context, "201", "208", "1");
                }
            }
        });

        dialog.create().show();
    }
}
