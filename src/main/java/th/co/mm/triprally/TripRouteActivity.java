/*
 * Entry screen for the trip feature. It takes the user id, device id and app version from the
 * intent extras, falling back to ModulesController when no user id is given, and stores them with
 * the locale in Mock's static fields. It then makes sure location permission is granted, asking
 * for it, showing a dialog or sending the user to app settings, and reads one location fix. With
 * or without a fix, TripRefresh logs in and fetches the trip list, splits it into active and
 * waiting trips in MainFlowViewModels, and opens the trip, invite or create screen. hasTrip and
 * hasInvite carry that choice from the fetch into the terminate dialog's button.
 */
package th.co.mm.triprally;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.mm.ModulesController;
import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripLocation;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.UserDao;
import th.co.mm.triprally.utils.TripLocationManager;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;
import th.co.mm.triprally.viewmodels.TripMemoryDevices;

public class TripRouteActivity extends AppCompatActivity implements TripLocationManager.LocationCallbackListener {
    /**
     * Static, so other classes can read it without this instance; every onCreate overwrites it
     * with the "xml" extra, or "" when the extra is absent.
     */
    public static String XML = "";

    private Context mContext;
    private MainFlowViewModels models;
    private TripLocationManager tripLocationManager;
    private Subscription tripSubscription;
    /**
     * Set only by toPermission and cleared by the first onResume after it, so an ordinary resume
     * does not re-check permission or start a second location lookup.
     */
    private boolean openedPermissionSettings = false;

