/*
 * Shows modal message dialogs that share one build pattern: not cancelable, a message, and one or
 * two buttons whose clicks go to caller callbacks. showAlertWarning and showAlertOk show a single
 * OK button placed in the negative slot. showAlertConfirm shows yes and no buttons and forwards
 * each to FuncDialog. Every method creates and shows the dialog at once, so the given context must
 * be able to display a dialog window.
 */
package com.landalix.service.info.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.landalix.service.info.R;

public class DialogAlert {
    public static void showAlertWarning(Context context, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Not cancelable, so Back and taps outside do nothing; the button is the only way to close
        // it.
        builder.setCancelable(false);
        builder.setMessage(message);
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss the
        // dialog after their listener runs.
        builder.setNegativeButton(context.getResources().getString(R.string.str_key_si_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Same as showAlertWarning, with onClick run when OK is pressed.
     */
    public static void showAlertWarning(Context context, String message, DialogInterface.OnClickListener onClick) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false);
        builder.setMessage(message);
        // The caller's listener receives the dialog and the button id; the dialog is dismissed
        // after it returns.
        builder.setNegativeButton(context.getResources().getString(R.string.str_key_si_ok), onClick);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    public static void showAlertOk(Context context, String message, OkFunction okFunction) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(context.getResources().getString(R.string.str_key_si_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when OK is pressed; since the dialog cannot be cancelled, this
                        // is the single exit path.
                        okFunction.onOk();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Yes and No each call the matching FuncDialog method and then dismiss, so at most one of
     * onPositive and onNegative runs per dialog shown.
     */
    public static void showAlertConfirm(Context context, String message ,FuncDialog funcDialog) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.str_key_si_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        funcDialog.onPositive();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.str_key_si_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        funcDialog.onNegative();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Same as the confirm dialog above, but the positive button shows the caller's text; the
     * negative label stays the localized no string.
     */
    public static void showAlertConfirm(Context context,String positiveText ,String message ,FuncDialog funcDialog) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        funcDialog.onPositive();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.str_key_si_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        funcDialog.onNegative();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
/**
 * Callback for showAlertOk's button, nested here so callers refer to it as DialogAlert.OkFunction,
 * unlike FuncDialog, which is top-level.
 */
public interface OkFunction {
    void onOk();
}
}
