/*
 * Map screen where the user builds an ordered list of trip waypoints and sees them as markers and
 * a route line. onCreate sets up Places, takes the current TripCreateFlow, attaches a map fragment
 * and fills the waypoint RecyclerView with one empty row. When a row asks for a place, startPlace
 * opens the Places autocomplete screen, and onActivityResult passes the chosen Place back to that
 * row through onSelectPlace. The WaypointSearchAdapter.AdapterCallback methods onUpdatedRow and
 * onUpdateLine redraw markers and polylines and then call boundMap to fit the camera around them.
 * Location permission runs in a chain: onMapReady, updateLocationUI, getLocationPermission,
 * onRequestPermissionsResult, then getDeviceLocation.
 */
package th.co.mm.triprally;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import th.co.mm.ModulesController;
import th.co.mm.triprally.adapters.WaypointSearchAdapter;
import th.co.mm.triprally.models.ETAResponse;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.input.TripWayPoint;
import th.co.mm.triprally.models.response.TripModel;
import th.co.mm.triprally.utils.PlaceUtils;
import th.co.mm.triprally.utils.TextUtils;
import th.co.mm.triprally.utils.TripLocationManager;
import th.co.mm.triprally.view.SearchItemVoveCallback;
import th.co.mm.triprally.view.WaypointDeco;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;
import th.co.mm.triprally.viewmodels.flows.TripCreateFlow;

/**
 * The activity is its own map-ready callback and also the adapter callback, passed as both the
 * first and third WaypointSearchAdapter constructor arguments.
 */
public class TripDestinationActivity extends TripBaseActivity implements OnMapReadyCallback, WaypointSearchAdapter.AdapterCallback {

    /**
     * Set in onCreate and cleared in onDestroy or destroyCurrent, so other code can close this
     * screen without holding an instance.
     */
    public static TripDestinationActivity currentActivity;
    private AutocompleteSupportFragment autocompleteFragment;
    private SupportMapFragment mapFragment;
    private PlacesClient placesClient;
    Toolbar toolbar;
    private FloatingActionButton fabNavi,fabAddMember;
    private RecyclerView mlist;

    private View SearchBar;
    private GoogleMap mMap;
    private Context mContext;
    private Marker mMarker;
    /**
     * Shares the value 1 with the permission request code, but the two arrive through different
     * callbacks (onActivityResult and onRequestPermissionsResult), so they never collide.
     */
    private static int AUTOCOMPLETE_REQUEST_CODE = 1;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Zoom level used both by updateLocationUI and by the camera moves in getDeviceLocation.
     */
    private static final int DEFAULT_ZOOM = 13;

    // The entry point to the Fused Location Provider.
    private FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Written only by the getLastLocation completion in getDeviceLocation; a null result leaves
     * the camera where it is.
     */
    private Location lastKnownLocation;
    /**
     * Gates every call that needs fine location; it is reset to false at the start of each
     * permission result.
     */
    private boolean locationPermissionGranted;

    private TripCreateFlow viewmodels;
    /**
     * Only clickSearch sets this false, and it stays false for the life of the instance, so the
     * search fragment is pushed at most once per instance.
     */
    private boolean isMain = true;
    private String TAG = "mytags";
    /**
     * Polylines currently drawn; onUpdateLine removes and clears them before redrawing, and
     * boundsFromLatLngList includes every point they hold.
     */
    private ArrayList<Polyline> listline = new ArrayList<>();
    /**
     * One marker per waypoint row with a non-empty name, rebuilt from scratch on each onUpdatedRow
     * call.
     */
    private ArrayList<Marker> listWaypoint = new ArrayList<>();

    @Override
    protected void onDestroy() {
        currentActivity = null;
        super.onDestroy();
    }

