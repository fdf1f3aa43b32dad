/*
 * A transparent activity that picks a map search for EV charging stations, hands the URL to
 * WebActivity, then finishes. If the XML parameter carries an Evmap, it logs in to the backend and
 * uses the returned token to fetch the car's details. It centres the search on the car's
 * coordinates. Otherwise it asks CustomLocationManager for one device fix once location permission
 * is held, and updateLocation centres on that fix. Errors, denied permission, disabled location or
 * unusable coordinates fall back to the uncentred search. The subscription is released in
 * onDestroy, and the location request is cancelled in onPause.
 */
package com.example.custommodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.example.custommodule.api.API;
import com.example.custommodule.api.BackendInterceptor;
import com.example.custommodule.api.models.CarDao;
import com.example.custommodule.api.models.CarDataDao;
import com.example.custommodule.api.models.UserDao;
import com.example.custommodule.util.CustomLocationManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.mm.ModulesController;
import th.co.mm.data.reqest.Evmap;
import th.co.mm.data.reqest.GL01Param;

public class LocationActivity extends Activity implements CustomLocationManager.LocationCallbackListener {
    /**
     * Forwarded unchanged to WebActivity by startWeb.
     */
    String xmlParam;
    private Context mContext;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this activity's location
     * request.
     */
    private final int PERMISSION_REQUEST = 12300;
    private CustomLocationManager locationManager;
    private Location currentLocation;
    /**
     * Defaults to 224 when the launching intent has no function id, and is forwarded to
     * WebActivity.
     */
    int local_func_id;
    boolean has_tab_menu, has_toolbar_menu;
    /**
     * A non-null value selects the backend path in onCreate, and its VIN is used for the car
     * lookup.
     */
    Evmap evmap = null;
    String userId = "";
    /**
     * Held in a field so the anonymous flatMap function can reach it.
     */
    API apifront = null;
    /**
     * Kept so onDestroy can cancel the network calls.
     */
    Subscription subscription = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_transparent_activity);

        // Created before either path, so onPause can always cancel through it.
        locationManager = new CustomLocationManager(this, this);

        Intent intent = getIntent();
        xmlParam = intent.getStringExtra("xml");
        local_func_id = intent.getIntExtra("key_local_func_id", 224);
        has_tab_menu = intent.getBooleanExtra("has_tab_menu", true);
        has_toolbar_menu = intent.getBooleanExtra("has_toolbar_menu", true);

        if (xmlParam != null && !xmlParam.isEmpty()) {
            try {
                Serializer serializer = new Persister();
                GL01Param gl01param = serializer.read(GL01Param.class, xmlParam);
                // Evmap is read before the user id. If reading the user id throws, the backend
                // path still runs, with userId "".
                evmap = gl01param.getEvmap();
                userId = gl01param.getUsrId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ( evmap != null){
            // Centre the map on the car's last known position, fetched from the backend
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // Parses timestamps without a zone into Date fields of the responses.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();
            // One client serves both Retrofit instances, so BackendInterceptor applies to the
            // login and the car detail calls.
            OkHttpClient client = httpClient
                    .addInterceptor(new BackendInterceptor())
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
            API api = retrofit.create(API.class);
             // Same client and converters, but a different base URL for the car detail endpoint.
             retrofit = new Retrofit.Builder()
                    .baseUrl("https://frontend.example/ws/fmc/")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
            apifront = retrofit.create(API.class);
            // Login runs on the io scheduler. Only after it emits does flatMap issue the car
            // detail request with the returned user token, and the result is delivered on the main
            // thread.
            subscription = api.login(userId, "en", ModulesController.getPassport(), ModulesController.getDeviceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(new Func1<UserDao, Observable<CarDao>>() {
                        @Override
                        public Observable<CarDao> call(UserDao userDao) {
                            return apifront.getCarDetail(userDao.getData().getUserToken(), "en", evmap.getVin())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .unsubscribeOn(Schedulers.io());

                        }
                    }).subscribe(new Subscriber<CarDao>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Any failure in the login or the car detail call falls back to the uncentred
                    // search.
                    startWeb("https://www.google.com/maps/search/EV+Charging+Stations/");
                }

                @Override
                public void onNext(CarDao carDao) {
                    // Only the first car in the response is used.
                    CarDataDao caa = carDao.getData().get(0);
                    // Both coordinates must exceed 0.0001 in magnitude. Lat 13.75 and lon 100.5
                    // give a search centred at @13.75,100.5,12z. A lat of 0.0 counts as no
                    // position and gives the plain search.
                    if ( Math.abs(caa.getLat()) > 0.0001 && Math.abs(caa.getLon()) > 0.0001)
                        startWeb("https://www.google.com/maps/search/EV+Charging+Stations/@"+caa.getLat()+","+caa.getLon()+",12z");
                    else
                        startWeb("https://www.google.com/maps/search/EV+Charging+Stations/");
                }
            });
        } else {
            if (isLocationPermissionGranted()) {
                // Without permission, isLocationPermissionGranted has already issued the request,
                // and the flow continues in onRequestPermissionsResult.
                locationManager.getSingleCurrentLocation();
            }
        }
    }


    /**
     * Returns true if either location permission is held. Otherwise it requests both and returns
     * false, so calling it has a side effect.
     */
    private boolean isLocationPermissionGranted() {
        boolean isGranted = false;
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isGranted = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST);
            isGranted = false;
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A result array with fewer than two entries, as when the request is cancelled, counts
            // as denial.
            case PERMISSION_REQUEST: {
                // Coarse or fine alone is enough here. Denying both ends in the plain search.
                if (grantResults != null && grantResults.length > 1
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    locationManager.getSingleCurrentLocation();
                } else {
                    startWeb("https://www.google.com/maps/search/EV+Charging+Stations/");
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends true for both menu flags, whatever was read in onCreate. finish() removes this
     * transparent activity once WebActivity starts.
     */
    private void startWeb(String newUrl) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebActivity.class);
        intent.putExtra("key_local_func_id", local_func_id);
        intent.putExtra("has_tab_menu", true);
        intent.putExtra("has_toolbar_menu", true);
        intent.putExtra("xml", xmlParam);
        intent.putExtra("extra.fullscreen", false);
        intent.putExtra("extra.url", newUrl);

        mContext.startActivity(intent);
        finish();
    }

    @Override
    public void updateLocation(double lat, double lng, double alt) {
        // Cancelling first stops later fixes from launching WebActivity a second time.
        locationManager.cancelGetCurrentLocation();
        startWeb("https://www.google.com/maps/search/EV+Charging+Stations/@" + lat + "," + lng + ",12z");
    }

    @Override
    public void onPause() {
        // Stops location updates when the activity leaves the foreground.
        if (locationManager != null) {
            locationManager.cancelGetCurrentLocation();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the network callbacks from opening WebActivity after this activity
        // is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void notEnableLocation() {
        startWeb("https://www.google.com/maps/search/EV+Charging+Stations/");
    }
}
