/*
 * Shows the user's active trip as a map with member avatars, numbered waypoint markers with radius
 * circles and a destination flag, plus a horizontal member strip, a banner and a finish-status
 * line. Trip data lives in the shared MainFlowViewModels singleton: LiveData observers redraw the
 * screen, while a polling Timer and location callbacks send fetch requests whose results are
 * pushed back into that model. onResume reloads the detail, checks for a completed or terminated
 * trip, decides whether to start the foreground TripFetchService, and starts polling, which
 * onPause stops. Map drawing waits for onMapReady, and member markers appear only as Glide
 * finishes loading each avatar. End-of-trip dialogs share one showing field, and SharedPreferences
 * record which waypoint arrival popups were already shown.
 */
package th.co.mm.triprally;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;
import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.adapters.TripMemberAdapter;
import th.co.mm.triprally.adapters.TripWaypointMemberAdapter;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripDetailRequest;
import th.co.mm.triprally.models.TripLocation;
import th.co.mm.triprally.models.input.TripUserModel;
import th.co.mm.triprally.models.input.TripUserWithDevice;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.ListResponse;
import th.co.mm.triprally.models.response.ResultResponse;
import th.co.mm.triprally.models.response.TripBannerGroup;
import th.co.mm.triprally.models.response.TripFetchMember;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.TripMember;
import th.co.mm.triprally.models.response.TripModel;
import th.co.mm.triprally.models.response.TripResult;
import th.co.mm.triprally.models.response.TripWayPointUser;
import th.co.mm.triprally.models.response.TripWaypointDescription;
import th.co.mm.triprally.services.TripFetchService;
import th.co.mm.triprally.utils.PlaceUtils;
import th.co.mm.triprally.utils.TextUtils;
import th.co.mm.triprally.utils.TripLocationManager;
import th.co.mm.triprally.view.ScrollRecycler;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;
import th.co.mm.triprally.viewmodels.TripMemoryDevices;
import th.co.mm.triprally.viewmodels.flows.TripMemberOrganizeFlow;

/**
 * Activity for a running trip; it implements the map-ready callback to draw markers and the
 * location listener to push position updates.
 */
public class TripActivity extends FragmentActivity implements OnMapReadyCallback, TripLocationManager.LocationCallbackListener{

    /**
     * Shared view-model singleton; source of the fetched trip, the trip detail, the banner, the
     * organizer flag and the member count.
     */
    private MainFlowViewModels models;
    private Context mContext;
    private View navigation_trip;
    private RecyclerView list;
    private RecyclerView bannertop, bannerbottom;
    private View terminate_trip, your_trip;
    private TextView trip_state;

    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    /**
     * Indexed by waypoint order minus one; filled only on the first draw and afterwards only given
     * new icons.
     */
    private ArrayList<Marker> waypointsMarker = new ArrayList<>();
    /**
     * Removed and rebuilt on every drawMemberMarker call; entries are added later, one per avatar
     * that finishes loading in MarkerTarget.
     */
    private ArrayList<Marker> membersMarker = new ArrayList<>();
    private Marker destinationMarker;
    private Marker currentMarkerClick;
    private Circle destinationCircle;
    private ArrayList<Circle> waypointsCircle = new ArrayList<>();
    /**
     * Created by autoUpdate on each resume and cancelled in onPause.
     */
    private Timer mTimer;
    private LayoutInflater mInflater;
    /**
     * Rebuilt for each waypoint marker click; the info window adapter also returns it for any
     * waypoint-tagged marker.
     */
    private View dialogWaypointView;
    private View dialogWaypointFinishView;
    /**
     * Static; true only between onResume and onPause, and sent as the last field of every fetch
     * payload.
     */
    public static boolean isShowing = false;

