package com.example.insurance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

/** Shared steps of the insurance and drive trip tests: the launcher's GL-01 XML, waiting, dialogs. */
public final class InsuranceTestSupport {

    /** somchai01's licence car. */
    public static final String VIN = VehicleTestSupport.OWN_VIN;

    private InsuranceTestSupport() {
    }

    /** Puts the servers back to their seed; from the program's start, somchai01 logs in to home. */
    public static BackendServer server() {
        VehicleTestSupport.backend();
        return BackendServer.start();
    }

    /**
     * The launcher's GL-01 for module funcId; a vin names another car of the account in place of
     * the licence's, a passport stands for the launcher's (null: as they are).
     */
    public static String gl01(int funcId, String vin, String passport) {
        String xml = VehicleTestSupport.gl01(funcId, vin == null ? VIN : vin);
        return passport == null ? xml : xml.replaceAll("<PASSPORT>[^<]*<", "<PASSPORT>" + passport + "<");
    }

    /** Presses a card of the licence car's page in My Vehicle; returns the intent of the screen it opens. */
    public static Intent card(FragmentActivity myVehicle, int card) {
        VehicleTestSupport.page(myVehicle, VIN).findViewById(card).performClick();
        return HomeHost.next();
    }

    /** Opens a module by its id from an activity, as the launcher does; returns the intent it started. */
    public static Intent startModule(int id, String xml) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAppModule module = ModulesController.getModule(launcher, id);
        assertNotNull("module " + id, module);
        module.startActivity(launcher, xml);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("module " + id + " started an activity", intent);
        return intent;
    }

    /**
     * Waits for an activity started for a result with this action or class name, passing over the
     * others, and returns it.
     */
    public static ShadowActivity.IntentForResult startedForResult(Activity from, String actionOrClass) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(actionOrClass + " started for a result", () -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (actionOrClass.equals(next.intent.getAction())
                        || next.intent.getComponent() != null && actionOrClass.equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while the background work answers. It runs
     * the looper every few milliseconds, as a device's main thread runs all the time.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The newest alert dialog on screen, or null. */
    public static AlertDialog alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Waits for an alert dialog showing the text, then presses the given button. */
    public static void answer(String text, int button) {
        waitFor("a dialog with \"" + text + "\"", () -> alert() != null && texts(alert().getWindow().getDecorView()).contains(text));
        alert().getButton(button).performClick();
        idle();
    }

    /** All visible texts under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
