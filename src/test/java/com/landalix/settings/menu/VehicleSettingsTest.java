/*
 * Tests the vehicle settings module as OWNER, both from home's settings menu and through its main
 * menu. A plain setting changes once the confirmation dialog is accepted, while one that needs an
 * OTP is saved only after the code sent to the backend's SMS is verified. The main menu test opens
 * account settings, then picks a vehicle from the list to reach that vehicle's own settings. Each
 * test starts from a reset backend.
 */
package com.landalix.settings.menu;

import static com.landalix.service.info.ServiceSettingsTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landalix.settings.menu.data.vo.TConnectModel;
import com.landalix.settings.menu.views.MainMenuActivity;
import com.landalix.settings.menu.views.account_settings.AccountSettingsActivity;
import com.landalix.settings.menu.views.confirm_otp.ConfirmOTPActivity;
import com.landalix.settings.menu.views.select_vehicle.SelectVehicleActivity;
import com.landalix.settings.menu.views.vehicle_settings.VehicleSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServiceSettingsBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class VehicleSettingsTest {

    private ServiceSettingsBackend backend;

    @Before
    public void setUp() {
        backend = backend();
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void vehicleSettingChangesAfterConfirmationAndTheOtpItNeeds() {
        VehicleSettingsActivity settings = fromSettingsMenu(OWNER, 222);
        RecyclerView list = settings.findViewById(R.id.recycler_view_settings);
        // The seeded vehicle has three settings rows, shown under its licence plate.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("1AB 2345", text(settings, R.id.txt_license_plate));

        // The touch-then-toggle raises a confirmation dialog; only after the positive answer does
        // AUTO_PARK turn off in the backend.
        touchToggle(row(list, "Auto parking record").findViewById(R.id.switch_allow));
        assertEquals("Do you want to change this setting?", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !backend.isAllowed(VIN, "AUTO_PARK"));

        // Car location also asks for confirmation, and accepting it starts the OTP screen instead
        // of saving.
        touchToggle(row(list, "Car location").findViewById(R.id.switch_allow));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        ConfirmOTPActivity otp = next(settings);
        waitUntil(() -> shown(otp, R.id.lb_ref_code));
        ((EditText) otp.findViewById(R.id.txt_otp)).setText(backend.lastSms("0812345678")[1]);
        otp.findViewById(R.id.btn_verify).performClick();
        waitUntil(() -> "The setting has been saved.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        // The result is returned only after the dialog is closed; the settings screen then reloads
        // and shows the switch checked.
        returnResult(otp, settings);
        assertTrue(backend.isAllowed(VIN, "CAR_LOCATION"));
        waitUntil(() -> ((CompoundButton) row(list, "Car location").findViewById(R.id.switch_allow)).isChecked());
    }

    @Test
    public void mainMenuLeadsToAccountSettingsAndThroughTheVehicleListToAVehiclesSettings() {
        HomeActivity home = home(OWNER);
        // The TConnectModel the launcher passes to module 222 is reused to start the main menu
        // directly, and HomeHost.next() yields that start.
        MainMenuActivity.start(home, (TConnectModel) HomeHost.openModule(home, 222).getSerializableExtra("KEY_T_CONNECT_MODEL"));
        MainMenuActivity menu = launch(HomeHost.next());

        menu.findViewById(R.id.button_account_settings).performClick();
        AccountSettingsActivity account = next(menu);
        RecyclerView accountList = account.findViewById(R.id.recycler_view_settings);
        waitUntil(() -> accountList.getChildCount() == 2);

        // The same menu instance is clicked again; next(menu) returns the activity it started most
        // recently, now the vehicle picker.
        menu.findViewById(R.id.button_vehicle_settings).performClick();
        SelectVehicleActivity picker = next(menu);
        RecyclerView vehicles = picker.findViewById(R.id.recycler_view_vehicles);
        waitUntil(() -> vehicles.getChildCount() == 2);
        // OWNER has two vehicles, and the second row is the Fortuner.
        assertTrue(rows(vehicles).get(1).contains("Model : Fortuner"));
        clickInRow(vehicles, "2KK 7777", R.id.layout_vehicle);
        VehicleSettingsActivity settings = next(picker);
        RecyclerView list = settings.findViewById(R.id.recycler_view_settings);
        // The chosen vehicle's screen shows one settings row under its own plate, unlike the three
        // of the first test's vehicle.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("2KK 7777", text(settings, R.id.txt_license_plate));
    }
}
