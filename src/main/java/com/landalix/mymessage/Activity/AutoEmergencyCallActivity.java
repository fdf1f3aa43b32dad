/*
 * Shows a call confirmation dialog for a phone number, alert id and emergency flag read from the
 * launching intent, then acts on the user's choice. CallDialogFragment reports OK or Dismiss back
 * through the listener methods here. For an emergency call, OK sends the alert id to the
 * emergency-call endpoint and opens a launcher module through ModulesController, while Dismiss
 * sends it to the dismiss endpoint. Both network calls are only enqueued, and their results are
 * just logged. For a non-emergency call, OK places the call directly with ACTION_CALL and Dismiss
 * only closes the screen.
 */
package com.landalix.mymessage.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.landalix.mymessage.Fragment.CallDialogFragment;
import com.landalix.mymessage.Model.TConnectModel;
import com.landalix.mymessage.Networking.API;
import com.landalix.mymessage.Networking.WebService;
import com.landalix.mymessage.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.co.mm.ModulesController;

public class AutoEmergencyCallActivity
        extends AppCompatActivity
        implements CallDialogFragment.OnFragmentInteractionListener {

    public String phoneNumber;
    public int alertId;
    public boolean isEmergencyCall;
    private TConnectModel mTConnectModel;

    public AutoEmergencyCallActivity() {
        super();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_emergency_call);

        // get the phone_number from intent
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // A missing alert_id falls back to 1 and a missing is_emergency_call to false, so an
        // intent carrying only a number leads to a plain phone call.
        alertId = intent.getIntExtra("alert_id", 1);

        isEmergencyCall = intent.getBooleanExtra("is_emergency_call", false);

        // dialog: show phone_number & ok call button, dismiss button
        CallDialogFragment callDialogFragment = CallDialogFragment.newInstance(phoneNumber, alertId, isEmergencyCall);
        callDialogFragment.show(getSupportFragmentManager(), "call_dialog");
    }

    // implement button event on fragment when user click ok or dismiss
    @Override
    public void onFragmentOKInteraction(final String phoneNumber, final int alertIdis, final boolean isEmergencyCall) {
        try {
            if (isEmergencyCall) {
                // The request is enqueued and not awaited: the launcher is started and the
                // activity finished right away, and the response or failure is only logged.
                WebService.getInstance().Request(API.class, this).getEmergencyCall(alertIdis).enqueue(new Callback<Void>() {

                    @Override
                    public void onResponse(@NonNull Call<Void> call,
                                           @NonNull Response<Void> response) {
                        Log.d("emergency", "call response = " + response);
                    }

                    @Override
                    public void onFailure(@NonNull Call<Void> call,
                                          @NonNull Throwable t) {
                        Log.d("emergency", "call failure = " + t.getMessage());
                    }
                });
                ModulesController.startLauncherFromLocal(this, "205", "204", "1");
                finish();
            } else {
                // ACTION_CALL dials without further confirmation and needs the CALL_PHONE
                // permission; a SecurityException from startActivity lands in the catch below and
                // is only printed.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                finish();
                startActivity(callIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFragmentDismissInteraction(final String phoneNumber, final int alertIdis, final boolean isEmergencyCall) {
        if (isEmergencyCall) {
            WebService.getInstance().Request(API.class, this).getEmergencyCallDismiss(alertIdis).enqueue(new Callback<Void>() {

                @Override
                public void onResponse(@NonNull Call<Void> call,
                                       @NonNull Response<Void> response) {
                    Log.d("emergency", "dimiss " + response);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call,
                                      @NonNull Throwable t) {
                    Log.d("emergency", "dimiss " + t.getMessage());
                }
            });
        }
        finish();
    }

}
