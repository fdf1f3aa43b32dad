/*
 * Shows a welcome advertisement popup built from an ad item passed as JSON in the formParams
 * extra. It loads the ad image with Glide and logs view and click events to Firebase Analytics
 * together with the app language. Tapping the image acts on the ad's action type and closes the
 * popup. Tapping close either just closes or, when "don't show again" is checked, first posts a
 * skip request to a URL and key read from a bundled JSON asset. A pending goto URL makes the popup
 * close itself after three seconds.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.data.LocalServiceKey;
import th.co.fenrano.smartGBOOK.launcher.data.OneApiResponse;
import th.co.fenrano.smartGBOOK.launcher.data.SkipWlcomePopup;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.MainThreadCallback;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class WelcomePopupActivity extends GooglePlayActivity {

    /**
     * Parsed in onCreate and read by onClick, setWelcomePopup and the analytics calls.
     */
    private OneApiResponse.AdItem mAdItem = null;
    private FirebaseAnalytics mAnalytics = null;

    private void sendLogEventFA(String event, String key, String value, String language){
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putString("app_language", language);
        mAnalytics.logEvent(event, bundle);
    }

    @Override
    protected void setButtonEnable(boolean isEnable) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mAnalytics = FirebaseAnalytics.getInstance(this);
        String gotoPath = "";
        Intent i = getIntent();
        // Boxed so it stays null when the activity starts without extras; the checkbox text is
        // then left as laid out.
        Integer period = null;
        if(i != null)
        {
            Bundle b = i.getExtras();
            if(b != null)
            {

                Bundle params = b.getBundle("formParams");
                mAdItem = new Gson().fromJson(params.getString("AD_ITEM"), OneApiResponse.AdItem.class);
                // Bundle.getInt returns 0 when PERIOD is absent, which the period > 0 test below
                // treats the same as no period.
                period = params.getInt("PERIOD");
            }
        }

        gotoPath = AppMain.getGotoUrl();
        // When a goto URL is pending, the popup clears the welcome-popup state and closes itself
        // after 3000 ms; in the meantime it is shown and logged normally.
        if( gotoPath!=null && !gotoPath.isEmpty() ) {
            if (gotoPath != null && !gotoPath.isEmpty()) {
                final String url = gotoPath;
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        gotoLocal(url);
                        AppMain.setWelcomePopupState(false);
                        finish();
                    }
                }, 3000);   //3 seconds
            }
        }
        ImageView mButtonClose = (ImageView)findViewById(R.id.welcome_popup_close);
        mButtonClose.setOnClickListener(this);

        ImageView imageView  = (ImageView)findViewById(R.id.welcome_popup_content);
        Glide.with(this).load(mAdItem.getImageUrl()).into(imageView);
        if(period != null && period > 0) {
            CheckBox dontShowAgain = (CheckBox)findViewById(R.id.welcome_popup_dont_show_again);
            // Example: with period 7, the "%n%" token in the skip_welcome_popup string becomes
            // "7".
            dontShowAgain.setText(getString(R.string.skip_welcome_popup).replace("%n%", period.toString()));
        }

        imageView.setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("app_welcome_id", mAdItem.getAdId().toString());
        bundle.putString("app_welcome_name", mAdItem.getAdName());
        bundle.putString("app_language", AppMain.getAppLanguageCode());
        mAnalytics.logEvent("view_welcome_popup", bundle);

    }

    private void gotoLocal(String url){
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.welcome_popup_close:
                setWelcomePopup();
                break;
            case R.id.welcome_popup_content:
                // Unknown action types do no navigation, but the click is still logged and the
                // popup still finishes.
                if(mAdItem != null) {
                    switch (mAdItem.getActionType()) {
                        case "I": {
                            final LicenseInfo isLicense = AppMain.getSelectLisense();
                            // The target is parsed as an integer and passed to LocalFunction only
                            // when a license is selected and reports an incidental vehicle;
                            // otherwise the tap only logs and closes.
                            if (isLicense != null) {
                                // インシデントフラグが取れている場合のみLocalFunctionにとぶ
                                if (isLicense.isIncidentalExistVehicle()) {
                                    AppMain.setLicenseInfo(isLicense); // ライセンス情報をセット
                                    LocalFunction.startLocalFromLauncher(v.getContext(), Integer.parseInt(mAdItem.getTarget()));
                                }
                            }
                            break;
                        }
                        case "W": {
                            // ウェブリンク
                            LocalFunction.startLocalFromLauncher(v.getContext(),228,convertUrl(mAdItem.getTarget()));
                            break;
                        }
                        case "E":
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(convertUrl(mAdItem.getTarget()))));
                            break;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("app_welcome_id", mAdItem.getAdId().toString());
                    bundle.putString("app_welcome_name", mAdItem.getAdName());
                    bundle.putString("app_language", AppMain.getAppLanguageCode());
                    mAnalytics.logEvent("click_welcome_popup", bundle);

                }
                finish();
                break;
        }
    }

    private void setWelcomePopup(){
        // Only when the box is checked is the server told to skip this ad; otherwise the popup
        // clears its state and closes at once.
        if(((CheckBox)findViewById(R.id.welcome_popup_dont_show_again)).isChecked()){
            StringBuilder sb = new StringBuilder();
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = getAssets().open("local_service.json");
                br = new BufferedReader(new InputStreamReader(is));
                String str;
                // Lines are joined without separators before Gson parses the text into the key
                // object that supplies the skip URL and API key.
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                    if (br != null) br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LocalServiceKey key = null;
            if(sb.length() > 0) key = new Gson().fromJson(sb.toString(), LocalServiceKey.class);

            SkipWlcomePopup adSkipReq = new SkipWlcomePopup();
            adSkipReq.setInsdid(AppMain.getGBookUser().getUserId());
            adSkipReq.setAdId(mAdItem.getAdId());
            adSkipReq.setSkipFlag(true);
            final OkHttpClient client = new OkHttpClient();
            final Request.Builder builder = new Request.Builder();
            Gson gson = new Gson();
            builder.url(key.getSkipWelcomePopupUrl());
            Log.d("SKIP_AD",AppMain.getGBookUser().getUserId());
            Log.d("SKIP_AD",gson.toJson(adSkipReq));
            // The body is the SkipWlcomePopup request serialized as JSON, with user ID, ad ID and
            // a skip flag of true, sent as a POST with the key in the X-API-Key header.
            builder.post(RequestBody.create(gson.toJson(adSkipReq), MediaType.parse("application/json; charset=utf-8")));
            builder.addHeader("X-API-Key",key.getSkipWelcomePopupKey());

            // The call is enqueued asynchronously through Firebase Performance's OkHttp wrapper.
            // Only onSuccess finishes the activity, so after a failure the popup stays open,
            // although its state is already cleared.
            FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()),new MainThreadCallback() {
                @Override
                public void onFail(Exception e, JsonObject object) {
                    Log.e("SKIP_AD",e.toString());
                    AppMain.setWelcomePopupState(false);
                }
                @Override
                public void onSuccess(JsonObject object) throws IOException{
                    Log.d("SKIP_AD",object.toString());
                    AppMain.setWelcomePopupState(false);
                    finish();
                }
            });
        }else{
            AppMain.setWelcomePopupState(false);
            finish();
        }
    }

    /**
     * Example: "/{lang}/help?u={insdid}&os={os}" with language code "en" and user ID "U1" becomes
     * "/en/help?u=U1&os=1"; {os} is always replaced with "1".
     */
    private String convertUrl(String originUrl){
        Log.d("URL",originUrl);
        String convUrl = originUrl.replace("{lang}", AppMain.getAppLanguageCode());
        convUrl = convUrl.replace("{insdid}", AppMain.getGBookUser().getUserId());
        convUrl = convUrl.replace("{os}", "1");
        Log.d("URL",convUrl);


        return convUrl;
    }


}
