/*
 * Shows the signed-in user's cars as a list in a sliding-up panel and as markers on a Google map,
 * along with the device location and dealer markers, and opens car or dealer details on tap. On
 * resume, car data is first read from preferences. It is then refreshed from a web service every
 * 30 seconds, and each refresh fetches one image per car before the list adapter is updated. Map
 * markers are built into mPinList, merged by id and redrawn as Marker objects, and the camera is
 * fitted to them while isReadyBound is true. Dealer markers come from a view-model that is also
 * the map's tile provider, and are redrawn on its updates and on every camera stop. The fragment's
 * lifecycle callbacks are forwarded to the map view.
 */
package th.co.fenrano.findmycar.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.synera.api.Map;
import com.synera.api.Pin;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.adapter.CarListAdapter;
import th.co.fenrano.findmycar.base.BaseCarFragment;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.MarkerTag;
import th.co.fenrano.findmycar.dao.MyMarkerOptions;
import th.co.fenrano.findmycar.dao.OOIDao;
import th.co.fenrano.findmycar.dao.OtrImgDao;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.manager.HttpManagerOTRXpassport;
import th.co.fenrano.findmycar.manager.SyneraHttpManager;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.DealerTagProvider;
import th.co.fenrano.findmycar.util.FMCLocationManager;
import th.co.fenrano.findmycar.util.LocaleUtils;
import th.co.mm.ModulesController;

/**
 * Requires the host activity to implement CarListNewFragmentCallback. View fields are set once in
 * initView, because the inflated root view is kept across view recreation.
 */
public class CarListNewFragment extends BaseCarFragment {
    private CarListAdapter mAapter;
    private SlidingUpPanelLayout mSlide;
    private MapView mMapUI;
    private TextView mTvError;
    private ListView mListCar;

    private View mFooter;
    private View rootView;
    private GoogleMap mMap;
    /**
     * Timer subscription for the 30-second refresh; started in onResume and cancelled in onPause.
     */
    private Subscription mLoopEvent;
    /**
     * Current car-list request, cancelled through killEvent in onPause.
     */
    private Subscription mCarListEvent;
    private Subscription mNostraEvent;
    /**
     * When true, boundMap fits the camera to all pins. It starts true, is cleared when the user
     * presses on the map, and is set again when the panel expands, so automatic fitting stops once
     * the user moves the map by hand.
     */
    private boolean isReadyBound;
    private UserDataPreferences mPref;

    /**
     * Map height from its layout params, read once the map is ready; resizeMap adds the footer
     * height to this base.
     */
    private int mHeightMap;

    private View mCarlistContent;
    private View mDealerContent;

    private CarListNewFragmentCallback mCallback;
    private FMCLocationManager locationManager;

    /**
     * Marker specs for cars and the user location, merged by id in updateOrMovePin. addPinToMap
     * turns them into map markers and boundsFromLatLngList fits the camera to them.
     */
    private List<MyMarkerOptions> mPinList;

    /**
     * Latest car data. Its list order must match the order of image results in getCarImage, since
     * icons are assigned by index.
     */
    private CarDao tmploadcar = null;

    /**
     * False while the dealer panel is open after a dealer marker tap.
     */
    public boolean isModeCarlist = true;

    Pin popuppin = null;
    private View mDealerPop;

    /**
     * Markers currently on the map for pins and for dealers, kept so the next redraw can remove
     * them first.
     */
    ArrayList<Marker> mapPins = new ArrayList<>();
    ArrayList<Marker> mapDealer = new ArrayList<>();

    /**
     * View-model that supplies dealer markers as live data and is also added as the map's tile
     * overlay provider.
     */
    DealerTagProvider tileProvider;

    /**
     * Binding starts enabled so the first draw fits the camera to the pins.
     */
    public CarListNewFragment() {
        isReadyBound = true;
        mPinList = new ArrayList<>();
    }

    public static CarListNewFragment newInstance() {
        CarListNewFragment fragment = new CarListNewFragment();
        return fragment;
    }


    /**
     * Leaves dealer mode by hiding the dealer panel; does nothing when already in car-list mode.
     */
    public void gotoModeCarList() {
        if (!isModeCarlist) {
            isModeCarlist = true;
            mDealerContent.setVisibility(View.GONE);
        }
    }

