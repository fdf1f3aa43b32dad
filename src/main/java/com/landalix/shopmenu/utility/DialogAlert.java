/*
 * Shows a non-cancelable alert with a given message and a single OK button that just closes it.
 */
package com.landalix.shopmenu.utility;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.landalix.shopmenu.R;

public class DialogAlert {
    public interface OkFunction {
        void onOk();
    }
    public static void showAlertWarning(Context context, String alertDescript){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancel disabled, back press or an outside tap will not dismiss it, so OK is the
        // only way out.
        builder.setCancelable(false);
        builder.setMessage(alertDescript);
        builder.setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            // The empty handler still closes the dialog, because AlertDialog dismisses on any
            // button click.
            public void onClick(DialogInterface dialog, int which) {}
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
