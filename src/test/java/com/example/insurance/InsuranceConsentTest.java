package com.example.insurance;

import static com.example.insurance.InsurancePolicyTest.*;
import static com.example.insurance.InsuranceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.insurance.Activity.ConsentActivity;
import com.example.insurance.Activity.DrivingScoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;

import stubs.server.InsuranceBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.ScreensHost;
import th.co.mm.ModulesController;

@RunWith(RobolectricTestRunner.class)
public class InsuranceConsentTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void consentsToPayHowYouDriveThenWithdraws() {
        InsuranceBackend backend = malee02();
        InsuranceActivity activity = open(NO_POLICY_VIN);
        ConsentActivity consent = agreeToPayHowYouDrive(activity);
        assertTrue(backend.policy(NO_POLICY_VIN).get("underConfirmation").getAsBoolean());

        shadowOf(activity).receiveResult(consent.getIntent(), shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        waitFor("the policy under confirmation", () -> shown(activity).contains(activity.getString(R.string.insurance_under_confirmation)));
        activity.findViewById(R.id.button_reset_temporary_insurance).performClick();
        answer(activity.getString(R.string.are_you_sure_you_want_to_withdraw_your_consent), DialogInterface.BUTTON_POSITIVE);
        answer(activity.getString(R.string.withdraw_consent_success), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the empty create form", () -> shown(activity).contains("Add insurance"));
        assertNull(backend.policy(NO_POLICY_VIN));
    }

    @Test
    public void renewalConsentOpensFromTheScreenExtraAndIsAskedOnce() {
        InsuranceBackend backend = server().module(InsuranceBackend.class);
        ConsentActivity consent = renewalConsent();
        waitFor("the renewal terms", () -> terms(consent).contains("renews my policy"));
        consent.findViewById(R.id.layout_agree).performClick();
        waitFor("the answer", () -> alert() != null);
        answer("Your policy will be renewed", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(consent.isFinishing());
        assertTrue(backend.policy(EXPIRED_VIN).get("renewalConsent").getAsBoolean());

        ConsentActivity again = renewalConsent();
        answer("already agreed", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertEquals("", terms(again));
    }

    @Test
    public void replacesThenKeepsThePolicyFromTheScreenExtra() {
        InsuranceBackend backend = server().module(InsuranceBackend.class);
        InsuranceActivity replaced = openScreen("REPLACE_POLICY");
        waitFor("the offered policy", () -> shown(replaced).contains("POL-991100"));
        assertEquals("Class 2+", backend.policy(POLICY_VIN).get("policytypename").getAsString());

        // The offer is taken: keeping has nothing left to keep, and the screen closes on OK.
        InsuranceActivity kept = openScreen("KEEP_MY_POLICY");
        answer("no policy offer", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(kept.isFinishing());
    }

    @Test
    public void updatesThePolicyFromTheScreenExtra() {
        InsuranceBackend backend = server().module(InsuranceBackend.class);
        InsuranceActivity activity = openScreen("UPDATE_POLICY");
        waitFor("the update form", () -> activity.findViewById(R.id.bt_update) != null && shown(activity).contains("POL-778812"));
        assertTrue(!activity.findViewById(R.id.bt_update).isEnabled());
        field(activity, R.id.include_policy_no_edit).setText("POL-778812-U");
        activity.findViewById(R.id.bt_update).performClick();
        answer(activity.getString(R.string.update_success), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the updated policy", () -> shown(activity).contains("POL-778812-U"));
        assertEquals("POL-778812-U", backend.policy(POLICY_VIN).get("policynumber").getAsString());
    }

    @Test
    public void opensTheDrivingScoreOfAPayHowYouDrivePolicy() throws IOException {
        server();
        // somchai01's My Vehicle: the insurance card of malee02's bZ4X, shared with him
        InsuranceActivity activity = open(PHYD_VIN);
        waitFor("the policy", () -> shown(activity).contains(activity.getString(R.string.driving_score)));
        activity.findViewById(R.id.button_driving_score).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        DrivingScoreActivity score = Robolectric.buildActivity(DrivingScoreActivity.class, started).setup().get();
        String page = ScreensHost.page(webView(score));
        assertTrue(page, page.startsWith("200 ") && page.contains("POL-440044") && page.contains("bZ4X 9KT-8080") && page.contains("Score: 86 / 100"));
        Map<String, String> messages = ScreensHost.bridgeMessages(page);

        score.postMessage(messages.get("call"));
        idle();
        Intent dial = shadowOf(score).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:053111222", dial.getDataString());
        score.postMessage(messages.get("open_pdf"));
        idle();
        Intent report = shadowOf(score).getNextStartedActivity();
        assertTrue(ScreensHost.page(report.getDataString()).contains("%PDF"));
        score.postMessage(messages.get("open_map"));
        idle();
        assertEquals("geo:18.7883,98.9853?q=18.7883,98.9853", shadowOf(score).getNextStartedActivity().getDataString());
        score.postMessage(messages.get("back"));
        idle();
        assertTrue(score.isFinishing());
    }

    private static WebView webView(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Another module opens insurance with a "screen" extra, as My Vehicle does. */
    private static InsuranceActivity openScreen(String screen) {
        Bundle extras = new Bundle();
        extras.putString("screen", screen);
        Intent intent = startFromModule(POLICY_VIN, extras);
        InsuranceActivity activity = Robolectric.buildActivity(InsuranceActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ConsentActivity renewalConsent() {
        Bundle extras = new Bundle();
        extras.putString("screen", "CONSENT");
        extras.putString("insurance_id", "1003");
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, startFromModule(EXPIRED_VIN, extras)).setup().get();
        idle();
        return consent;
    }

    private static Intent startFromModule(String vin, Bundle extras) {
        Activity vehicle = Robolectric.buildActivity(Activity.class).setup().get();
        ModulesController.getModule(vehicle, 208).startActivityFromLocal(vehicle, gl01(208, vin, null), 201, extras);
        return shadowOf(vehicle).getNextStartedActivity();
    }
}
