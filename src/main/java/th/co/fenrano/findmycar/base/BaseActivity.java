/*
 * Base activity that applies the saved app language before any screen content is built, sets a
 * custom back arrow on the action bar, and gives subclasses shared helpers for user data, error
 * dialogs, Rx subscriptions and the soft keyboard. onCreate must finish before the user-data
 * helpers are used, because it creates the UserDataPreferences that getUserToken, getCarData and
 * cleanData read and edit. Every alert overload ends in alert(String), which shows a one-button
 * dialog titled with the error string.
 */
package th.co.fenrano.findmycar.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import rx.Subscription;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.LocaleUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and null before then.
     */
    protected Context mContext;
    private UserDataPreferences mPref;
    private Subscription mRemoveFCMEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale from LocaleUtils becomes the JVM default and is pushed into the base
        // context's resources, so getString and layouts inflated later by subclasses use that
        // language.
        Locale locale = LocaleUtils.getInstance(this).getLocale();
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        config.setLocale(locale);

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        try {
            int i = getPackageManager().getActivityInfo(this.getComponentName(), 0).getThemeResource();
            int j = R.style.MyFmcTheme;
            Log.d("mymy seven0:",i+";");
            Log.d("mymy seven1:",j+";");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A theme without an action bar makes getSupportActionBar return null, so the guard skips
        // the back icon instead of throwing.
        if(getSupportActionBar() != null) {

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back_on);
        }

        mContext = this;
        // This creates mPref, so calling getUserToken, getCarData or cleanData before onCreate
        // fails with a NullPointerException.
        initInstances();
    }

    @Override
    protected void onPause() {
        killEvent(mRemoveFCMEvent);
        super.onPause();
    }

    private void initInstances(){
        mPref = new UserDataPreferences(this);
    }

    public String getUserToken(){
        return mPref.getUserToken();
    }

    public String getLocal(){
        return LocaleUtils.getInstance(this).getLocalCode();
    }

    /**
     * Removes the saved user token and then the saved car data, each through its own editor and
     * apply call.
     */
    public void cleanData(){
        deleteUserToken();
        deleteCar();
    }

    public CarDao getCarData(){
        return mPref.getCarData();
    }

    private void deleteUserToken(){
        mPref.edit().removeUserToken().apply();
    }
    private void deleteCar(){
        mPref.edit().removeCarData().apply();
    }

    public void deleteFCMToken(){
    }

    public void alert(@StringRes int titleResId) {
        alert(getString(titleResId));
    }

    public void alert(Throwable t) {
        alert(t.getMessage());
    }

    public void alert(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Ignores a null or already unsubscribed subscription, so calling it twice does nothing the
     * second time.
     */
    public void killEvent(Subscription event) {
        if (event != null && !event.isUnsubscribed())
            event.unsubscribe();
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no focused view, a new detached View is used so that getWindowToken is never
            // called on null.
            View view = getCurrentFocus();
            if (view == null)
                view = new View(this);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
