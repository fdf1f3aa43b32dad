/*
 * Opens an app function from a notification tap, optionally dismissing an emergency alert first.
 * getOpenWithDismissIntent packs the notification id, alert id, function number, bundle and XML
 * parameter into a PendingIntent. onCreate reads them back and cancels the notification. It then
 * either sends the alert id to the dismiss endpoint behind a progress dialog or goes straight on.
 * On both paths startLocalFunction looks up the module for the function number through
 * ModulesController and starts it, and the activity then finishes.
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

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

public class NotificationOpenWithDismissActivity extends Activity {

    // notification id
    public static final String NOTIFICATION_ID = "notification_id";
    // alert id
    // If alert id = -1 => no emergency call to dismiss
    // Any other alert id => emergency call is dismissed first
    public static final String ALERT_ID = "alert_id";
    public static final String OPEN_FUNC = "open_func";
    public static final String OPEN_BUNDLE = "open_bundle";
    public static final String XML_PARAM = "xml_param";

    // Progress Dialog
    public ProgressDialog progressDialog;

    public static TConnectModel mTConnectModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dismiss notification
        NotificationManager nm = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        // Cancelling comes first, so the notification disappears even when the dismiss request
        // later fails.
        nm.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));

        Log.d("mymessage", "onCreate NotificationOpenWithDismissActivity()");

        // get alert id when user click on notification
        int alertId = getIntent().getIntExtra(ALERT_ID, -1);

        // Example: alert id 7 sends the dismiss request and opens the function when it returns;
        // the default -1 skips the request and the dialog, which stays null, and opens the
        // function at once.
        if (alertId != -1) {
            // dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Loading");
            progressDialog.setCancelable(false);

            emergencyDismissCall(alertId);
        } else {
            startLocalFunction();
            finish();
        }
    }

    public static PendingIntent getOpenWithDismissIntent(int openFunc, Context context, String xmlParam, Bundle openBundle, int notificationId, int alertId) {
        Intent intent = new Intent(context, NotificationOpenWithDismissActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra(ALERT_ID, alertId);
        intent.putExtra(OPEN_FUNC, openFunc);
        // openBundle and xmlParam may be null; startLocalFunction passes whatever comes back
        // straight on to the module.
        intent.putExtra(OPEN_BUNDLE, openBundle);
        intent.putExtra(XML_PARAM, xmlParam);

        // Request code is the notification id with FLAG_UPDATE_CURRENT: a later call replaces the
        // extras only of an earlier intent for the same notification. It does not affect
        // getDismissIntent, which targets another class.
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
                // Success and failure both lead to onDismissComplete, so the function opens even
                // when the dismiss request fails.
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

        // Starting the module comes before finish, with this activity passed as the context to
        // start from.
        startLocalFunction();
        finish();
    }

    private void startLocalFunction() {
        Log.d("mymessage", "startLocalFunction()");

        // A missing open_func falls back to 1, and if ModulesController returns no module for the
        // number, nothing is opened and the activity just finishes.
        int openFunc = getIntent().getIntExtra(OPEN_FUNC, 1);
        BaseAppModule module = ModulesController.getModule(getApplicationContext(), openFunc);

        if (module != null) {
            Bundle openBundle = getIntent().getBundleExtra(OPEN_BUNDLE);
            module.startActivityFromLocal(this, getIntent().getStringExtra(XML_PARAM), openFunc, openBundle);
        }
    }
}
