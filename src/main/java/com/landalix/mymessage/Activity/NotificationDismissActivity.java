/*
 * Handles the dismiss action of an alert notification. It cancels the notification, then reports
 * the alert id to the emergency-call dismiss endpoint behind a non-cancelable progress dialog. It
 * finishes once that request either succeeds or fails. getDismissIntent builds the PendingIntent
 * that carries the notification id and alert id, and onCreate reads them back.
 */
package com.landalix.mymessage.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.landalix.mymessage.Model.TConnectModel;
import com.landalix.mymessage.Networking.API;
import com.landalix.mymessage.Networking.WebService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDismissActivity extends Activity {

    // notification id
    public static final String NOTIFICATION_ID = "notification_id";
    // alert id
    public static final String ALERT_ID = "alert_id";
    // Progress Dialog
    public ProgressDialog progressDialog;

    public static TConnectModel mTConnectModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dismiss notification
        NotificationManager nm = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        // With no notification_id extra the id -1 is cancelled, which matches a notification only
        // if one was posted with that id.
        nm.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));

        Log.d("mymessage", "onCreate NotificationDismissActivity()");

        // get alert id when user click on notification
        int alertId = getIntent().getIntExtra(ALERT_ID, 1);

        // dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        // Not cancelable, so the back button cannot close the dialog; it stays until
        // onDismissComplete runs after the request.
        progressDialog.setCancelable(false);

        // Unlike NotificationOpenWithDismissActivity, a missing alert id falls back to 1, so a
        // dismiss request is sent on every start.
        emergencyDismissCall(alertId);
    }

    public static PendingIntent getDismissIntent(Context context, int notificationId, int alertId) {
        Intent intent = new Intent(context, NotificationDismissActivity.class);
        // NEW_TASK together with CLEAR_TASK starts this activity as the only one in its task,
        // clearing any activities already there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra(ALERT_ID, alertId);

        // The notification id as request code keeps each notification's intent distinct, so
        // FLAG_UPDATE_CURRENT only refreshes the extras of the same notification.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void emergencyDismissCall(int alertId) {

        Log.d("mymessage", "emergencyDismissCall " + alertId);

        progressDialog.show();

        WebService.getInstance().Request(API.class, this).getEmergencyCallDismiss(alertId).enqueue(new Callback<Void>() {

            @Override
            public void onResponse(@NonNull Call<Void> call,
                                   @NonNull Response<Void> response) {
                Log.d("emergency", "dismiss " + response);
                // Both outcomes end the same way, so a failed or rejected request still closes the
                // dialog and the activity; the HTTP status is not checked.
                onDismissComplete();
            }

            @Override
            public void onFailure(@NonNull Call<Void> call,
                                  @NonNull Throwable t) {
                Log.d("emergency", "dismiss " + t.getMessage());
                onDismissComplete();
            }
        });
    }

    private void onDismissComplete() {
        Log.d("mymessage", "onDismissComplete()");

        // progress dialog close
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        finish();
    }

}
