/*
 * Shared base for the app's screens: on creation it reads a serialized TConnectModel from the
 * launching intent's extras and, when one is present, switches the app resources to that model's
 * language. The setup helpers read that same tConnectModel field, so onCreate or initTConnectData
 * must have loaded it before setupTabMenuView or openPDFViewer is called. The other helpers show
 * alert dialogs for missing connectivity, request errors and phone calls. The no-internet dialog
 * and the non-401 error dialog close the screen when they are acknowledged.
 */
package com.landalix.service.info.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.landalix.service.info.R;
import com.landalix.service.info.common.URLConstants;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.ui.PDFViewerActivity;
import com.landalix.service.info.util.ActionBarHelper;
import com.landalix.service.info.util.DialogAlert;
import com.landalix.service.info.util.FuncDialog;
import com.landalix.service.info.util.PhoneUtils;

import java.util.Locale;

import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;

public class BaseActivity extends AppCompatActivity {

    /**
     * Stays null when the intent carries no KEY_T_CONNECT_MODEL extra. It is read by
     * setupTabMenuView and openPDFViewer, so it must be loaded before either is called.
     */
    protected TConnectModel tConnectModel;

    protected TabMenuView mMytabmenu;

    /**
     * Sets the window background. When the theme provides an action bar, its back control is wired
     * to onBackPressed.
     */
    protected void setupActionBar() {
        getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
        if (getSupportActionBar() != null) {
            ActionBarHelper.setupActionBar(getSupportActionBar(), this::onBackPressed);
        }
    }

    /**
     * The subclass layout must contain R.id.mytabmenu, and tConnectModel must already be loaded.
     */
    protected void setupTabMenuView() {
        mMytabmenu = findViewById(R.id.mytabmenu);
        try {
            mMytabmenu.initTabMenu(tConnectModel.getBaseXML(), Integer.valueOf(tConnectModel.getLocalFuncId()));
        } catch (Exception it) {
            // Reached when the local function id is not a valid integer and Integer.valueOf
            // throws; the menu is then built with 223 instead.
            mMytabmenu.initTabMenu(tConnectModel.getBaseXML(), 223);
        }
    }

    /**
     * Loads tConnectModel the same way onCreate does, but leaves the locale alone. The field is
     * left unchanged when the extra is missing.
     */
    protected void initTConnectData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable(URLConstants.KEY_T_CONNECT_MODEL) != null) {
                tConnectModel = (TConnectModel) bundle.getSerializable(URLConstants.KEY_T_CONNECT_MODEL);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable(URLConstants.KEY_T_CONNECT_MODEL) != null) {
                tConnectModel = (TConnectModel) bundle.getSerializable(URLConstants.KEY_T_CONNECT_MODEL);
                if (tConnectModel != null) {
                    // The locale is switched right after super.onCreate, so strings loaded later
                    // by the subclass come from the model's language.
                    setLocale(this, tConnectModel.getLanguage());
                }
            }
        }
    }

    private void setLocale(Context context, final String languageToLoad) {
        // Returns early when the current language already contains the requested code, e.g.
        // current "th" and requested "th".
        if (getResources().getConfiguration().locale.getLanguage().contains(languageToLoad)) {
            return;
        }
        final Locale locale = new Locale(languageToLoad);
        // This also changes the process-wide default locale, which affects any later formatting
        // that relies on Locale.getDefault().
        Locale.setDefault(locale);
        final Configuration configuration = new Configuration();
        configuration.locale = locale;
        Resources resources = context.getResources();
        // After this, strings resolved through these resources use the requested language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    protected void showNoInternet() {
        DialogAlert.showAlertOk(this, getResources().getString(R.string.str_key_si_error_no_internet), this::finish);
    }

    /**
     * A 401 is treated as an expired session: acknowledging it opens the launcher through
     * ModulesController and does not finish the screen. Any other code is inserted into a generic
     * message, and the screen finishes on OK. A code of 0 is shown as "-", while 500 is shown as
     * "500".
     */
    protected void showDialogError(int errorCode) {
        if (errorCode == 401) {
            DialogAlert.showAlertOk(this, getResources().getString(R.string.session_expired), new DialogAlert.OkFunction() {
                @Override
                public void onOk() {
                    ModulesController.startLauncherFromLocal(BaseActivity.this, "201", "223", "1");
                }
            });
        } else {
            DialogAlert.showAlertOk(this, String.format(getResources().getString(R.string.str_key_si_simple_error_message),
                    errorCode == 0 ? "-" : String.valueOf(errorCode)), this::finish);
        }
    }

    /**
     * Forwards tConnectModel so that the viewer screen receives the same context.
     */
    protected void openPDFViewer(Context context, String url) {
        PDFViewerActivity.start(context, tConnectModel, url);
    }

    /**
     * A null or empty number only shows a warning. Otherwise a confirmation shows the number as
     * formatted by PhoneUtils, while the tel: URI uses telNo unchanged.
     */
    protected void showDialogCall(String telNo) {
        if (telNo != null && !telNo.isEmpty()) {
            DialogAlert.showAlertConfirm(this, getResources().getString(R.string.str_key_si_call),
                    PhoneUtils.toPhoneNumberFormat(telNo), new FuncDialog() {
                        @Override
                        public void onPositive() {
                            // ACTION_CALL dials directly and needs the CALL_PHONE permission granted
                            // at runtime; without it the dialer opens with the number instead.
                            Intent intent = new Intent(ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + telNo));
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative() {
                            // do nothing
                        }
                    });
        } else {
            DialogAlert.showAlertWarning(this, getResources().getString(R.string.str_key_si_can_not_find_number));
        }
    }
}
