/*
 * Checks the current service screen for an owner: the job details it shows once loaded and where
 * each of its buttons leads. Each test starts the service settings test backend, opens the screen
 * through the support helper and waits for its layouts to become visible before reading or
 * clicking. The call button asks for confirmation and then uses ACTION_CALL, or ACTION_DIAL when
 * CALL_PHONE is denied.
 */
package com.landalix.service.info;

import static com.landalix.service.info.ServiceSettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import com.landalix.service.info.presentation.ui.CurrentServiceActivity;
import com.landalix.service.info.presentation.ui.HistoryActivity;
import com.landalix.service.info.presentation.ui.PDFViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class CurrentServiceTest {

    @Before
    public void setUp() {
        backend();
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void currentJobShowsVehicleStatusAndRecommendationsAndLeadsOn() {
        CurrentServiceActivity activity = open(223, OWNER);
        // The details and the licence plate show only after loading, so both must be visible
        // before their texts are read.
        waitUntil(() -> shown(activity, R.id.layout_service_detail) && shown(activity, R.id.layout_license_plate));
        assertEquals("1AB 2345", text(activity, R.id.txt_license_plate));
        assertEquals("Service : General service", text(activity, R.id.txt_service));
        assertEquals("Dealer : Bangna Motors", text(activity, R.id.txt_dealer));
        assertEquals("Recommended services (2)", text(activity, R.id.txt_recommended_service));

        activity.findViewById(R.id.button_call).performClick();
        // The call goes through a confirmation dialog whose positive button places it.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:023980011", call.getDataString());

        activity.findViewById(R.id.button_pdf).performClick();
        assertEquals(PDFViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_appointment).performClick();
        // The appointment button starts no activity here.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.button_history).performClick();
        // next() takes the HistoryActivity the button started.
        HistoryActivity history = next(activity);
        assertNotNull(history);
    }

    @Test
    public void callWithoutThePhonePermissionOpensTheDialer() {
        CurrentServiceActivity activity = open(223, OWNER);
        waitUntil(() -> shown(activity, R.id.layout_service_detail));
        // The permission is denied after loading, just before the call, so the dialer path is the
        // one taken.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);

        activity.findViewById(R.id.button_call).performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:023980011", call.getDataString());
    }
}