    /**
     * Fails fast with a descriptive ClassCastException when the host activity does not implement
     * the callback, since car detail and forced logout go through it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mCallback = (CarListNewFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CarListNewFragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Map.IS_SHOW_TOAST_WHEN_LAYER_ERROR = false;
        // The root view is inflated and wired only once; later calls return the same view, so the
        // setup in initView does not run twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_car_list_new, container, false);
            mDealerPop = inflater.inflate(R.layout.dealer_pop_detail, container, false);
            initInstances();
            initView(rootView, savedInstanceState);
        }
        // Preferences are recreated on every call, so onResume always has an instance to read
        // cached car data from.
        mPref = new UserDataPreferences(getActivity());
        return rootView;
    }

    @Override
    public void initInstances() {
        super.initInstances();
        mAapter = new CarListAdapter();
    }

    private void initView(View view, Bundle savedInstanceState) {
        // Observes with the fragment as owner. Markers that arrive before the map is ready are
        // dropped by addDealerToMap, and the camera-idle listener later redraws from the latest
        // value.
        tileProvider = ViewModelProviders.of(this).get(DealerTagProvider.class);
        tileProvider.getDealerMarker().observe(this, new Observer<HashMap<String, MyMarkerOptions>>() {
            @Override
            public void onChanged(HashMap<String, MyMarkerOptions> markers) {
                if (markers != null)
                    addDealerToMap(markers);
            }
        });

        mSlide = (SlidingUpPanelLayout) view.findViewById(R.id.slide);
        mMapUI = (MapView) view.findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMapAsync and the other
        // forwarded lifecycle calls.
        mMapUI.onCreate(savedInstanceState);


        try {
            // Initializes the maps library so factories such as BitmapDescriptorFactory and
            // CameraUpdateFactory can be used; a failure is only printed.
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tileProvider.initDealer();
        mFooter = view.findViewById(R.id.footer);

        mDealerContent = view.findViewById(R.id.dealer_content);
        mDealerContent.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDealerContent.setVisibility(View.GONE);
            }
        });

        mCarlistContent = view.findViewById(R.id.carlist_content);

        mListCar = (ListView) view.findViewById(R.id.listCar);
        mTvError = (TextView) view.findViewById(R.id.tvError);
        // setupSlide runs before setupMap. Until the map is ready, the slide listener's resize
        // returns early and no pins exist to bound.
        setupSlide();
        setupMap();
        setupCarList();
    }

    private void setupSlide() {
        mSlide.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Expanding the panel turns automatic camera fitting back on and refits at once.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    isReadyBound = true;
                    boundMap();
                }

                // The map is resized on every state change: base height when the panel is
                // expanded, base plus footer otherwise.
                resizeMap();
                updateIconControlSlide();
            }
        });

        mSlide.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void setupMap() {
        mMapUI.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.d("mydebug","onmapready");
                mMap = googleMap;
                // Pin state starts empty for this map instance.
                mPinList = new ArrayList<MyMarkerOptions>();
                mapPins = new ArrayList<>();

                mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.getUiSettings().setCompassEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);

                // Starts at a fixed position and zoom 17 until the pins are drawn and the camera
                // is fitted to them.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.722665, 100.529316), 17));


                // The base height is captured here, before resizeMap can change the params, so
                // later resizes always start from the original height.
                mHeightMap = mMapUI.getLayoutParams().height;
                mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Example: at zoom 6.5 an empty map is passed, which removes all dealer
                        // markers; at zoom 12 markers are redrawn from the latest dealer value,
                        // which, if null, only clears them.
                        Log.d("myboundzoom",mMap.getCameraPosition().zoom+ ";");

                        // Dealers are hidden when zoomed out too far
                        if (mMap.getCameraPosition().zoom < 7) {
                            addDealerToMap(new HashMap<String, MyMarkerOptions>());
                        }else{
                            addDealerToMap(tileProvider.getDealerMarker().getValue());
                        }
                    }
                });

                // Adds the dealer view-model as the tile source for an overlay above the base map.
                mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));

                // Location starts only once the map exists, because each location update adds a
                // pin and redraws.
                setupCurrentCoordinate();
                final Handler delayTime = new Handler(Looper.getMainLooper());

                // Draws the car pins half a second later on the main looper.
                delayTime.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawPin();
                    }
                }, 500);
            }

        });

        setupMapTouchListener();
    }

    private void setupMapTouchListener() {
        mMapUI.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Any press on the map stops automatic camera fitting; returning false lets the
                // map still handle the gesture.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    isReadyBound = false;
                }
                return false;
            }
        });
    }

    private void setupCarList() {
        mListCar.setAdapter(mAapter);
        mListCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getCarList(), so that list and the adapter must hold the
                // cars in the same order. A car whose status is D or S, in any case, does not open
                // detail.
                ArrayList<CarDataDao> carList = getCarList();
                if (carList.get(position) != null) {
                    String status = carList.get(position).getStatus();
                    if (!status.equalsIgnoreCase("D") && !status.equalsIgnoreCase("S"))
                        mCallback.openCarDetail(position);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the resume call forwarded to render and update.
        mMapUI.onResume();
        updateIconControlSlide();
        // Shows cached car data from preferences at once and requests its images before the first
        // network refresh.
        getCarImage((tmploadcar = mPref.getCarData()).getData());
        // interval(30, 30, ...) waits 30 s before its first tick and then ticks every 30 s. Ticks
        // are observed on the main thread, where each one starts a new car-list request.
        mLoopEvent = Observable
                .interval(30, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long tick) {
                        callCarListService();
                    }
                });
    }

    private void updateIconControlSlide() {
    }

    @Override
    public void onPause() {
        // Stops the refresh timer and any open car-list request, then cancels location updates,
        // before the map view is paused.
        killEvent(mLoopEvent);
        killEvent(mCarListEvent);
        killMapGetLocation();
        super.onPause();
        mMapUI.onPause();
    }

    private int getWidthMap() {
        if (mMapUI != null) {
            return mMapUI.getMeasuredWidth();
        }
        return 0;
    }

    /**
     * Stops location updates; does nothing if location was never started.
     */
    private void killMapGetLocation() {
        if (locationManager != null) {
            locationManager.cancelGetCurrentLocation();
        }
    }

