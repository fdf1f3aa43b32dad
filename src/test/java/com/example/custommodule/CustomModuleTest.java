package com.example.custommodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static th.co.fenrano.findmycar.FmcTestSupport.app;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.gl01;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class CustomModuleTest {

    @Before
    public void setUp() {
        backend();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Modules 232 and 233 open the web screen on the search and service-menu pages for the user. */
    @Test
    public void searchAndServiceMenuModulesOpenTheirPages() {
        Activity home = HomeHost.logIn("somchai01");
        WebActivity search = launch(HomeHost.openModule(home, 232));
        assertEquals("https://frontend.example/launcher/search/index?lang=en&insdid=UTH0000000000000001&os=1",
                shadowOf((WebView) search.findViewById(R.id.webView)).getLastLoadedUrl());
        WebActivity menu = launch(HomeHost.openModule(home, 233));
        assertEquals("https://frontend.example/launcher/servicemenu/index?lang=en&insdid=UTH0000000000000001&groupId=0&os=1",
                shadowOf((WebView) menu.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The LG-01 test screen moves to the launcher screen named by its button (100: log-in). */
    @Test
    public void lg01TestScreenOpensTheLaunchersLoginScreen() {
        TestLG01Activity test = launch(new Intent(app(), TestLG01Activity.class).putExtra("xml", gl01("somchai01", 232)));
        test.findViewById(R.id.goto_global_100).performClick();
        assertEquals("th.co.fenrano.smartGBOOK.launcher.activity.LoginActivity", waitForStarted().getComponent().getClassName());
    }

    /**
     * My Vehicle's EV map action (somchai01's shared bZ4X, an electric car) opens module 224: the
     * charging-station search centres on the car's position on the Find my Car server.
     */
    @Test
    public void myVehiclesEvMapSearchesAroundTheCar() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        VehicleTestSupport.backend();
        PageViewVehicleActivity myVehicle = VehicleTestSupport.myVehicle().get();
        VehicleTestSupport.page(myVehicle, VehicleTestSupport.SHARED_VIN).findViewById(R.id.view_fuel).performClick();
        Intent evMap = waitForStarted();
        assertEquals(LocationActivity.class.getName(), evMap.getComponent().getClassName());
        launch(evMap);
        assertEquals("https://www.google.com/maps/search/EV+Charging+Stations/@13.7563,100.5018,12z",
                waitForStarted().getStringExtra("extra.url"));
    }

    /** Opened by the launcher, with no car of My Vehicle's, the search centres on the device's position. */
    @Test
    public void evChargingSearchAroundTheDevice() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        launch(HomeHost.openModule(HomeHost.logIn("somchai01"), 224));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.79);
        here.setLongitude(98.98);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        assertEquals("https://www.google.com/maps/search/EV+Charging+Stations/@18.79,98.98,12z",
                waitForStarted().getStringExtra("extra.url"));
    }
}
