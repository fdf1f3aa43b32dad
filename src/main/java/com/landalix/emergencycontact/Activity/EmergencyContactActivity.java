/*
 * Fetches the emergency button commands for the user's cars over HTTP, builds one button per
 * command, and sends taps to a call dialog or a share sheet. The TConnectModel from the launch
 * intent supplies the VIN, connect id and language. The request runs on OkHttp's background
 * thread, and each result is posted back to the UI thread, where showButtons or showError first
 * checks that the activity is still alive. A confirmed call stores the number in mPhoneNumber
 * before asking for CALL_PHONE through the registered launcher. Share and map choices come back
 * from the bottom sheet through the listener methods.
 */
package com.landalix.emergencycontact.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.landalix.emergencycontact.Config.URLConstants;
import com.landalix.emergencycontact.Fragment.BottomSheetFragment;
import com.landalix.emergencycontact.Fragment.CallDialogFragment;
import com.landalix.emergencycontact.JsonModel.ButtonAction;
import com.landalix.emergencycontact.JsonModel.Item;
import com.landalix.emergencycontact.Model.TConnectModel;
import com.landalix.emergencycontact.R;
import com.landalix.emergencycontact.Utilities.PermissionUtils;
import com.landalix.emergencycontact.Utilities.Utility;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The emergency contact page of the user's cars: one button per command that the server maps for
 * them, named in the app's language. A "call" command asks through CallDialogFragment and then
 * dials its "telephone"; a "share" command offers its place ("latitude", "longitude", "url") to
 * share or to open in maps through BottomSheetFragment.
 */
