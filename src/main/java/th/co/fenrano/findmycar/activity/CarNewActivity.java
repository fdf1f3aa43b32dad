/*
 * Keeps the signed-in screen in R.id.root. The two tab buttons swap the car list and the
 * notification history, and a car opened from either tab goes through openCarDetail. On first
 * creation only, it acts on launcher flags in SplashActivity: OFF sends a park-off with the user
 * token, and NAVI starts navigation to the chosen car once. A logout forced by a fragment, or
 * reported by the send-location screen, runs cleanData and shows a dialog whose button closes this
 * screen.
 */
package th.co.fenrano.findmycar.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.fragment.CarListNewFragment;
import th.co.fenrano.findmycar.fragment.CarSingleNewFragment;
import th.co.fenrano.findmycar.fragment.LoginFragment;
import th.co.fenrano.findmycar.fragment.NotificationFragment;
import th.co.fenrano.findmycar.harzard.HarzardActivity;
import th.co.fenrano.findmycar.manager.HttpManager2;

/**
 * The signed-in screen: the cars on a map with their list, and the notification history, one tab
 * each. A car opens its hazard screen or sends its location to the companion app; a car whose
 * service has ended shows its card. Module 227 (navi) opens navigation to the car, module 295
 * (parkoff) switches the car's parking mode off.
 */
public class CarNewActivity extends BaseActivity implements CarListNewFragment.CarListNewFragmentCallback,
        NotificationFragment.Callback, CarSingleNewFragment.CarSingleNewCallback {

    /**
     * Tells the send-location screen's result apart in onActivityResult.
     */
    private static final int REQUEST_CODE_TCONNECT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_new);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.btnTabCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(CarListNewFragment.newInstance());
            }
        });
        findViewById(R.id.btnTabNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(NotificationFragment.newInstance());
            }
        });

        // Runs only on first creation, so a rotation does not repeat the park-off or the
        // navigation.
        if (savedInstanceState == null) {
            show(CarListNewFragment.newInstance());
            if (SplashActivity.OFF) {
                LoginFragment.parkOff(this, getUserToken());
            }
            navigate();
        }
    }

    private void show(Fragment fragment) {
        // Pops one back-stack entry, such as an opened single-car card, before swapping tabs, so
        // back does not return to it afterwards.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /** The car named by the launcher (SplashActivity.VIN), else the first car. */
    private CarDataDao getSelectedCar() {
        ArrayList<CarDataDao> cars = getCarData().getData();
        for (CarDataDao car : cars) {
            if (car.getVin().equals(SplashActivity.VIN)) {
                return car;
            }
        }
        // Returns null only when the user has no cars, which navigate checks before using the car.
        return cars.isEmpty() ? null : cars.get(0);
    }

    private void navigate() {
        CarDataDao car = getSelectedCar();
        if (SplashActivity.NAVI && car != null) {
            // Cleared before navigation starts, so the flag takes effect once even if this screen
            // is created again later.
            SplashActivity.NAVI = false;
            // Builds a navigation URI such as google.navigation:q=13.75,100.5 from the car's
            // latitude and longitude.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + car.getLat() + "," + car.getLon())));
        }
    }

    @Override
    public void openCarDetail(final int position) {
        CarDataDao car = getCarData().getData().get(position);
        // A car whose status is E, in either case, gets the single-car card. The card goes on the
        // back stack so back returns to the tab. Every other status gets the two-item action menu.
        if ("E".equalsIgnoreCase(car.getStatus())) {
            CarSingleNewFragment fragment = CarSingleNewFragment.newInstance(position);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(null)
                    .commit();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(car.getCarLicense())
                .setItems(new CharSequence[]{getString(R.string.fmc_menu_hazard), getString(R.string.fmc_menu_send_location)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which follows the order of the items array: 0 is the hazard
                                // entry and 1 is send-location.
                                if (which == 0) {
                                    startActivity(new Intent(CarNewActivity.this, HarzardActivity.class)
                                            .putExtra(HarzardActivity.KEY_POSITION, position));
                                } else {
                                    // Started for a result so that onActivityResult can see when
                                    // that screen ends with a forced logout.
                                    startActivityForResult(new Intent(CarNewActivity.this, TConnectActivity.class)
                                            .putExtra("position", position), REQUEST_CODE_TCONNECT);
                                }
                            }
                        })
                .show();
    }

    @Override
    public void onOpenCarDetail(int position) {
        // The notification callback shares this handler, so a car opens the same way from both
        // tabs.
        openCarDetail(position);
    }

    @Override
    public void forceLogout(String title, String msg) {
        // Runs cleanData before the dialog appears, so the data is cleared whether or not the
        // button is pressed.
        cleanData();
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onForceLogout() {
        forceLogout(getString(R.string.dialog_title), getString(R.string.dialog_service_error_msg));
    }

    /** Opens the service's page for the car: extending the service, or turning tracking on. */
    @Override
    public void onOpenSingleCarService(String vin, boolean isExtend) {
        // Example: with isExtend true the page is BASE_URL +
        // "accountextend?userToken=…&vin=…&locale=…", and appendQueryParameter encodes each value.
        // ACTION_VIEW opens the page outside this screen.
        Uri page = Uri.parse(HttpManager2.BASE_URL + (isExtend ? "accountextend" : "privacycaution")).buildUpon()
                .appendQueryParameter("userToken", getUserToken())
                .appendQueryParameter("vin", vin)
                .appendQueryParameter("locale", getLocal())
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, page));
    }

    @Override
    public void onCallCenter(int position) {
        // Opens the same call-centre screen for every car.
        startActivity(new Intent(this, CallSupportActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The send-location screen finishes with OK only when the server logged the user out.
        if (requestCode == REQUEST_CODE_TCONNECT && resultCode == RESULT_OK) {
            // Uses the generic service-error title and message for the logout dialog.
            onForceLogout();
        }
    }
}
