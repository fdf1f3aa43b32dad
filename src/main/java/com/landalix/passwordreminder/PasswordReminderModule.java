/*
 * Registers the password reminder feature with the host module framework by overriding
 * BaseAppModule hooks: it stays out of the main, tab and slide menus, reports id 103, order 0 and
 * no badges, and opens SendEmailActivity. getInstance hands out one lazily created instance and is
 * synchronized, so concurrent first calls build only one. startActivity passes the caller's raw
 * XML string to the activity under the XML_PARAM extra key.
 */
package com.landalix.passwordreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landalix.passwordreminder.ui.SendEmailActivity;

import th.co.mm.BaseAppModule;

public class PasswordReminderModule extends BaseAppModule {

    /**
     * Intent extra key for the XML string; the activity must read it with this same constant.
     */
    public static final String XML_PARAM = "xml_param";
    private static PasswordReminderModule mPasswordReminderModuleInstance;

    public static synchronized PasswordReminderModule getInstance() {
        if (mPasswordReminderModuleInstance == null) {
            mPasswordReminderModuleInstance = new PasswordReminderModule();
        }
        return mPasswordReminderModuleInstance;
    }

    @Override
    public boolean isInMenu() {
        return false;
    }

    @Override
    public boolean isInTabMenu() {
        return false;
    }

    @Override
    public boolean isInSlideMenu() {
        return false;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public int getId() {
        return 103;
    }

    @Override
    public String getName() {
        return "Password reminder module";
    }

    @Override
    public String getIcon() {
        return "ic_password_reminder";
    }

    @Override
    public int getNumberOfBadge() {
        return 0;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return SendEmailActivity.class;
    }

    @Override
    public void startActivity(Context context, String xmlParam) {
        Intent intent = new Intent();
        intent.setClass(context, SendEmailActivity.class);
        // The XML goes through unparsed, so the receiving activity does the parsing.
        intent.putExtra(XML_PARAM, xmlParam);
        context.startActivity(intent);
    }

    @Override
    public Intent startFromNotification(Context context, String data) {
        // Notification launches are handled entirely by the base class.
        return super.startFromNotification(context, data);
    }
}