    /**
     * Requires mMap because mHeightMap is only set once the map is ready. Example: a 600 px base
     * and a 150 px footer give 600 when the panel is expanded and 750 in any other state.
     */
    private void resizeMap() {
        if (mMap == null) {
            return;
        }

        if (mSlide.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            setSizeMap(mHeightMap);
        } else {
            setSizeMap(mHeightMap + mFooter.getHeight());
        }
    }

    /**
     * Keeps the current width and replaces the params with SlidingUpPanelLayout params of the new
     * height.
     */
    private void setSizeMap(int height) {
        int w = mMapUI.getLayoutParams().width;
        ViewGroup.LayoutParams layoutParams = new SlidingUpPanelLayout.LayoutParams(
                w, height);
        mMapUI.setLayoutParams(layoutParams);
        mMapUI.requestLayout();
    }

    private void showInternetLost() {
        mTvError.setVisibility(View.VISIBLE);
    }

    private void hideInternetLost() {
        mTvError.setVisibility(View.GONE);
    }

    /**
     * Merges a pin into mPinList by id. Every entry with the same id gets the new marker options,
     * so a moved car or a new user position replaces the old one. A pin with an unseen id is
     * appended, and nothing is removed here.
     */
    private void updateOrMovePin(final MyMarkerOptions pin) {

        boolean isChange = false;
        for (MyMarkerOptions x : mPinList) {
            if (x.isSameId(pin)) {
                isChange = true;
                x.data = pin.data;
            }
        }

        if (!isChange) {
            mPinList.add(pin);
        }
    }

