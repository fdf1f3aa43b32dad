package com.landalix.emergencycontact;

import android.app.Activity;
import android.content.Context;

import com.landalix.emergencycontact.Activity.EmergencyContactActivity;
import com.landalix.emergencycontact.Model.TConnectModel;
import com.landalix.emergencycontact.Utilities.XmlHelper;

import th.co.mm.BaseAppModule;

/**
 * Module 202, the first entry of home's drawer (the launcher adds that entry itself, so the module
 * is in no menu). It reads the user, language and VIN (if any) from the launch XML and opens
 * EmergencyContactActivity.
 */
public class EmergencyContactModule extends BaseAppModule {

    @Override
    public int getId() {
        return 202;
    }

    @Override
    public String getName() {
        return "Emergency Contact";
    }

    @Override
    public String getIcon() {
        return "navigation_icon_emergency_contact";
    }

    @Override
    public boolean isInMenu() {
        return false;
    }

    @Override
    public boolean isInSlideMenu() {
        return false;
    }

    @Override
    public boolean isInTabMenu() {
        return false;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return EmergencyContactActivity.class;
    }

    @Override
    public void startActivity(Context context, String xml) {
        // Launch only when the XML parses: getTConnectModel gives null for XML it cannot read.
        TConnectModel tConnectModel = XmlHelper.getTConnectFromXml(xml);
        if (tConnectModel != null) {
            EmergencyContactActivity.start(context, tConnectModel);
        }
    }
}