public class EmergencyContactActivity extends AppCompatActivity
        implements CallDialogFragment.OnFragmentInteractionListener, BottomSheetFragment.OnFragmentInteractionListener {

    private static final String KEY_T_CONNECT_MODEL = "KEY_T_CONNECT_MODEL";
    /**
     * The launcher is registered in a field initializer so that it exists before the activity
     * reaches STARTED, which the Activity Result API requires.
     */
    private final ActivityResultLauncher<String> requestCallPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), PermissionUtils.getActivityResultCallback(this::showDialogGoToSettings, this::makePhoneCall));
    private TConnectModel mTConnectModel;
    private LinearLayout mButtonList;
    private ProgressBar mProgress;
    /**
     * A new sheet is assigned on each share tap. dismissBottomSheet finds the sheet by its tag
     * instead of through this field.
     */
    private BottomSheetFragment mBottomSheetDialog;
    /**
     * Set in onFragmentOKInteraction before permission is requested, so makePhoneCall still has
     * the number when it runs later from the permission result.
     */
    private String mPhoneNumber;

    public static void start(Context context, TConnectModel tConnectModel) {
        Intent intent = new Intent(context, EmergencyContactActivity.class);
        intent.putExtra(KEY_T_CONNECT_MODEL, tConnectModel);
        // A non-Activity context has no task to join, so the new-task flag is needed for
        // startActivity to succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact_activity);
        setTitle(R.string.sgm_emergency_title);
        mTConnectModel = getIntent().getParcelableExtra(KEY_T_CONNECT_MODEL);
        mButtonList = findViewById(R.id.emergency_contact_buttons);
        mProgress = findViewById(R.id.emergency_contact_progress);
        getButtonActions();
    }

    /**
     * Asks the server for the button commands of the user's cars (GET emergency/contacts?vin=VIN):
     * the launcher sends module 202 no licence, so the VIN is mostly empty and the server answers
     * for every car of the user.
     */
    private void getButtonActions() {
        // addPathSegments treats the slash as a separator and appends both segments to BASE_URL's
        // path. addQueryParameter encodes the VIN.
        HttpUrl url = HttpUrl.get(URLConstants.BASE_URL).newBuilder()
                .addPathSegments("emergency/contacts").addQueryParameter("vin", mTConnectModel.getVin()).build();
        String tConnectId = mTConnectModel.getTConnectId();
        // OkHttp rejects null header values, so a missing connect id is sent as "".
        Request request = new Request.Builder().url(url)
                .header("X-API-Key", URLConstants.X_KEY_API)
                .header("TConnectId", tConnectId == null ? "" : tConnectId)
                .build();
        // A new client is made for this call. enqueue delivers both callbacks on OkHttp's
        // dispatcher thread, so neither may touch views directly.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // try-with-resources closes the body on both branches, which releases the
                // connection.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // The JSON is parsed off the UI thread. The array order sets both the
                        // button order and each button's alert id.
                        ButtonAction[] actions = new Gson().fromJson(body.string(), ButtonAction[].class);
                        runOnUiThread(() -> showButtons(actions));
                    } else {
                        // A response that is not successful reports its own status, for example
                        // 404. onFailure has no status and reports 500.
                        runOnUiThread(() -> showError(response.code()));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("emergency", "button actions onFailure " + e);
                runOnUiThread(() -> showError(500));
            }
        });
    }

    private void showButtons(ButtonAction[] actions) {
        // The answer can arrive after the user has left. Returning here avoids touching views or
        // showing a dialog on a finishing or destroyed activity.
        if (isFinishing() || isDestroyed())
            return;
        mProgress.setVisibility(View.GONE);
        // "TH" is Thai; any other language of the launcher shows the English names
        boolean thai = "TH".equalsIgnoreCase(mTConnectModel.getLanguage());
        for (int i = 0; i < actions.length; i++) {
            ButtonAction action = actions[i];
            String name = thai ? action.nameThai : action.nameEnglish;
            // The alert id is the command's position, so the third button gets 2. It is copied
            // into an effectively final local so the lambda can capture it.
            int alertId = i;
            Button button = new Button(this);
            button.setText(name);
            button.setOnClickListener(v -> onButtonAction(action, name, alertId));
            mButtonList.addView(button);
        }
    }

    private void onButtonAction(ButtonAction action, String name, int alertId) {
        // Commands other than "call" and "share" make a button that does nothing when tapped.
        if ("call".equals(action.action)) {
            CallDialogFragment.newInstance(getParam(action, "telephone"), alertId, false)
                    .show(getSupportFragmentManager(), "call_dialog");
        } else if ("share".equals(action.action)) {
            mBottomSheetDialog = BottomSheetFragment.newInstance(getParam(action, "latitude"),
                    getParam(action, "longitude"), name, getParam(action, "url"));
            mBottomSheetDialog.show(getSupportFragmentManager(), "bottom_sheet_dialog");
        }
    }

    /** The first value of the command's parameter, "" when it has none. */
    private static String getParam(ButtonAction action, String key) {
        if (action.params != null && action.params.items != null) {
            for (Item item : action.params.items) {
                // For example, an item {"key":"latitude","value":["13.7","x"]} gives "13.7". An
                // item with the key but a null or empty value array is skipped, and the search
                // goes on.
                if (key.equals(item.key) && item.value != null && item.value.length > 0) {
                    return item.value[0];
                }
            }
        }
        return "";
    }

    private void showError(int code) {
        if (isFinishing() || isDestroyed())
            return;
        mProgress.setVisibility(View.GONE);
        // The status code is formatted into the message, for example 404 or 500 for a network
        // failure.
        new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.something_went_wrong_please_try_again), code))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onFragmentOKInteraction(String phoneNumber, int alertId, boolean isEmergencyCall) {
        mPhoneNumber = phoneNumber;
        // The number is saved first because the permission request may complete asynchronously.
        // makePhoneCall is the action passed for the case where the call can go ahead.
        PermissionUtils.withActivity(this)
                .checkAndRequestPermission(requestCallPermission, Manifest.permission.CALL_PHONE, this::makePhoneCall);
    }

    @Override
    public void onFragmentDismissInteraction(String phoneNumber, int alertId, boolean isEmergencyCall) {
        // the dialog closes itself and nothing is called
    }

    private void makePhoneCall() {
        Utility.makePhoneCall(this, mPhoneNumber);
    }

    private void showDialogGoToSettings() {
        // Opens this app's details page in system settings, where a refused call permission can
        // still be granted.
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_requires_permission_call)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.permission_close, null)
                .show();
    }

    @Override
    public void onClickShare(String latitude, String longitude, String contactName, String url) {
        // Shares only the contact name as the subject and the URL as the text. A null chooser
        // title leaves the system's default title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, contactName);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, null));
        dismissBottomSheet();
    }

    @Override
    public void onClickGoogleMap(String latitude, String longitude, String contactName, String url) {
        try {
            // For example, "13.7" and "100.5" give query=13.7,100.5. The catch covers the case
            // where no app can open the link, and the sheet is dismissed either way.
            String uri = String.format("https://www.google.com/maps/search/?api=1&query=%s,%s", latitude, longitude);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception ex) {
            Log.d("emergency share", "can not open google map");
        }
        dismissBottomSheet();
    }

    private void dismissBottomSheet() {
        // Looking the sheet up by the tag used in show also finds it after the activity has been
        // recreated. If none is shown, nothing is dismissed.
        BottomSheetFragment sheet = (BottomSheetFragment) getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        if (sheet != null)
            sheet.dismiss();
    }
}