    /**
     * Runs only when no location manager exists and location is enabled. On API 23 and above, both
     * fine and coarse permissions must already be granted. Otherwise they are requested with code
     * 1236, unless a rationale should be shown for both, in which case nothing happens. Below API
     * 23, updates start at once.
     */
    private void setupCurrentCoordinate() {
        if (locationManager == null) {
            if (FMCLocationManager.checkLocationEnable(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        startGetLocation();
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                                && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        } else {
                            requestPermissions(
                                    new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION}
                                    , 1236);
                        }
                    }
                } else {
                    startGetLocation();
                }
            }
        }
    }

    private void startGetLocation() {
        // The manager calls back with each new position, or when location is off; both paths
        // redraw the pins.
        locationManager = new FMCLocationManager(getContext(), new FMCLocationManager.LocationCallbackListener() {
            @Override
            public void updateLocation(double willStartLat, double willStartLongg, double radius) {
                Log.d("Location", "update enabled," + willStartLat + ";" + willStartLongg);
                MarkerOptions locOptions = new MarkerOptions().position(new LatLng(willStartLat, willStartLongg))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user));
                // The fixed tag of type location with id 0 makes each update replace the previous
                // user marker in updateOrMovePin. Its type matches neither car nor dealer, so
                // tapping it does nothing.
                MyMarkerOptions lpin = new MyMarkerOptions(locOptions, new MarkerTag("location", "0"));
                updateOrMovePin(lpin);
                drawPin();
            }

            @Override
            public void notEnableLocation() {
                Log.d("Location", "not enabled");
                drawPin();
            }
        });
        // The manager is stored before updates are requested, so killMapGetLocation can cancel
        // them in onPause.
        locationManager.getUpdateLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts location only for request 1236, with at least two results and the first one
        // granted.
        if (requestCode == 1236
                && grantResults != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startGetLocation();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment whose view was never created.
        if (mMapUI != null) {
            mMapUI.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapUI != null) {
            mMapUI.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMapUI != null) {
            mMapUI.onStart();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapUI.onLowMemory();
    }

    /**
     * Implemented by the host activity. openCarDetail receives a list position or the id from a
     * car marker tag; forceLogout receives the server's title and message for result code 5403.
     */
    public interface CarListNewFragmentCallback {
        void openCarDetail(int cardId);

        void forceLogout(String titile, String msg);
    }

    /**
     * Requests one image per car by VIN and combines them with zip, which emits once after every
     * request has answered and keeps the input order, so item i of the result belongs to car i. If
     * any request fails, the adapter gets tmploadcar's data with its icons unchanged.
     */
    private void getCarImage(List<CarDataDao> car) {
        String lang = ModulesController.getUserId();
        List<Observable<OtrImgDao>> imageList = new ArrayList<>();
        for (CarDataDao carData : car) {
            imageList.add(new HttpManagerOTRXpassport(carData.getVin(), lang).getService().getImageOTR());
        }

        Observable.zip(imageList, new FuncN<List<OtrImgDao>>() {
            @Override
            public List<OtrImgDao> call(Object... objects) {

                List<OtrImgDao> imgs = new ArrayList<>();

                // Casts each zipped result back to OtrImgDao, in the same order as the requests.
                for (Object x : objects) {
                    OtrImgDao img = (OtrImgDao) x;
                    imgs.add(img);
                }

                return imgs;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<OtrImgDao>>() {
                    @Override
                    public void onCompleted() {
                        Log.d("mytest", "completer");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("mytest", "error");
                        Log.d("mytest error", String.valueOf(e.getMessage()));
                        mAapter.setCarList(tmploadcar.getData());
                    }

                    @Override
                    public void onNext(List<OtrImgDao> list) {

                        int lenImg = list.size();
                        for (int i = 0; i < lenImg; i++) {
                            // Only a path that is non-null, non-empty and not the text null
                            // becomes the car's icon; other cars keep their current icon. This
                            // indexes tmploadcar.getData(), so tmploadcar must be the list the
                            // requests were built from.
                            if (list.get(i).imagePath != null && !list.get(i).imagePath.isEmpty() && !list.get(i).imagePath.equalsIgnoreCase("null")) {
                                File img = new File(list.get(i).imagePath);
                                tmploadcar.getData().get(i).setIcon(list.get(i).imagePath);
                            }

                        }

                        mAapter.setCarList(tmploadcar.getData());

                    }
                });
    }

    /**
     * Result code 5403 forces a logout with the server's title and message. Code 0000 stores the
     * new data and fetches its images, which then refresh the adapter. Any other code restores the
     * list from getCarList().
     */
    private void callCarListService() {
        mCarListEvent = HttpManager2.getInstance().getService()
                .getCarList(getUserToken(), getLocalCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<CarDao>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an IOException shows the connection error text, but any error
                        // restores the list from the last known data.
                        if (e instanceof IOException) {
                            showInternetLost();
                        }
                        restoreCarList();
                    }

                    @Override
                    public void onNext(CarDao carDao) {
                        // Any reply, even one with an error code, hides the connection error text
                        // first.
                        hideInternetLost();
                        String resultCode = carDao.getResultCode();
                        switch (resultCode) {
                            case "5403":
                                mCallback.forceLogout(carDao.getMessageTitle(), carDao.getMessage());
                                break;
                            case "0000":
                                tmploadcar = carDao;
                                getCarImage(carDao.getData());
                                break;
                            default:
                                restoreCarList();
                        }
                    }

                });
    }


    private void restoreCarList() {
        mAapter.setCarList(getCarList());
    }

    /**
     * Clears all merged pins before redrawing, so pins whose ids are no longer present are not
     * redrawn.
     */
    private void preDrawPin() {
        if (mMap != null) {
            mPinList.clear();
            drawPin();
        }
    }

    /**
     * Builds a pin for each car with its list index, merges the non-null ones, redraws all markers
     * and, when allowed, fits the camera. Does nothing until the map is ready.
     */
    private void drawPin() {
        if (mMap != null) {
            ArrayList<CarDataDao> listPin = getCarList();

            for (int i = 0; i < listPin.size(); i++) {
                MyMarkerOptions p = convertDataToPin(listPin.get(i),
                        i, false);
                if (p != null) {
                    updateOrMovePin(p);
                }
            }

            addPinToMap();
            boundMap();
        }
    }

    /**
     * Removes the old dealer markers first, so an empty or null map clears them all; with no map,
     * nothing is added. Each marker keeps its MarkerTag so the click listener can tell dealers
     * from cars.
     */
    private void addDealerToMap(HashMap<String, MyMarkerOptions> dealers) {
        for (Marker m : mapDealer) {
            m.remove();
        }
        mapDealer.clear();
        mapDealer = new ArrayList<>();

        if (mMap == null || dealers == null || dealers.isEmpty()) {
            return;
        }

        for (MyMarkerOptions d : dealers.values()) {
            final Marker m = mMap.addMarker(d.data);
            if (d.tag != null) {
                m.setTag(d.tag);
            }
            mapDealer.add(m);
        }
    }

    private void addPinToMap() {
        for (Marker m : mapPins) {
            m.remove();
        }
        // The click listener is set again on every redraw. Returning true consumes the click, so
        // the map's default centering and info window do not run. Car tags open detail with the
        // tag id parsed as an int, and dealer tags open the dealer panel; errors inside the try
        // are printed and ignored.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MarkerTag tag = (MarkerTag) marker.getTag();

                if (tag != null) {
                    try {
                        if (tag.type.contentEquals("car")) {
                            mCallback.openCarDetail(Integer.valueOf(tag.id));
                        } else if (tag.type.contentEquals("dealer")) {
                            onDealerClick(marker, tag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });

        mapPins.clear();
        mapPins = new ArrayList<>();

        if (mPinList.size() <= 0) {
            return;
        }

        // Only markers with a tag are recorded in mapPins, which is the list the next call
        // removes.
        for (MyMarkerOptions x : mPinList) {

            final Marker m = mMap.addMarker(x.data);

            if (x.tag != null) {

                m.setTag(x.tag);

                mapPins.add(m);
            }
        }
    }

    /**
     * Builds the smallest bounds that include every pin. With no pins the builder has no points
     * and build throws, which is why boundMap checks for an empty list first.
     */
    LatLngBounds boundsFromLatLngList() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mPinList.size() <= 0) {
            return builder.build();
        }
        for (MyMarkerOptions x : mPinList) {
            builder.include(x.data.getPosition());
        }
        return builder.build();

    }

    /**
     * Switches to dealer mode, shows the panel with its progress indicator and pans to the marker,
     * then looks the dealer up by the tag id and the current locale. On a reply the four text
     * fields are filled and the progress indicator is hidden; on an error only the indicator is
     * hidden. Always returns true.
     */
    public boolean onDealerClick(Marker marker, MarkerTag tag) {
        isModeCarlist = false;
        mDealerContent.findViewById(R.id.progress_dealer).setVisibility(View.VISIBLE);
        mDealerContent.setVisibility(View.VISIBLE);

        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

        try {
            String searchWord = tag.id;
            // The tag id is used as the search word. The progress indicator is hidden when a
            // result or an error arrives.
            SyneraHttpManager.getInstance().getService()
                    .searchDealer(searchWord, LocaleUtils.getInstance(getContext()).getLocalCode(),"YOUR_SYNERA_API_KEY","gettserviceinfo")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<OOIDao>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            mDealerContent.findViewById(R.id.progress_dealer).setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(OOIDao dealerDao) {

                            TextView title = (TextView) mDealerContent.findViewById(R.id.title_dealer);
                            TextView time = (TextView) mDealerContent.findViewById(R.id.time_dealer);
                            TextView address = (TextView) mDealerContent.findViewById(R.id.address_dealer);
                            TextView tel = (TextView) mDealerContent.findViewById(R.id.tel_dealer);

                            title.setText(dealerDao.getName());
                            time.setText(dealerDao.getTime(getContext()));
                            address.setText(dealerDao.getAddress());
                            tel.setText(dealerDao.getTelephone());
                            mDealerContent.findViewById(R.id.progress_dealer).setVisibility(View.GONE);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Animates the camera to fit all pins, with padding of 20% of the base map height; for
     * example, a 500 px base gives 100 px. It skips when the user has moved the map or there are
     * no pins, and exceptions from the camera update are printed.
     */
    private void boundMap() {
        if (!isReadyBound) {
            return;
        }
        try {

            if (mPinList.size() <= 0) {
                return;
            }

            LatLngBounds bounds = boundsFromLatLngList();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (mHeightMap * 0.2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToyotaTservice() {
    }


}