    /**
     * Reads a per-waypoint flag from a private preferences file named from the number 218;
     * drawMemberMarker builds keys as tripGid_wpGid, and a key that was never saved reads as
     * false.
     */
    public static boolean isWpShowArrival(String wpGid, Context context){
        SharedPreferences mPrefs = context.getSharedPreferences(String.valueOf(218),MODE_PRIVATE);
        return mPrefs.getBoolean(wpGid,false);
    }
    /**
     * Marks the key as shown; apply writes in the background, but the in-memory preferences
     * already return true on the next read.
     */
    public static void saveWpShowArrival(String wpGid, Context context){
        SharedPreferences mPrefs = context.getSharedPreferences(String.valueOf(218),MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putBoolean(wpGid,true);
        prefsEditor.apply();
    }
    /**
     * Clears every key in that file, so all arrival popups can show again; called when a trip
     * completes or is terminated.
     */
    public static void resetWpShowArrival(Context context){
        SharedPreferences mPrefs = context.getSharedPreferences(String.valueOf(218),MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.clear();
        prefsEditor.apply();
    }

    /**
     * Prefers the gid of the fetched trip and falls back to the detail's gid; any exception, such
     * as a null detail, is caught and yields the empty string, which fetchTripDetail and
     * loadTripDetail treat as no request.
     */
    private String getGID() {
        String stringGid = "";
        try {
            if (models != null) {
                TripFetchModel trip = models.getCurrentActiveTrips();
                return trip != null ? String.valueOf(trip.getTripGid()) : String.valueOf(models.getActiveTripDetail().getTripGid());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return stringGid;
    }

    /**
     * Integer form of the gid, used as the key in TripMemoryDevices; returns -1 only when models
     * is null.
     */
    private int getInGid() {
        if (models != null) {
            TripFetchModel trip = models.getCurrentActiveTrips();
            return trip != null ? trip.getTripGid() : models.getActiveTripDetail().getTripGid();
        }
        return -1;
    }

    /**
     * Keeps the last location-disabled dialog so a repeat call dismisses it before showing a new
     * one, instead of stacking copies.
     */
    AlertDialog notenable = null;
    /**
     * The non-cancelable dialog either sends the user to the system location settings or returns
     * to the launcher through ModulesController with fixed arguments, stopping the service and
     * finishing.
     */
    private void showNotEnableLocation(){
        if(notenable != null){
            notenable.dismiss();
        }
        notenable = new MaterialAlertDialogBuilder(TripActivity.this)
                .setCancelable(false)
                .setTitle(R.string.trip_permission_no_title)
                .setMessage(R.string.trip_permission_no_msg)
                .setPositiveButton(R.string.trip_permission_no_edit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.trip_permission_no_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ModulesController.startLauncherFromLocal(mContext, "201", "217","0");
                        stopService();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Opens this package's app-details settings page, where location permission can be granted by
     * hand after an earlier denial.
     */
    private void toPermission(){
        Intent intent =  new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Unlike the location dialog, Close here only finishes; it neither calls the launcher nor
     * stops the service.
     */
    private void showNoPermission(){
        new MaterialAlertDialogBuilder(TripActivity.this)
                .setTitle(R.string.trip_permission_no_title)
                .setCancelable(false)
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

    /**
     * isShowing is set before loadTripDetail and autoUpdate so their payloads report the screen as
     * visible; autoUpdate makes a new Timer on every resume, and onPause cancels it.
     */
    @Override
    protected void onResume(){
        super.onResume();

        isShowing = true;
        // The request is asynchronous, so the complete/terminate check below uses the detail
        // cached from an earlier load.
        loadTripDetail(getGID());
        TripFetchModel trip = models.getCurrentActiveTrips();

        TripModel tripDetail = models.getActiveTripDetail();
        if(tripDetail != null) {
            // A trip where everyone has arrived shows the complete dialog even if it is also
            // marked terminated.
            if (tripDetail.isAllArrive()) {
                startTripComplete();
            } else if (tripDetail.isTripTerminate()) {
                startTripTerminate();
            }
        }
        // The status label prefers the fetched trip's finish date and falls back to the detail's;
        // device and permission checks run only when a fetched trip exists.
        if (trip != null) {

            if (trip.getFinishDate() != null) {
                trip_state.setVisibility(View.VISIBLE);
                trip_state.setText(getString(R.string.trip_arrive_label, trip.getFinishDateString()));
            }else{
                trip_state.setVisibility(View.GONE);
            }
            checkDevices(trip.getDevice());
        } else {
            TripModel detail = models.getActiveTripDetail();
            if (detail != null && detail.getFinishDate() != null) {
                trip_state.setVisibility(View.VISIBLE);
                trip_state.setText(getString(R.string.trip_arrive_label, detail.getFinishDateString()));
            }else{
                trip_state.setVisibility(View.GONE);
            }
        }
        autoUpdate();
    }

    /**
     * ContextCompat calls startForegroundService on API 26 and later and plain startService before
     * that; the action tells TripFetchService to start, and the extra carries a fixed text.
     */
    public void startService() {
        Intent serviceIntent = new Intent(this, TripFetchService.class);
        serviceIntent.putExtra("inputExtra", "passing any text");
        serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    /**
     * stopService(Intent) stops TripFetchService whatever the action on the intent.
     */
    public void stopService() {
        Intent serviceIntent = new Intent(this, TripFetchService.class);
        serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        stopService(serviceIntent);
    }

    /**
     * Three cases. If the trip is bound to another device, it starts the service when this gid was
     * already asked about, otherwise it asks once and records the ask. If the device matches but
     * location is off, it shows the location dialog. If location is on, it checks permissions.
     * With a null device and location off, nothing happens.
     */
    private void checkDevices(String device) {
        TripMemoryDevices memory = TripMemoryDevices.getInstance();
        if (device != null && !device.contentEquals(Mock.getDeviceId())) {
            // Both this call and setAsk below key on getInGid, so the move-device prompt appears
            // once per trip gid for as long as TripMemoryDevices keeps its state.
            if(memory.isAsked(getInGid()))
                startService();
            else{
                confirmChangeDevices();
                memory.setAsk(getInGid(),true);
            }
        } else if (device != null && !TripLocationManager.checkLocationEnable(TripActivity.this)) {
            showNotEnableLocation();
        }else if(TripLocationManager.checkLocationEnable(TripActivity.this)){
            // Before API 23, permissions are granted at install, so the service starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    startService();
                } else {
                    // The rationale is true only after an earlier denial without "don't ask
                    // again"; then the settings dialog is shown instead of a new request. Request
                    // code 1236 is matched in onRequestPermissionsResult.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        showNoPermission();
                    }else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 1236);
                    }
                }
            } else {
                startService();
            }
        }
    }

    /**
     * Yes rebinds the trip to this device and starts the service only after the server replies; No
     * leaves the service stopped until a later resume, but the ask was already recorded.
     */
    private void confirmChangeDevices(){
        new MaterialAlertDialogBuilder(TripActivity.this)
                .setCancelable(false)
                .setTitle(R.string.trip_change_devices_title)
                .setMessage(R.string.trip_change_devices_msg)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebService.getInstance().Request(API.class).updateTripByDevice(getGID(), new TripUserWithDevice(Mock.getUserId(), Mock.getDeviceId()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io())
                                .subscribe(new Subscriber<ListResponse<TripModel>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        Log.d("mymy", "error");
                                    }

                                    @Override
                                    public void onNext(ListResponse<TripModel> tripModelResultResponse) {
                                        startService();
                                        Log.d("mymy", "success");
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * The banner recycler currently in use, top or bottom; null when no banner is shown, and
     * lifecycle callbacks pause or resume it.
     */
    ScrollRecycler usage = null;

    /**
     * Observers are registered before setContentView, but LiveData delivers only once the activity
     * is at least started, so the views they touch are assigned by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        models = MainFlowViewModels.getInstance();
        models.updateBanner(Mock.getUserId());
        models.getLiveBanner().observe(this, new Observer<TripBannerGroup>() {
            @Override
            public void onChanged(TripBannerGroup tripBannerGroup) {
                // Reset on every change so a banner that is now hidden is not resumed in onStart.
                usage = null;
                if (tripBannerGroup != null && !tripBannerGroup.getItems().isEmpty()) {
                    // Only "top", in any letter case, places the banner at the top; any other
                    // position goes to the bottom.
                    if (tripBannerGroup.getPosition().equalsIgnoreCase("top")) {
                        bannertop.setVisibility(View.VISIBLE);
                        bannerbottom.setVisibility(View.GONE);
                        usage = (ScrollRecycler) bannertop;
                    } else {
                        bannertop.setVisibility(View.GONE);
                        bannerbottom.setVisibility(View.VISIBLE);
                        usage = (ScrollRecycler) bannerbottom;
                    }
                }else{
                    bannertop.setVisibility(View.GONE);
                    bannerbottom.setVisibility(View.GONE);
                }
                if (usage != null){
                    // Hands the group, the user id and the fixed code "500-01" to the recycler,
                    // then starts its scrolling.
                    usage.setBannerGroup(tripBannerGroup, Mock.getUserId(), "500-01");
                    usage.setIsPause(false);
                }
            }
        });
        // Rebuilds the member strip from active members only, and checks whether the current user
        // is still one of them.
        models.getLiveActiveTrip().observe(this, new Observer<TripModel>() {
            @Override
            public void onChanged(TripModel tripDetail) {
                if (tripDetail != null) {
                    // stays true unless the current user is still an active member
                    boolean isExit = true;
                    ArrayList<TripMember> members = new ArrayList<>();
                    for (TripMember member : tripDetail.getMember()) {
                        if (member.isActive()) {
                            members.add(member);
                            if(member.getUserId().equalsIgnoreCase(Mock.getUserId()))
                                isExit = false;
                        }
                    }
                    // All arrived beats terminated, which beats force-leave; only the force-leave
                    // case records the gid as terminated.
                    if (tripDetail.isAllArrive()) {
                        startTripComplete();
                    } else if (tripDetail.isTripTerminate()) {
                        startTripTerminate();
                    }else if(isExit) {
                        showTripForceLeave();
                        TripMemoryDevices.saveGidTerminate(String.valueOf(models.getActiveTripDetail().getTripGid()), mContext);
                    }
                    // A new adapter is set on every change rather than updating the old one.
                    TripMemberAdapter adapter = new TripMemberAdapter(mContext, members);
                    list.setAdapter(adapter);
                    // mMap stays null until onMapReady, which draws the markers itself.
                    if (mMap != null) {
                        drawMemberMarker();
                    }

                    if (tripDetail.getFinishDate() != null) {
                        trip_state.setVisibility(View.VISIBLE);
                        trip_state.setText(getString(R.string.trip_arrive_label, tripDetail.getFinishDateString()));
                    }else{
                        trip_state.setVisibility(View.GONE);
                    }
                }
            }
        });
        setContentView(R.layout.activity_trip);
        list = findViewById(R.id.trip_member_list);
        bannertop = findViewById(R.id.banner_top);
        bannerbottom = findViewById(R.id.banner_bottom);

        trip_state = findViewById(R.id.trip_status);
        TabMenuView tabbar = findViewById(R.id.tabbar);
        tabbar.initTabMenu(TripRouteActivity.XML, 217);

        // Same status-label rule as onResume, so the label is right before the first resume.
        TripFetchModel trip = models.getCurrentActiveTrips();
        if (trip != null) {
            if (trip.getFinishDate() != null) {
                trip_state.setVisibility(View.VISIBLE);
                trip_state.setText(getString(R.string.trip_arrive_label, trip.getFinishDateString()));
            }else{
                trip_state.setVisibility(View.GONE);
            }

        } else {
            TripModel detail = models.getActiveTripDetail();
            if (detail != null && detail.getFinishDate() != null) {
                trip_state.setVisibility(View.VISIBLE);
                trip_state.setText(getString(R.string.trip_arrive_label, detail.getFinishDateString()));
            }else{
                trip_state.setVisibility(View.GONE);
            }
        }

        terminate_trip = findViewById(R.id.trip_terminate);
        navigation_trip = findViewById(R.id.trip_gms_route);

        navigation_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNavigation();
            }
        });

        // Triggers on ACTION_DOWN and returns false so the view still gets its normal touch
        // handling.
        terminate_trip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    confirmTerminateTrip();
                }
                return false;
            }
        });

        your_trip = findViewById(R.id.trip_msg);
        your_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startYourTrip();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);

        // Tells a tap from a scroll: ACTION_DOWN records the start point, and ACTION_UP opens
        // member organize only if both axes moved at most 200 px. For example, down at (100,50)
        // and up at (250,60) is a tap, but up at (350,60) is not (dx 250). Every event asks the
        // parent not to intercept, and returning false lets the RecyclerView scroll as usual.
        list.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float startY;
            // In pixels, the unit of MotionEvent getX and getY.
            private int CLICK_ACTION_THRESHOLD = 200;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        float endX = event.getX();
                        float endY = event.getY();
                        if (isAClick(startX, endX, startY, endY)) {
                            startMemberOrganize();
                        }
                        break;
                }
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            private boolean isAClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);
                if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
                    return false;
                }
                return true;
            }
        });

        // Get the SupportMapFragment and receive notification when the map is ready
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, once the map is created.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        // Resumes banner scrolling that onPause stopped.
        super.onStart();
        if (usage != null)
            usage.setIsPause(false);
    }

    /**
     * Code 1236 comes from checkDevices; the service starts only if both fine and coarse were
     * granted. A denial does nothing here, and checkDevices runs again on the next resume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The length check guards the empty arrays of a cancelled request before indexing both
            // results.
            case 1236: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startService();
                }
                return;
            }
        }
    }

    /**
     * Stops polling and banner scrolling while hidden; a cancelled Timer cannot be rescheduled,
     * which is why autoUpdate creates a new one.
     */
    @Override
    public void onPause() {
        isShowing = false;
        if (usage != null)
            usage.setIsPause(true);
        if (mTimer != null)
            mTimer.cancel();
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then opens the launcher with the user id and an empty last argument.
        super.onBackPressed();
        ModulesController.startLauncherFromLocal(mContext, "201", "217", "0", Mock.getUserId(), "");

    }

    private void startMemberOrganize() {
        // Creates a new organize-flow instance before opening the organize screen.
        TripMemberOrganizeFlow.newInstance();
        startActivity(new Intent(mContext, TripMemberOrganizeActivity.class));
    }

    private void startYourTrip() {
        startActivity(new Intent(mContext, TripWaitingActivity.class));
    }

    /**
     * Set by drawMemberMarker from the current user's own member position; used as the navigation
     * origin.
     */
    TripLocation currentCarLocation = null;

    /**
     * Builds a Google Maps directions URL (api=1) and both copies it to the clipboard and opens
     * it. appendQueryParameter encodes the values. Names and place ids are joined with "|" in the
     * same order; for example, waypoints A (id1) and B (id2) give waypoints=A|B and
     * waypoint_place_ids=id1|id2.
     */
    private void startNavigation() {
        TripModel tripDetail = models.getActiveTripDetail();
        TripFetchModel trip = models.getCurrentActiveTrips();

        Uri.Builder builder = Uri.parse("https://www.google.com/maps/dir/").buildUpon();
        builder.appendQueryParameter("api", "1");

        // Without both the fetched trip and its detail, nothing is copied or opened.
        if (trip == null || tripDetail == null)
            return;
        List<TripWayPointUser> waypoint = models.getCurrentActiveTrips().getWaypointWithoutFinishList();
        // Finished waypoints are left out while the trip runs, but once the trip is finished every
        // waypoint is included.
        if(trip.getFinishDate() != null || tripDetail.isTripFinish()){
            waypoint = models.getCurrentActiveTrips().getWaypointList();
        }
        // The origin is added only when the trip has no bound device; otherwise no origin is sent.
        if (currentCarLocation != null && trip != null && trip.getDevice() == null) {
            builder.appendQueryParameter("origin", currentCarLocation.getLat() + "," + currentCarLocation.getLon());
        }
        if(waypoint != null && waypoint.size() > 0){
            StringBuilder wayNames = new StringBuilder();
            StringBuilder wpPlaces = new StringBuilder();
            for(int i = 0; i < waypoint.size() ; i++){
                // The separator goes before every item but the first, so no "|" is left at either
                // end.
                if(i != 0){
                    wpPlaces.append("|");
                    wayNames.append("|");
                }
                wpPlaces.append(waypoint.get(i).getName());
                wayNames.append(waypoint.get(i).getPlaceId());
            }
            builder.appendQueryParameter("waypoint_place_ids", wayNames.toString());
            builder.appendQueryParameter("waypoints", wpPlaces.toString());
        }
        builder.appendQueryParameter("destination_place_id", trip.getPlaceId());
        builder.appendQueryParameter("destination", tripDetail.getDestinationName());
        // The clipboard gets the same URL that is opened below.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("url", builder.build().toString());
        clipboard.setPrimaryClip(clip);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        startActivity(intent);
    }

    private void autoUpdate() {
        //called after 10 seconds and repeated every 30 seconds
        mTimer = new Timer();
        // runs on the Timer's own thread, but fetchTripDetail only subscribes, so the network work
        // moves to the io scheduler and the result to the main thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                fetchTripDetail(getGID());
            }
        }, 10000, 30000);
    }
    /**
     * Posts the current position through the frontend client and hands the response to
     * models.updateRoute; errors are only printed.
     */
    private void updateTripLocation(){
        API client2 = WebService.getInstance().Request(API.class);
        API client3 = WebService.getInstance().RequestFrontend(API.class);

        // Falls back to (0,0) when Mock has no location.
        TripLocation location = Mock.mockLocation();
        if(Mock.mockLocation() == null)
            location = new TripLocation(0.0, 0.0);

        // Payload order: locale, user token, device id, location, a false flag, app version,
        // heading, UTC timestamp and isShowing.
        th.co.mm.triprally.models.input.TripFetchModel tripModel = new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(getApplicationContext()), Mock.getUserToken(), Mock.getDeviceId(), location, false, Mock.getAppVersion(), Double.valueOf(Mock.getHeading()), Mock.getUTCTimeStamp(), isShowing);
        client3.fetchTripRallyList(tripModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<FrontResultResponse<TripFetchModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(FrontResultResponse<TripFetchModel> response) {
                        TripActivity.this.models.updateRoute(response);
                    }
                });
    }

    /**
     * Shown only when the showing slot is empty or closed, so it never replaces a complete,
     * terminate or exit dialog; unlike those, it does not reset the waypoint flags.
     */
    private void showTripForceLeave() {
        if (showing == null || !showing.isShowing()) {
            showing = new MaterialAlertDialogBuilder(this).setCancelable(false).setMessage(R.string.trip_dialog_force_leave_msg).setPositiveButton(R.string.trip_permission_no_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ModulesController.startLauncherFromLocal(mContext, "201", "217","0");
                    stopService();
                    finish();
                }
            }).show();
        }
    }