    /**
     * Both flags are reset and recomputed on each successful fetch; showAlertTerminateTrip reads
     * them later, when its button is tapped.
     */
    boolean hasTrip = false;
    boolean hasInvite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        models = MainFlowViewModels.newInstance();
        Bundle b = getIntent().getExtras();
        mContext = this;
        String uID = b.getString("ARG_UBID_USER", "");
        String deID = b.getString("DEVICE_ID", "");
        String appVersion = b.getString("APL_VER", "");
        XML = b.getString("xml", "");
        // Only an empty user id triggers the fallback, and then all three values are replaced,
        // even a device id or app version that did come in the extras.
        if (uID == null || uID.isEmpty()) {
            uID = ModulesController.getUserId();
            appVersion = ModulesController.getAppVersion();
            deID = ModulesController.getDeviceId();
        }
        // TripRefresh builds its requests from these static values, so they must be set before any
        // location callback can fire.
        Mock.mUserId = uID;
        Mock.mDeviceId = deID;
        Mock.mAppver = appVersion;
        Mock.mLocale = ModulesController.getLanguageCode(this);
        setContentView(R.layout.activity_trip_route);
        // Below Android M permissions are granted at install time, so the else branch starts the
        // lookup without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The lookup starts here only when the location permissions are already granted.
            // Background location is required only below Android 11.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    || checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                tripLocationManager = new TripLocationManager(this, this);
                tripLocationManager.getSingleCurrentLocation();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showNoPermission();
            } else {
                // The array always starts with fine location, which onRequestPermissionsResult
                // relies on when it reads only the first result.
                requestPermissions(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }
                                : new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        }
                        , 1236);
            }
        } else {
            tripLocationManager = new TripLocationManager(this, this);
            tripLocationManager.getSingleCurrentLocation();
        }
    }

    /**
     * Opens this app's system details page; the flag makes onResume re-check the permission when
     * the user comes back.
     */
    private void toPermission() {
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", this.getPackageName(), null));
        openedPermissionSettings = true;
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openedPermissionSettings) {
            openedPermissionSettings = false;
            // Only fine location is checked on return from settings, not the coarse and background
            // permissions that onCreate tests.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                tripLocationManager = new TripLocationManager(this, this);
                tripLocationManager.getSingleCurrentLocation();
            } else {
                showNoPermission();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending login or fetch chain and the location lookup, so their callbacks cannot
        // start screens after this activity is gone.
        if (tripSubscription != null) {
            tripSubscription.unsubscribe();
        }
        if (tripLocationManager != null) {
            tripLocationManager.cancelGetCurrentLocation();
        }
        super.onDestroy();
    }

    private void showNoPermission() {
        // Not cancelable, so the user must either open settings or close this screen.
        new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.trip_permission_no_title)
                .setMessage(R.string.trip_permission_no_msg)
                .setPositiveButton(R.string.trip_permission_no_edit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toPermission();
                    }
                })
                .setNegativeButton(R.string.trip_permission_no_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the permission request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tripLocationManager = new TripLocationManager(this, this);
            tripLocationManager.getSingleCurrentLocation();
        } else {
            showNoPermission();
        }
    }

    /**
     * Runs two requests in sequence: login with the user id and locale, then, inside flatMap, the
     * trip list fetch that needs the token the login returned. Results arrive on the main thread,
     * and the subscription is kept so onDestroy can cancel it.
     */
    private void TripRefresh() {
        API api = WebService.getInstance().Request(API.class);
        final API mAPIFrontend = WebService.getInstance().RequestFrontend(API.class);
        tripSubscription = api.login(Mock.getUserId(), Mock.getLocale(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<UserDao, Observable<FrontResultResponse<TripFetchModel>>>() {
                    @Override
                    public Observable<FrontResultResponse<TripFetchModel>> call(UserDao userDao) {
                        // The token is kept in Mock so later requests from other screens can reuse
                        // it without logging in again.
                        Mock.mUserToken = userDao.getData().getUserToken();
                        // Location comes from mockLocationNotNull, so the fetch can still be built
                        // when no fix was stored.
                        return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(getApplicationContext()), userDao.getData().getUserToken(), Mock.getDeviceId(), Mock.mockLocationNotNull(), false, Mock.getAppVersion(),Double.valueOf(Mock.getHeading()), Mock.getUTCTimeStamp()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io());
                    }
                })
                .subscribe(new Subscriber<FrontResultResponse<TripFetchModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the screen stays open and no other screen is
                        // started.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(FrontResultResponse<TripFetchModel> tripFetchModelFrontResultResponse) {
                        // Any result code other than "0000" is ignored, which also leaves the user
                        // on this screen.
                        if (tripFetchModelFrontResultResponse.getResultCode().contentEquals("0000")) {
                            hasTrip = false;
                            hasInvite = false;
                            ArrayList<TripFetchModel> activeTrips = new ArrayList<>();
                            ArrayList<TripFetchModel> waitingTrips = new ArrayList<>();
                            // Example: trips with states active, "W" and "X" give hasTrip true,
                            // one waiting trip and the trip screen; the "X" trip appears only in
                            // the full list set below.
                            for (TripFetchModel model : tripFetchModelFrontResultResponse.getData()) {
                                if (model.isIsUserActive()) {
                                    hasTrip = true;
                                    activeTrips.add(model);
                                } else {
                                    if (model.getUserStatus().contentEquals("C")) {
                                        hasInvite = true;
                                        waitingTrips.add(model);
                                    } else if (model.getUserStatus().contentEquals("W")) {
                                        hasInvite = true;
                                        waitingTrips.add(model);
                                    }
                                }
                            }
                            models.setTripList(tripFetchModelFrontResultResponse.getData());
                            models.setActiveTrips(activeTrips);
                            models.setWaitTrips(waitingTrips);
                            // A removed-trip id is announced only once per id: after the alert it
                            // is saved on the device, and a later fetch with the same id routes
                            // straight away.
                            if (tripFetchModelFrontResultResponse.getDeleteUserTripGid() != null) {
                                String deleteID = String.valueOf(tripFetchModelFrontResultResponse.getDeleteUserTripGid());
                                if (!TripMemoryDevices.getGidTerminate(deleteID, mContext)) {
                                    // The alert does not route by itself; its button does, so the
                                    // id is saved while the dialog is still showing.
                                    showAlertTerminateTrip();
                                    TripMemoryDevices.saveGidTerminate(deleteID, mContext);
                                } else {
                                    // Routing order is active trip first, then invitation, then
                                    // creating a new trip.
                                    if (hasTrip) {
                                        gotoTrip();
                                    } else if (hasInvite) {
                                        gotoInvite();
                                    } else {
                                        gotoCreate();
                                    }
                                }
                            } else {
                                if (hasTrip) {
                                    gotoTrip();
                                } else if (hasInvite) {
                                    gotoInvite();
                                } else {
                                    gotoCreate();
                                }
                            }
                        }
                    }
                });
    }

    public void showAlertTerminateTrip() {
        // Not cancelable, so routing happens only through its single button.
        new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setMessage(R.string.trip_dialog_force_leave_msg)
                .setPositiveButton(R.string.trip_permission_no_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasTrip) {
                            gotoTrip();
                        } else if (hasInvite) {
                            gotoInvite();
                        } else {
                            gotoCreate();
                        }
                    }
                })
                .show();
    }

    public void gotoCreate() {
        startActivity(new Intent(TripRouteActivity.this, TripChooseCarActivity.class));
    }

    public void gotoInvite() {
        startActivity(new Intent(TripRouteActivity.this, TripWaitingActivity.class));
    }

    public void gotoTrip() {
        startActivity(new Intent(TripRouteActivity.this, TripActivity.class));
    }

    /**
     * Stops further updates after the first fix, so one location leads to one fetch.
     */
    @Override
    public void updateLocation(double latitude, double longitude, double heading, Location locationClean) {
        tripLocationManager.cancelGetCurrentLocation();
        Mock.mLocation = new TripLocation(latitude, longitude);
        Mock.mHeading = heading;
        TripRefresh();
    }

    /**
     * With location turned off the fetch still runs, using whatever location Mock already holds.
     */
    @Override
    public void notEnableLocation() {
        TripRefresh();
    }
}
