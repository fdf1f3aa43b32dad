package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.MenuActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * The sign-in sequence around the server interface: loading the service keys at start, and the
 * steps after a successful login (terms to agree to, then the home screen).
 */
public class AuthConnector {
    private static final AuthConnector sInstance = new AuthConnector();

    private AuthConnector() {
    }

    public static AuthConnector getInstance() {
        return sInstance;
    }

    /** Loads the service keys (the asset's, or those the server sent last) and registers them. */
    public int initializeService(Context context) {
        int result = GbmoInterface.initializeService(context);
        if (result == 1) {
            ServiceKey.getInstance().setServiceKeyList();
        } else {
            Log4z.error("service keys not loaded: " + result);
        }
        return result;
    }

    /**
     * The next step after login: "agreement" opens the terms of service (for its result, which
     * ends the sign-in when agreed) while they are not agreed to; then, or directly for "menu"
     * and "map", the home screen opens and the local functions' menu (GL-02) loads for it, with
     * the operator answers polled when they are awaited. Home clears the login flag when it runs the
     * checks of a new login (MenuActivity.checkLicenseImage).
     */
    public void checkNext(String step, Activity activity) {
        Log4z.trace("checkNext " + step);
        ActivityFactory factory = ActivityFactory.getInstance();
        if ("agreement".equals(step) && !AppMain.isAgreed()) {
            Bundle params = factory.prepareNextFormParams(new FormItem(ActivityFactory.ACTION_G_BOOK_TOS));
            params.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", "_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_");
            factory.gotoNextForm(activity, params, true);
            return;
        }
        if (AppMain.getLoginType() == 20 && AppMain.getMenuAct() == activity) {
            // the auto-login ran on home, which left the checks of a new login to its end
            ((MenuActivity) activity).checkLicenseImage();
        } else {
            factory.gotoNextForm(activity, factory.prepareNextFormParams(new FormItem(ActivityFactory.ACTION_HOME)));
        }
        new LocalAsyncTask(activity, LocalAsyncTask.Kind.GET_LOCAL_FUNCTION, null, false).execute();
        if (activity.getSharedPreferences(Constants.PREFERENCES_TAG_APP, Context.MODE_PRIVATE)
                .getBoolean(Constants.PREFERENCES_OPS_POLLING_FLAG, false)) {
            factory.startOpsPollingService(activity);
        }
    }

    /** Remembers that the operator was called, so the OPS answers are polled after the next login. */
    public void saveOpsPollingFlagToPreference(Context context, boolean polling) {
        context.getSharedPreferences(Constants.PREFERENCES_TAG_APP, Context.MODE_PRIVATE)
                .edit().putBoolean(Constants.PREFERENCES_OPS_POLLING_FLAG, polling).commit();
    }
}
