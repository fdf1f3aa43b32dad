/*
 * Tests the vehicle pager from opening to the actions on its pages. Vehicles come from the stub
 * backend, and tests open either from home (myVehicle) or as a module with a GL01 message. They
 * check page order and the favourite swap, and that pull to refresh re-reads the server. They also
 * check the module requests made by the cards, gating by ownership and vehicle type, insurance
 * states, and rejection of an unknown user. linkedAsFavourite reads a user's favourite flag
 * straight from the backend's links. Every test resets the asked-module records and the session
 * afterwards.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.AskedModule;
import pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info.PelneVel;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.adapter.VehiclePageViewAdapter;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class PageViewVehicleActivityTest {

    /**
     * Both resets run after every test, even a failed one.
     */
    @After
    public void tearDown() {
        forgetAskedModules();
        HomeHost.signOut();
    }

    private static boolean linkedAsFavourite(VehicleBackend backend, String vin, String user) {
        for (com.google.gson.JsonElement link : backend.vehicle(vin).getAsJsonArray("links")) {
            JsonObject l = link.getAsJsonObject();
            if (l.get("userId").getAsString().equals(user)) {
                return l.get("favorite").getAsBoolean();
            }
        }
        // Throwing, instead of returning false, keeps a missing link from passing for "not
        // favourite".
        throw new AssertionError(user + " not linked to " + vin);
    }

    @Test
    public void homesCarImageShowsTheUsersVehiclesWithTheFavouriteFirst() {
        backend();
        PageViewVehicleActivity activity = myVehicle().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Opened from home, the pager starts at index 1, which shows the favourite vehicle.
        assertEquals(1, pager.getCurrentItem());
        String shown = texts(page(activity, OWN_VIN));
        assertTrue(shown, shown.contains("Model : Hilux Revo"));
        assertTrue(shown, shown.contains("1AB 2345"));
        // Mileage is shown with a thousands separator and a " Km" suffix.
        assertTrue(shown, shown.contains("45,210 Km"));
        assertTrue(shown, shown.contains("Class 1") && shown.contains("1,210 Km"));
        assertTrue(texts(page(activity, SHARED_VIN)).contains("9KT 8080"));
    }

    @Test
    public void module200OpensTheVehicleOfTheLicence() {
        backend();
        PageViewVehicleActivity activity = launch(PageViewVehicleActivity.class, startModule(200, gl01(200, OFFLINE_VIN)));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // A module 200 message naming OFFLINE_VIN moves the pager to index 3.
        waitFor("the licence's vehicle", () -> pager.getCurrentItem() == 3);
    }

    @Test
    public void favouriteMovesToTheChosenVehicle() {
        VehicleBackend backend = backend();
        PageViewVehicleActivity activity = myVehicle().get();
        page(activity, SHARED_VIN).findViewById(R.id.btn_favorite).performClick();
        AlertDialog confirm = dialog();
        assertEquals("Make this your favourite vehicle?", dialogText(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        // The swap sets the flag on the chosen vehicle and clears it on the old favourite for the
        // same user.
        waitFor("the favourite swap", () -> linkedAsFavourite(backend, SHARED_VIN, HomeHost.USER));
        assertFalse(linkedAsFavourite(backend, OWN_VIN, HomeHost.USER));
        VehiclePageViewAdapter pages = (VehiclePageViewAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        // After the swap the chosen vehicle's fragment sits at index 1, where the favourite is
        // shown.
        waitFor("the favourite first", () -> pages.getItem(1) instanceof PelneVel
                && SHARED_VIN.equals(((PelneVel) pages.getItem(1)).getVehicleInfo().getVin()));
    }

    @Test
    public void pullToRefreshShowsWhatTheServerNowHolds() throws Exception {
        VehicleBackend backend = backend();
        PageViewVehicleActivity activity = myVehicle().get();
        View hilux = page(activity, OWN_VIN);
        // The mileage changes only on the server, after the page is shown, so the new value can
        // only appear through a refresh.
        backend.vehicle(OWN_VIN).getAsJsonObject("info").addProperty("mileage", 46000);
        SwipeRefreshLayout swipe = hilux.findViewById(R.id.swipe_refresh);
        // The private mListener field of SwipeRefreshLayout is read by reflection to call
        // onRefresh without a drag gesture. This breaks if the library renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the new mileage", () -> texts(hilux).contains("46,000 Km"));
    }

    @Test
    public void cardsOpenTheirModulesWithTheVehicle() {
        backend();
        AskedModule driveTrip = asked(207);
        AskedModule insurance = asked(208);
        AskedModule settings = asked(222);
        AskedModule serviceInfo = asked(223);
        PageViewVehicleActivity activity = myVehicle().get();
        View hilux = page(activity, OWN_VIN);
        hilux.findViewById(R.id.view_drive_trip).performClick();
        hilux.findViewById(R.id.view_insurance).performClick();
        hilux.findViewById(R.id.btn_settings).performClick();
        hilux.findViewById(R.id.btn_appointment).performClick();
        // Each card must ask its module exactly once. The request carries the VIN in both the XML
        // and the bundle's "vin", with 201 as the calling module.
        for (AskedModule module : new AskedModule[]{driveTrip, insurance, settings, serviceInfo}) {
            assertEquals(1, module.xml.size());
            assertTrue(module.xml.get(0).contains("<VCL_IDN_NO>" + OWN_VIN + "</VCL_IDN_NO>"));
            assertEquals(OWN_VIN, module.bundles.get(0).getString("vin"));
            assertEquals(Integer.valueOf(201), module.callers.get(0));
        }
    }

    @Test
    public void onlyTheOwnerReachesDriveTripAndSettings() {
        backend();
        AskedModule driveTrip = asked(207);
        PageViewVehicleActivity activity = myVehicle().get();
        View shared = page(activity, SHARED_VIN);
        assertEquals(View.GONE, shared.findViewById(R.id.btn_settings).getVisibility());
        assertEquals(View.GONE, shared.findViewById(R.id.btn_edit).getVisibility());
        shared.findViewById(R.id.view_drive_trip).performClick();
        // On a shared vehicle, drive trip shows the not-owner message and asks no module.
        assertEquals(activity.getString(R.string.message_not_owner_drive_trip), dialogText(dialog()));
        assertTrue(driveTrip.xml.isEmpty());
    }

    @Test
    public void vehicleTypesShowTheirOwnStatus() {
        backend();
        PageViewVehicleActivity activity = myVehicle().get();
        assertTrue(texts(page(activity, OWN_VIN)).contains(activity.getString(R.string.ldcm_status)));
        String wifiBox = texts(page(activity, SHARED_VIN));
        assertTrue(wifiBox, wifiBox.contains("Wi-Fi box") && wifiBox.contains("76%"));
        page(activity, SHARED_VIN).findViewById(R.id.view_warning).performClick();
        // On the Wi-Fi box vehicle, the warning card explains that the service needs an LDCM
        // device.
        assertEquals("This service is only available with an LDCM device.", dialogText(dialog()));
        View offline = page(activity, OFFLINE_VIN);
        String nonConnected = texts(offline);
        assertTrue(nonConnected, nonConnected.contains("Not connected") && nonConnected.contains("- Km"));
        assertEquals(View.GONE, offline.findViewById(R.id.btn_settings).getVisibility());
        assertTrue(nonConnected, nonConnected.contains("No data"));
    }

    @Test
    public void insuranceCardTellsNoneAndExpiredApart() {
        backend();
        PageViewVehicleActivity activity = myVehicle().get();
        String expired = texts(page(activity, OFFLINE_VIN));
        assertTrue(expired, expired.contains("Your insurance has expired"));
        // The session ends mid-test so a second user can sign in and open their own vehicles.
        HomeHost.signOut();
        backend("malee02", "Malee-1234");
        View none = page(myVehicle().get(), OTHERS_VIN);
        waitFor("the insurance card", () -> texts(none).contains("You are not insured"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.btn_add_insurance).getVisibility());
    }

    @Test
    public void aSignInTheServerDoesNotKnowHasExpired() {
        backend();
        // The user id in the GL01 message is swapped for one the server does not know, which ends
        // in the session expired dialog.
        launch(PageViewVehicleActivity.class, startModule(201, gl01(201, OWN_VIN).replace("<USR_ID>" + HomeHost.USER, "<USR_ID>stranger")));
        waitFor("the session dialog", () -> showsDialog(app().getString(R.string.session_expired)));
    }
}