    /**
     * Always replaces whatever dialog is in showing; OK also clears the waypoint arrival flags.
     */
    private void startTripComplete() {
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = new MaterialAlertDialogBuilder(TripActivity.this).setCancelable(false).setTitle(R.string.trip_dialog_complete_title).setMessage(R.string.trip_dialog_complete_msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ModulesController.startLauncherFromLocal(mContext, "201", "217","0");
                stopService();
                resetWpShowArrival(mContext);
                finish();
            }
        }).show();
    }

    /**
     * Shown only when nothing is in showing, so repeated terminate signals from polling or the
     * observer do not stack dialogs.
     */
    private void startTripTerminate() {
        if (showing == null || !showing.isShowing()) {
            showing = new MaterialAlertDialogBuilder(TripActivity.this).setTitle(R.string.trip_dialog_teminate_title).setCancelable(false).setMessage(R.string.trip_dialog_terminate_msg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetWpShowArrival(mContext);
                            ModulesController.startLauncherFromLocal(mContext, "201", "217","0");
                            stopService();
                            finish();

                        }
                    }).show();
        }
    }

    /**
     * An organizer with other members can hand over, terminate or cancel; an organizer alone can
     * terminate or cancel; a non-organizer can only leave or cancel.
     */
    private void confirmTerminateTrip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TripActivity.this);
        builder.setCancelable(false);
        if (models.isOrganize()){
            // The organizer counts as a member, so more than one means there is someone to hand
            // the trip to.
            if(models.getCountMembers() > 1) {
                builder.setMessage(R.string.trip_dialog_leave_organize_title);
                builder.setPositiveButton(R.string.trip_new_organize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startMemberOrganize();
                    }
                });
                builder.setNegativeButton(R.string.trip_terminate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        terminateTrip();
                    }
                });
                builder.setNeutralButton(android.R.string.cancel,null);
            }else{
                builder.setMessage(R.string.trip_dialog_leave_nomember_organize_title);
                builder.setPositiveButton(R.string.trip_terminate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        terminateTrip();
                    }
                });
                builder.setNegativeButton( android.R.string.cancel,null);
            }
        }else{
            builder.setNegativeButton(android.R.string.cancel,null);
            builder.setMessage(R.string.trip_dialog_leave_title);
            builder.setPositiveButton(R.string.trip_leave, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    leaveTrip();
                }
            });
        }
        builder.show();
    }

    /**
     * Skips an empty gid, which getGID returns on failure. Errors are ignored and the next timer
     * tick retries.
     */
    private void fetchTripDetail(String gid) {
        if (gid != null && !gid.isEmpty()) {
            API client = WebService.getInstance().Request(API.class);

            TripLocation location = Mock.mockLocation();
            if (Mock.mockLocation() == null)
                location = new TripLocation(0.0, 0.0);

            th.co.mm.triprally.models.input.TripFetchModel tripModel = new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(getApplicationContext()), Mock.getUserToken(), Mock.getDeviceId(), location, false, Mock.getAppVersion(), Double.valueOf(Mock.getHeading()), Mock.getUTCTimeStamp(), isShowing);
            WebService.getInstance().RequestFrontend(API.class).fetchTripRallyList(tripModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new rx.Subscriber<FrontResultResponse<TripFetchModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(FrontResultResponse<TripFetchModel> response) {
                            // Result code "0000" with null or empty data means no active trip is
                            // left for this user, so the complete dialog is shown.
                            if (response.getResultCode().contentEquals("0000") && (response.getData() == null || response.getData().isEmpty())) {
                                startTripComplete();
                            } else {
                                // Each item whose user is active goes to setUpdateFetchDetail, in
                                // list order; inactive items are skipped.
                                for (TripFetchModel mod : response.getData()) {
                                    if (mod.isIsUserActive()) {
                                        models.setUpdateFetchDetail(mod);
                                    }
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Passes the response data, even if null, to models.setUpdateActiveTripDetail; errors are only
     * logged.
     */
    private void loadTripDetail(String gid) {
        if (gid != null && !gid.isEmpty()) {
            API client = WebService.getInstance().Request(API.class);
            client.getTripDetail(gid, new TripDetailRequest(Mock.getUserId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<ResultResponse<TripModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("mymy", "error");
                        }

                        @Override
                        public void onNext(ResultResponse<TripModel> response) {
                            models.setUpdateActiveTripDetail(response.getData());
                        }
                    });
        }
    }

    /**
     * On success, stops the service and shows the terminate dialog, which appears only if the
     * showing slot is free.
     */
    private void terminateTrip() {
        API client = WebService.getInstance().Request(API.class);
        client.terminateTrip(getGID(), new TripUserModel(Mock.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TripResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("mymy", "error");
                    }

                    @Override
                    public void onNext(TripResult tripResult) {
                        Log.d("mymy", "success");
                        stopService();
                        startTripTerminate();
                    }
                });
    }

    /**
     * On success, shows the exit dialog, which replaces anything in showing; failures are only
     * logged.
     */
    private void leaveTrip() {
        API client = WebService.getInstance().Request(API.class);
        client.exitTrip(getGID(), new TripUserModel(Mock.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TripResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("mymy", "error");
                    }

                    @Override
                    public void onNext(TripResult tripResult) {
                        Log.d("mymy", "success");
                        startExitSuccess();
                    }
                });
    }

    /**
     * Shared slot for the end-of-trip and waypoint-finish dialogs; each method either replaces its
     * content or skips when it is occupied.
     */
    AlertDialog showing = null;

    private void startExitSuccess() {
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        // Close returns to the launcher and stops the service, but keeps the waypoint arrival
        // flags.
        showing = new MaterialAlertDialogBuilder(TripActivity.this).setCancelable(false).setMessage(R.string.trip_dialog_exit_sucess_title).setPositiveButton(R.string.trip_permission_no_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ModulesController.startLauncherFromLocal(mContext, "201", "217","0");
                stopService();
                finish();
            }
        }).show();
    }

    /**
     * Refits the camera with padding of twice the member strip plus twice the status line. If that
     * padding leaves under 10 px on the shorter side, padding becomes half that side minus
     * TextUtils.dpToPx(20). For example, on 1080x1920 with a 300 px strip and a 60 px status line,
     * padding 720 leaves 1080-1440, so it drops to 540 minus that value.
     */
    private void boundMap() {
        LatLngBounds bounds = boundsFromLatLngList();
        if (bounds != null) {
            int padding = 0;
            if (list != null) {
                padding = list.getHeight() * 2 + (trip_state.getHeight() * 2);
            }
            View vv = mapFragment.getView();
            int h = vv.getHeight();
            int w = vv.getWidth();
            if (w < h) {
                //portrait
                if ((w - (padding * 2)) < 10) {
                    padding = (int) ((vv.getWidth() * 0.5) - TextUtils.dpToPx(20, getResources()));
                }
            } else {
                //landscape
                if ((h - (padding * 2)) < 10) {
                    padding = (int) ((vv.getHeight() * 0.5) - TextUtils.dpToPx(20, getResources()));
                }
            }

            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        }
    }

    /**
     * Not stored in showing, so it neither replaces nor blocks the end-of-trip dialogs.
     */
    private void startDialog() {
        new MaterialAlertDialogBuilder(TripActivity.this).setView(dialogWaypointView).setCancelable(true).create().show();
    }

    /**
     * Auto-dismisses after 5 s. The runnable checks only the dialog shown here, not whatever is in
     * showing at that moment.
     */
    private void startWaypointFinishDialog() {
        // Dismisses whatever is in showing before taking the slot.
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = new MaterialAlertDialogBuilder(TripActivity.this).setView(dialogWaypointFinishView).setCancelable(true).create();
        showing.show();
        final AlertDialog finishDialog = showing;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishDialog.isShowing())
                    finishDialog.dismiss();
            }
        }, 5000);
    }

    /**
     * By the time this runs, the caller has already saved the arrival flag, so a failed or
     * negative fetch means this waypoint's popup stays unseen until the flags are reset.
     */
    private void startLoadFinishDescription(TripWayPointUser tripWayPointUser) {
        WebService.getInstance().Request(API.class).fetchWaypoint(models.getActiveTripDetail().getTripGid(), tripWayPointUser.getWpGid(), new TripUserModel(Mock.getUserId())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResultResponse<TripWaypointDescription>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResultResponse<TripWaypointDescription> response) {
                        if (response.getResult()) {
                            generateWaypointFinishDialogView(response.getData());
                        }
                    }
                });
    }

    /**
     * Inflates a fresh view each time; the dialog opens from both image callbacks, so a missing
     * place photo does not stop it.
     */
    private View generateWaypointFinishDialogView(TripWaypointDescription description) {
        dialogWaypointFinishView = (View) mInflater.inflate(R.layout.dialog_waypoint_finish, null);
        ImageView image = (ImageView) dialogWaypointFinishView.findViewById(R.id.place_image);
        TextView title = (TextView) dialogWaypointFinishView.findViewById(R.id.place_title);
        TextView arrive = (TextView) dialogWaypointFinishView.findViewById(R.id.place_member_arrive);


        arrive.setText(getString(R.string.members_arrived_describe, description.getPlaceName()));

        PlaceUtils.setPlace(TripActivity.this, description.getPlaceId(), image, new PlaceUtils.Callback() {
            @Override
            public void onSetImageSuccess() {
                startWaypointFinishDialog();
            }

            @Override
            public void onSetImageFail() {
                startWaypointFinishDialog();
            }
        });
        return  dialogWaypointFinishView;
    }

    /**
     * Builds the waypoint card with a horizontal list of that waypoint's users, the place name and
     * a plural "arrived" line, then shows it once the place image settles either way.
     */
    private View generateWaypointDialogView(TripWaypointDescription description) {
        dialogWaypointView = (View) mInflater.inflate(R.layout.dialog_waypoint, null);
        ImageView image = (ImageView) dialogWaypointView.findViewById(R.id.place_image);
        TextView title = (TextView) dialogWaypointView.findViewById(R.id.place_title);
        TextView arrive = (TextView) dialogWaypointView.findViewById(R.id.place_member_arrive);
        RecyclerView recycler = (RecyclerView) dialogWaypointView.findViewById(R.id.place_member_list);

        recycler.setLayoutManager(new LinearLayoutManager(TripActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new TripWaypointMemberAdapter(TripActivity.this, description.getUser()));

        // The count is used both to choose the plural form and as the format argument, so 1 and 3
        // pick different strings.
        arrive.setText(mContext.getResources().getQuantityString(R.plurals.members_arrived, description.getArrivedMemberCount(), description.getArrivedMemberCount()));

        title.setText(description.getPlaceName());

        PlaceUtils.setPlace(TripActivity.this, description.getPlaceId(), image, new PlaceUtils.Callback() {
            @Override
            public void onSetImageSuccess() {
                startDialog();
            }

            @Override
            public void onSetImageFail() {
                startDialog();
            }
        });
        return  dialogWaypointView;
    }

    /**
     * Draws at once, since LiveData updates before this point skipped drawing while mMap was null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        drawMemberMarker();
        // Only waypoint markers carry a tag, so they show the prepared waypoint view; returning
        // null lets every other marker use the default window.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                Object tag = marker.getTag();
                if (tag != null && tag instanceof TripWayPointUser) {
                    return dialogWaypointView;
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // For waypoint markers, centers on the marker and loads its description, then shows the
        // card dialog. Returning true consumes the click, so the default info window and camera
        // move are skipped. Other markers return false and keep the default behavior.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Object tag = marker.getTag();
                if (tag != null && tag instanceof TripWayPointUser) {
                    TripWayPointUser user = (TripWayPointUser) tag;

                    mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    WebService.getInstance().Request(API.class).fetchWaypoint(models.getActiveTripDetail().getTripGid(), user.getWpGid(), new TripUserModel(Mock.getUserId())).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<ResultResponse<TripWaypointDescription>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(ResultResponse<TripWaypointDescription> response) {
                                    if (response.getResult()) {
                                        currentMarkerClick = marker;
                                        generateWaypointDialogView(response.getData());
                                    }
                                }
                            });

                    return true;
                }
                return false;
            }
        });
        // After tiles load, fits all points with padding of 1.4 times the strip and status
        // heights, clamped against the space left. One second later, boundMap refits with its own
        // rule. For example, on 1080x1920 with heights 300 and 60: padding 504, w=576, h=912;
        // since 504>288, padding becomes 268, which passes the h/2=456 check.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LatLngBounds bounds = boundsFromLatLngList();
                if (bounds != null) {
                    int padding = 0;
                    if (list != null) {
                        int dp = (int) (list.getHeight() * 1.4);
                        padding += dp;
                        padding += (int) (trip_state.getHeight() * 1.4);
                    }
                    View vv = mapFragment.getView();
                    int h = vv.getHeight() - (padding * 2);
                    int w = vv.getWidth() - padding;
                    if (padding > w / 2) {
                        padding = (int) ((w * 0.5) - 20);
                    }
                    if (padding > h / 2) {
                        padding = (int) ((h * 0.5) - 20);
                    }
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boundMap();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Includes members whose latitude and longitude are both more than 0.1 from zero, which skips
     * positions at or near (0,0), and always the destination. The destination keeps the builder
     * non-empty, since build() throws with no points. Returns null without a fetched trip.
     */
    LatLngBounds boundsFromLatLngList()
    {
        TripFetchModel trip = models.getCurrentActiveTrips();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(trip != null) {
            for (TripFetchMember place : trip.getMemberList()) {
                if (place.getLat() != null && Math.abs(place.getLat()) > 0.1 && place.getLon() != null && Math.abs(place.getLon()) > 0.1)
                    builder.include(new LatLng(place.getLat(), place.getLon()));

            }

            TripLocation destination = trip.getDestinationLocation();

            builder.include(new LatLng(destination.getLat(), destination.getLon()));
            return builder.build();
        }
        return null;
    }

    /**
     * The radius is in meters, as CircleOptions expects; the circle is returned so callers can
     * keep it and remove it later. Requires mMap to be set.
     */
    private Circle drawCircle(LatLng point, int radius){
        // Instantiating CircleOptions to draw a circle around the marker
        CircleOptions circleOptions = new CircleOptions();
        // Specifying the center of the circle
        circleOptions.center(point);
        // Radius of the circle
        circleOptions.radius(radius);
        // Border color of the circle
        circleOptions.strokeColor(Color.parseColor("#CD478ef2"));
        // Fill color of the circle
        circleOptions.fillColor(0x4D478ef2);
        // Border width of the circle
        circleOptions.strokeWidth(2);
        // Adding the circle to the GoogleMap
        return mMap.addCircle(circleOptions);

    }

    /**
     * Glide target that adds one member marker, with the user id as title and the last-update text
     * as snippet, when the avatar bitmap arrives. A failed load adds no marker, since only
     * onResourceReady adds one.
     */
    class MarkerTarget extends CustomTarget<Bitmap> {
        private TripFetchMember member;
        private GoogleMap mMap;

        public MarkerTarget(TripFetchMember member, GoogleMap mMap) {
            this.member = member;
            this.mMap = mMap;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Uses the member object captured when the load began, not any newer fetch.
            LatLng latlng = new LatLng(member.getLat(), member.getLon());
            Marker m = mMap.addMarker(new MarkerOptions().position(latlng).title(member.getUserId()).snippet(getString(R.string.trip_last_update, member.getLastUpdateString())).icon(BitmapDescriptorFactory.fromBitmap(resource)));
            membersMarker.add(m);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    }

    /**
     * Maps the passed flag and an order from 1 to 9 to a numbered drawable; any other order keeps
     * the flag icon. For example, (true,3) gives ic_waypoint_prev_3 and (false,12) gives ic_flag.
     */
    private int orderToIcon(boolean isPass,int order){
        int icon = R.drawable.ic_flag;
        if(isPass) {
            switch (order){
                case 1:
                    icon = R.drawable.ic_waypoint_prev_1;
                    break;
                case 2:
                    icon = R.drawable.ic_waypoint_prev_2;
                    break;
                case 3:
                    icon = R.drawable.ic_waypoint_prev_3;
                    break;
                case 4:
                    icon = R.drawable.ic_waypoint_prev_4;
                    break;
                case 5:
                    icon = R.drawable.ic_waypoint_prev_5;
                    break;
                case 6:
                    icon = R.drawable.ic_waypoint_prev_6;
                    break;
                case 7:
                    icon = R.drawable.ic_waypoint_prev_7;
                    break;
                case 8:
                    icon = R.drawable.ic_waypoint_prev_8;
                    break;
                case 9:
                    icon = R.drawable.ic_waypoint_prev_9;
                    break;
            }
        }else{
            switch (order){
                case 1:
                    icon = R.drawable.ic_waypoint_next_1;
                    break;
                case 2:
                    icon = R.drawable.ic_waypoint_next_2;
                    break;
                case 3:
                    icon = R.drawable.ic_waypoint_next_3;
                    break;
                case 4:
                    icon = R.drawable.ic_waypoint_next_4;
                    break;
                case 5:
                    icon = R.drawable.ic_waypoint_next_5;
                    break;
                case 6:
                    icon = R.drawable.ic_waypoint_next_6;
                    break;
                case 7:
                    icon = R.drawable.ic_waypoint_next_7;
                    break;
                case 8:
                    icon = R.drawable.ic_waypoint_next_8;
                    break;
                case 9:
                    icon = R.drawable.ic_waypoint_next_9;
                    break;
            }
        }

        return icon;
    }

    /**
     * Member markers are rebuilt on every call, and the destination marker and circle are replaced
     * every time. Waypoint markers and circles are created only on the first draw; later calls
     * only change their icons. It needs both the fetched trip and the detail, but old member
     * markers are removed even when it returns early.
     */
    private void drawMemberMarker() {
        if(mMap != null) {
            if(membersMarker != null && membersMarker.size() > 0){
                for(Marker marker : membersMarker){
                    marker.remove();
                }
            }
            membersMarker.clear();
            TripFetchModel trip = models.getCurrentActiveTrips();
            TripModel tripDetail = models.getActiveTripDetail();
            if (tripDetail == null || trip == null)
                return;
            for (TripFetchMember member : trip.getMemberList()) {
                if(member.getLat() != null && Math.abs(member.getLat()) > 0.1 && member.getLon() != null && Math.abs(member.getLon()) > 0.1){
                    // Only the current user's own fix updates currentCarLocation; without a fix,
                    // the previous value stays.
                    if (member.getUserId().contentEquals(Mock.getUserId())) {
                        currentCarLocation = new TripLocation(member.getLat(), member.getLon());
                    }

                    LatLng latlng = new LatLng(member.getLat(), member.getLon());

                    // Avatars load at 72x72 px with a circle crop through the application context,
                    // so a load is not tied to this activity's lifecycle.
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(member.getImage())
                            .apply(new RequestOptions().override(72, 72))
                            .circleCrop()
                            .into(new MarkerTarget(member, mMap));
                }
            }

            // True once waypoint markers exist, meaning this is not the first draw.
            boolean isVisible = waypointsMarker.size() > 0;
            // An empty nearby name means no waypoint is near. Otherwise the list is searched from
            // the last entry back for a matching name, and only the first match is used.
            if (!trip.getWaypointNearBy().isEmpty()) {
                for (int i = trip.getWaypointList().size() - 1; i >= 0; i--) {
                    if (trip.getWaypointList().get(i).getName().contentEquals(trip.getWaypointNearBy())) {
                        models.updateShowFinishWaypoint(i);
                        TripWayPointUser waypoint = trip.getWaypointList().get(i);
                        // Keys combine trip and waypoint gids, for example trip 12 and waypoint 5
                        // give "12_5". The flag is saved before the fetch, so each waypoint's
                        // popup is requested at most once until reset.
                        if (!isWpShowArrival(trip.getTripGid()+"_"+waypoint.getWpGid(), mContext)) {
                            saveWpShowArrival(trip.getTripGid()+"_"+waypoint.getWpGid(), mContext);
                            startLoadFinishDescription(trip.getWaypointList().get(i));
                        }
                        break;
                    }
                }
            }

            for (TripWayPointUser item : trip.getWaypointList()) {
                if (isVisible) {
                    // Finds the marker by order minus one, so waypoint orders must run from 1 to n
                    // in the same order the markers were first added.
                    waypointsMarker.get(item.getOrder() - 1).setIcon(BitmapDescriptorFactory.fromResource(orderToIcon(item.isUserFinish(), item.getOrder())));

                } else {
                    // The tag marks this as a waypoint marker for the info window and click
                    // listener.
                    Marker m = mMap.addMarker(new MarkerOptions().position(new LatLng(item.getLocation().getLat(), item.getLocation().getLon())).title(item.getName()).icon(BitmapDescriptorFactory.fromResource(orderToIcon(item.isUserFinish(), item.getOrder()))));
                    m.setTag(item);
                    waypointsMarker.add(m);
                }

                // Circles, sized by the trip radius, are drawn only with the first set of markers
                // and never redrawn.
                if(tripDetail != null && !isVisible){
                    Circle circle = drawCircle(new LatLng(item.getLocation().getLat(), item.getLocation().getLon()), tripDetail.getRadius());
                    waypointsCircle.add(circle);
                }
            }

            if (destinationMarker != null) {
                destinationMarker.remove();
            }
            if(destinationCircle != null){
                destinationCircle.remove();
            }


            TripLocation destination = trip.getDestinationLocation();

            // The destination marker's title comes from the fetched trip and its radius from the
            // detail.
            destinationMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(destination.getLat(), destination.getLon())).title(trip.getDestinationName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_flag)));
            if(tripDetail != null) {
                destinationCircle = drawCircle(new LatLng(destination.getLat(), destination.getLon()), tripDetail.getRadius());
            }
        }

    }

    @Override
    public void updateLocation(double lat, double lon, double heading, Location location) {
        Mock.mLocation = new TripLocation(lat, lon);
        Mock.mHeading = heading;
        fetchTripDetail(getGID());
        updateTripLocation();
    }

    @Override
    public void notEnableLocation() {

    }
}