    /**
     * Finishes the registered instance and drops the reference; the later onDestroy sets the field
     * to null again, which is harmless.
     */
    public static void destroyCurrent() {
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    /**
     * Collects the long-press marker, every waypoint marker and every polyline point into one
     * bounds builder. LatLngBounds.Builder.build throws IllegalStateException when nothing was
     * included, and that case becomes null. Example: with no markers and no lines the result is
     * null and boundMap leaves the camera alone. With only one marker the bounds shrink to that
     * single point.
     */
    LatLngBounds boundsFromLatLngList() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mMarker != null) {
            builder.include(mMarker.getPosition());
        }
        if (listWaypoint != null) {
            for (Marker m : listWaypoint) {
                builder.include(m.getPosition());
            }
        }
        if (listline != null) {
            for (Polyline polyLineOptions : listline) {
                for (int i = 0; i < polyLineOptions.getPoints().size(); i++) {
                    builder.include(polyLineOptions.getPoints().get(i));
                }

            }
        }
        try {
            LatLngBounds bounds = builder.build();
            return bounds;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Needs mMap to be non-null; both callers already draw on mMap before calling it. The 30dp
     * padding is converted to pixels so markers at the edge of the bounds stay clear of the screen
     * border.
     */
    private void boundMap() {
        LatLngBounds bounds = boundsFromLatLngList();
        if (bounds != null) {
            int mapPadding = (int) TextUtils.dpToPx(30, getResources());
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapPadding));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Places must be initialized before anything touches the Places SDK, so this runs even
        // before super.onCreate.
        if (!Places.isInitialized()) {
            PlaceUtils.init(getApplicationContext());
        }
        // The trip flow is read before super.onCreate; it is checked for null before isFromDevice
        // is read here and in initSearch.
        viewmodels = TripCreateFlow.getCurrentTrip();
        super.onCreate(savedInstanceState);
        TripDestinationActivity.currentActivity = this;
        setContentView(R.layout.activity_maps_test);
        // On a fresh launch a new map fragment is added. After recreation the FragmentManager has
        // already restored whatever sits in R.id.container, so that fragment is looked up instead
        // of adding a second one. getMapAsync is called again so onMapReady reaches this new
        // activity instance. If the container holds the search fragment instead, mapFragment stays
        // null and no map callback is requested.
        if (savedInstanceState == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, mapFragment).commit();
            mapFragment.getMapAsync(this);
            isMain = true;
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored instanceof SupportMapFragment) {
                mapFragment = (SupportMapFragment) restored;
                mapFragment.getMapAsync(this);
            }
        }
        mContext = this;
        // The location-services check runs only for trips that come from the device; it checks
        // that location is switched on, not the runtime permission.
        if (viewmodels != null && viewmodels.isFromDevice()) {
            checkLocation();
        }
        fabAddMember = findViewById(R.id.fab_addmember);
        fabAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recent-member screen with no trip model.
                startRecentMember(null);
            }
        });

        fabNavi = findViewById(R.id.fab_navigator);
        // Creates the fused location client before any map callback can call getDeviceLocation,
        // since onMapReady is delivered asynchronously after onCreate.
        initplace();
        initSearch();
    }

    WaypointSearchAdapter mAdapter;

    /**
     * The list starts with a single empty TripWayPoint, so the user sees one blank row to fill in.
     * Trips from the device pass a null vehicle to the adapter; other trips pass the flow's
     * vehicle. The ItemTouchHelper built from SearchItemVoveCallback handles touch gestures on the
     * rows through the adapter.
     */
    private void initSearch() {
        mlist = findViewById(R.id.waypoint_list);
        ArrayList<TripWayPoint> list = new ArrayList<>();
        list.add(new TripWayPoint("", "", null, 0));

        if (viewmodels != null && viewmodels.isFromDevice()) {
            mAdapter = new WaypointSearchAdapter(this,null, this, list);
        } else {
            mAdapter = new WaypointSearchAdapter(this, viewmodels.getVehicle(), this, list);
        }
        SearchItemVoveCallback moveCallback = new SearchItemVoveCallback(mAdapter);
        ItemTouchHelper moveHelper = new ItemTouchHelper(moveCallback);
        moveHelper.attachToRecyclerView(mlist);
        mlist.setLayoutManager(new LinearLayoutManager(this));
        mlist.setAdapter(mAdapter);
        WaypointDeco decoration = new WaypointDeco(this);
        mlist.addItemDecoration(decoration);
    }

    private void checkLocation() {
        if (!TripLocationManager.checkLocationEnable(this)) {
            showNotEnableLocation();
        }
    }

    AlertDialog notenable = null;

    /**
     * Any earlier dialog is dismissed first, so repeated calls never stack dialogs. The dialog
     * cannot be cancelled, so the user has to pick a button. The positive button opens the system
     * location settings and leaves this screen open. The negative button starts the launcher
     * through ModulesController with fixed codes and then finishes this activity.
     */
    private void showNotEnableLocation() {
        if (notenable != null) {
            notenable.dismiss();
        }
        notenable = new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.trip_permission_no_title)
                .setMessage(R.string.trip_permission_no_msg)
                .setPositiveButton(R.string.trip_permission_no_edit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent setting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(setting);
                    }
                })
                .setNegativeButton(R.string.trip_permission_no_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ModulesController.startLauncherFromLocal(mContext, "201", "217", "0");
                        finish();
                    }
                }).show();
    }

    private void startNavigation() {
    }

    /**
     * Only the autocomplete request is handled here. On success the Place goes to onSelectPlace;
     * on error the status message is logged; a cancelled search does nothing. Every other request
     * code, including 100 from startRecentMember, is passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                onSelectPlace(place);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, String.valueOf(status.getStatusMessage()));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initplace() {
        // Initialize the SDK
        PlaceUtils.init(getApplicationContext());
        // Create a new Places client instance
        placesClient = Places.createClient(this);
        // Construct a FusedLocationProviderClient.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Removes the long-press marker so only the adapter's waypoints stay on the map. The place
     * then goes to the row stored in mPlaceSearchPosition, so startPlace must have set that before
     * the search was launched.
     */
    private void onSelectPlace(Place place) {
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        mAdapter.setPlace(mPlaceSearchPosition, place);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the model in the MainFlowViewModels singleton (null when called from the add-member
     * button). It then starts TripRecentActivity for a result with request code 100.
     */
    private void startRecentMember(TripModel model) {
        Intent intent = new Intent(this, TripRecentActivity.class);
        MainFlowViewModels.getInstance().setUpdateActiveTripDetail(model);
        startActivityForResult(intent, 100);
    }

    /**
     * Index of the row whose place search is in flight; written by startPlace and read by
     * onSelectPlace.
     */
    private int mPlaceSearchPosition;
    private void startPlaceSearch() {
        // Only ID, NAME and LAT_LNG are requested, so the returned Place carries just those
        // fields. Results are limited to country code TH and shown as an overlay.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .setCountry("TH")
                .build(this);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * Replaces the map container with SearchFragment and adds the change to the back stack, so
     * Back returns to the map.
     */
    private void clickSearch() {
        if (isMain) {
            isMain = false;
            Fragment frag = SearchFragment.newInstance(1);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).addToBackStack(null).commit();
        }
    }

    /**
     * If the permission is already granted, the flag is set before updateLocationUI runs. That
     * matters: updateLocationUI calls back here when the flag is false, and setting it first stops
     * the two methods from looping. Otherwise a runtime request is made and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true;
            updateLocationUI();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reset first, so a denial, an empty result or an unrelated request code all leave
        // location disabled.
        locationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // grantResults can be empty when the permission request is interrupted, so its
                // length is checked before index 0 is read. Device location is fetched only if the
                // map is already ready.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted = true;
                    updateLocationUI();
                    if (mMap != null) {
                        getDeviceLocation();
                    }
                }
            }
        }
    }

    /**
     * Reverse-geocodes one address and joins all of its address lines, each followed by a newline.
     * Example: lines "A" and "B" give "A\nB\n". An address with no lines has a max index of -1, so
     * the loop is skipped and the result is "". Any exception, including an empty result list at
     * get(0), is caught, so the method returns "" and never null.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strAdd;
    }

    /**
     * Long-pressing the map drops a single marker titled with the reverse-geocoded address. After
     * that the location layer and the device position are set up.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                String addr = getCompleteAddressString(latLng.latitude, latLng.longitude);
                // getCompleteAddressString never returns null, so this check always passes, and a
                // marker is placed even when geocoding fails (its title is then empty).
                if (addr != null) {
                    // The previous long-press marker is removed so only one exists at a time; the
                    // autocomplete text is updated only when that fragment is set.
                    if (mMarker != null) {
                        mMarker.remove();
                    }
                    mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(addr));
                    if (autocompleteFragment != null) {
                        autocompleteFragment.setText(addr);
                    }
                }
            }
        });
        updateLocationUI();
        getDeviceLocation();
    }

    /**
     * Returns early until the map exists. setMyLocationEnabled throws SecurityException if the
     * permission is missing at runtime; that exception is caught and logged.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            if (locationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));
            } else {
                getLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Does nothing without permission. On success a null last location, for example when there is
     * no recent fix, leaves the camera unchanged. On failure the camera moves to coordinates from
     * Mock, and the my-location button is hidden.
     */
    private void getDeviceLocation() {
        try {
            if (locationPermissionGranted) {
                Task<Location> locationResult = fusedLocationProviderClient.getLastLocation();
                // Passing the activity scopes the listener to this activity's lifecycle, so it is
                // removed when the activity stops.
                locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful()) {
                            // Set the map's camera position to the current location of the device.
                            lastKnownLocation = task.getResult();
                            if (lastKnownLocation != null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(lastKnownLocation.getLatitude(),
                                                lastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                            }
                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.getException());
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Mock.mockLocation().getLat(), Mock.mockLocationNotNull().getLon()), DEFAULT_ZOOM));
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage(), e);
        }
    }
    /**
     * Rebuilds every waypoint marker from data, skipping rows with an empty name. The last named
     * row before a trailing blank row gets a flag, and so does the final row. Otherwise index 0 to
     * 8 picks a numbered icon, index 9 gets a flag, and index 10 or more keeps the flag default.
     * Example: rows [A, B, C, ""] give next_1, next_2, then a flag for C, and the blank row is
     * skipped. Rows [A, B, C] give the same result.
     */
    @Override
    public void onUpdatedRow(List<TripWayPoint> data, int position) {
        for (Marker marker : listWaypoint) {
            marker.remove();
        }
        listWaypoint.clear();
        for (int i = 0; i < data.size(); i++) {
            TripWayPoint itemdata = data.get(i);
            TripWayPoint itemcheckdata = null;
            if (i <= data.size() - 2) {
                itemcheckdata = data.get(i+1);
            }
            if (!itemdata.getName().isEmpty()) {
                int ic = R.drawable.ic_flag;
                if (i == data.size() - 2 && itemcheckdata != null && itemcheckdata.getName().isEmpty()) {
                    ic = R.drawable.ic_flag;
                } else if (i == data.size() - 1) {
                    ic = R.drawable.ic_flag;

                } else {
                    switch (i) {
                        case 0:
                            ic = R.drawable.ic_waypoint_next_1;
                            break;
                        case 1:
                            ic = R.drawable.ic_waypoint_next_2;
                            break;
                        case 2:
                            ic = R.drawable.ic_waypoint_next_3;
                            break;
                        case 3:
                            ic = R.drawable.ic_waypoint_next_4;
                            break;
                        case 4:
                            ic = R.drawable.ic_waypoint_next_5;
                            break;
                        case 5:
                            ic = R.drawable.ic_waypoint_next_6;
                            break;
                        case 6:
                            ic = R.drawable.ic_waypoint_next_7;
                            break;
                        case 7:
                            ic = R.drawable.ic_waypoint_next_8;
                            break;
                        case 8:
                            ic = R.drawable.ic_waypoint_next_9;
                            break;
                        case 9:
                            ic = R.drawable.ic_flag;
                            break;
                    }
                }

                Marker marker = mMap.addMarker(new MarkerOptions().position(itemdata.getGoogleLocation()).title(itemdata.getName()).icon(BitmapDescriptorFactory.fromResource(ic)));
                listWaypoint.add(marker);
            }
        }
        // A negative position means no particular row changed, so the list is not scrolled.
        if (mlist != null && position >= 0) {
            mlist.smoothScrollToPosition(position);
        }
        if (data.size() > 0) {
            fabAddMember.setVisibility(View.VISIBLE);
        } else {
            fabAddMember.setVisibility(View.GONE);
        }
        // The waypoint list is written back to the trip flow before the camera is refitted.
        viewmodels.setWayPoints(data);
        boundMap();
    }

    /**
     * The old lines are always removed. A null ETA shows the no-ETA text and draws no route.
     * Otherwise two polylines follow the same points: a wide dark one, then a narrower light one
     * added after it so it sits on top, which gives an outlined route.
     */
    @Override
    public void onUpdateLine(List<LatLng> listpoint, ETAResponse eta) {
        for (Polyline line : listline) {
            line.remove();
        }
        listline.clear();
        TextView label = findViewById(R.id.trip_total_label);
        if (eta == null) {
            label.setText(getString(R.string.trip_destination_eta_no));
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.VISIBLE);
            Polyline polyline = mMap.addPolyline(new PolylineOptions().width(TextUtils.dpToPx(8, getResources())).color(Color.parseColor("#3165C9")).addAll(listpoint));
            Polyline polyline2 = mMap.addPolyline(new PolylineOptions().width(TextUtils.dpToPx(5, getResources())).color(Color.parseColor("#4dadf9")).addAll(listpoint));
            String lang = ModulesController.getLanguageCode(this);
            // A missing, empty or literal "null" Thai duration shows the no-ETA text even though
            // the route is drawn. Otherwise the language code picks the Thai or the English
            // duration and distance texts.
            if (eta.getDurationTextTH() == null || eta.getDurationTextTH().isEmpty() || eta.getDurationTextTH().equalsIgnoreCase("null")) {
                label.setText(getString(R.string.trip_destination_eta_no));
            } else {
                if (lang.equalsIgnoreCase("th")) {
                    label.setText(getString(R.string.trip_destination_eta, eta.getDurationTextTH(), eta.getDistanceTextTH()));
                } else {
                    label.setText(getString(R.string.trip_destination_eta, eta.getDurationTextEN(), eta.getDistanceTextEN()));
                }
            }
            // Both lines are kept so the next call can remove them and boundMap can fit their
            // points.
            listline.add(polyline);
            listline.add(polyline2);
        }
        boundMap();
    }

    /**
     * Stores the row index before launching autocomplete, because the result comes back later
     * through onActivityResult and onSelectPlace.
     */
    @Override
    public void startPlace(int position) {
        mPlaceSearchPosition = position;
        startPlaceSearch();
    }
}
