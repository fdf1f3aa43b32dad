/*
 * Drives a geofence editing screen: it holds the fence center and a progress value with its
 * derived radius, builds a circle and a center marker for the map, and decides when saving is
 * allowed. Inputs come in through setProgress, setGeofenceLocation, initialGeofencePin and
 * getGeofence, which loads a stored fence from the remote service. The derived LiveData (radius,
 * polygon, pin and save-button state) recompute from these inputs through Transformations.map and
 * MediatorLiveData sources. save first asks a second service whether the point lies inside
 * Thailand and only then stores the fence, reporting success or an out-of-country error through
 * Event-wrapped LiveData. Rx work runs on the io scheduler, so results reach LiveData with
 * postValue, and the stored subscriptions are released in onCleared.
 */
package th.co.fenrano.findmycar.geofence;

import android.app.Application;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.synera.api.MapUtils;

import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.MarkerTag;
import th.co.fenrano.findmycar.dao.MyMarkerOptions;
import th.co.fenrano.findmycar.geofence.data.dao.CarLocation;
import th.co.fenrano.findmycar.geofence.data.dao.Data;
import th.co.fenrano.findmycar.geofence.data.dao.Geofence;
import th.co.fenrano.findmycar.geofence.data.remote.GeofenceService;
import th.co.fenrano.findmycar.geofence.data.remote.exception.CarLocationError;
import th.co.fenrano.findmycar.geofence.util.Event;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.manager.TestCalHttpManager;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.PinUtils;
import th.co.fenrano.findmycar.view.PinView;

public class GeofenceViewModel extends AndroidViewModel {

    /**
     * Tag value placed in the MarkerTag of the geofence pin, so map code can tell that marker
     * apart from car markers, which carry the tag "car".
     */
    public static final String TAG_GEOFENCE = "TAG_GEOFENCE";
    private UserDataPreferences mUserDataPreferences;
    private GeofenceService mGeofenceService;
    /**
     * Carries the progress derived from a loaded fence. getGeofence never writes mProgress, so
     * radius changes only through setProgress.
     */
    private MutableLiveData<Event<Integer>> mInitialProgress;
    private MutableLiveData<Integer> mProgress;
    /**
     * Progress plus 5, so a progress of 0 gives 5 and 15 gives 20. As a Transformations.map
     * result, its value is refreshed only while it is observed, either directly or through
     * mGeofencePolygon. save depends on this when it reads radius.getValue().
     */
    public LiveData<Integer> radius;
    private Subscription mGeofenceRadiusEvent, mGeofenceLocationEvent;
    /**
     * Gate for polygon building: it starts true, and while it is false, changes to radius or
     * location build no circle.
     */
    private MutableLiveData<Boolean> isReadyGeofenceCreate;
    private MutableLiveData<LatLng> mGeofenctLocation;
    /**
     * Has three sources. A change to radius, location or the ready flag re-runs
     * initialGeofencePolygon, which reads all three current values.
     */
    private MediatorLiveData<CirclePolygon> mGeofencePolygon;
    private LiveData<MyMarkerOptions> mGeofencePin;
    private MutableLiveData<MyMarkerOptions> mCarPin;
    private LiveData<Boolean> isHasGeofenceLocation;
    /**
     * False while a save request is in flight and true otherwise. It feeds enabledSaveButton, so
     * the button stays disabled until the running save ends.
     */
    private MutableLiveData<Boolean> calledService;
    public MediatorLiveData<Boolean> enabledSaveButton;
    private MutableLiveData<Event<Boolean>> mErrorOutSideThailand;
    private Subscription mNostraEvent, mSaveGeofenceEvent;
    private MutableLiveData<Event<Boolean>> isSaved;
    public MutableLiveData<Boolean> loading;

    public GeofenceViewModel(Application application) {
        super(application);
        mInitialProgress = new MutableLiveData<>();
        mProgress = new MutableLiveData<>();
        radius = Transformations.map(mProgress, getConvertProgressToRadius());
        isReadyGeofenceCreate = new MutableLiveData<>();
        mGeofenctLocation = new MutableLiveData<>();
        mGeofencePolygon = new MediatorLiveData<>();
        mGeofencePin = Transformations.map(mGeofencePolygon, getCreateGeofencePin());
        mCarPin = new MutableLiveData<>();
        isHasGeofenceLocation = Transformations.map(mGeofenctLocation, getIsSave());
        calledService = new MutableLiveData<>();
        enabledSaveButton = new MediatorLiveData<>();
        mErrorOutSideThailand = new MutableLiveData<>();
        isSaved = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        // Runs only after every LiveData field exists, because setupMediatorLiveData passes these
        // fields to addSource and would fail on a null one.
        initInstances();
        setupMediatorLiveData();
    }

    private void initInstances() {
        mUserDataPreferences = new UserDataPreferences(getApplication());
        // Both start true, so the polygon appears as soon as a location and a radius exist, and
        // only a missing location blocks saving at first.
        isReadyGeofenceCreate.setValue(true);
        calledService.setValue(true);
    }

    private void setupMediatorLiveData() {
        setupGeofencePolygon();
        setupGeofenceSaveButton();
    }

    private void setupGeofencePolygon() {
        mGeofencePolygon.addSource(radius, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                initialGeofencePolygon();
            }
        });
        mGeofencePolygon.addSource(mGeofenctLocation, new Observer<LatLng>() {
            @Override
            public void onChanged(LatLng latLng) {
                initialGeofencePolygon();
            }
        });
        mGeofencePolygon.addSource(isReadyGeofenceCreate, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                initialGeofencePolygon();
            }
        });
    }

    private void setupGeofenceSaveButton() {
        enabledSaveButton.addSource(isHasGeofenceLocation, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                notifySaveButton();
            }
        });
        enabledSaveButton.addSource(calledService, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                notifySaveButton();
            }
        });
    }

    /**
     * The button is enabled only when a location is set and no save is running. Every null or
     * false combination gives false; for example, a set location with calledService false during a
     * save gives false.
     */
    private void notifySaveButton() {
        Boolean isHasFence = this.isHasGeofenceLocation.getValue();
        if (isHasFence == null) {
            enabledSaveButton.setValue(false);
        } else if (isHasFence) {
            Boolean isService = calledService.getValue();
            if (isService != null) {
                if (isService) {
                    this.enabledSaveButton.setValue(true);
                } else {
                    this.enabledSaveButton.setValue(false);
                }
            } else {
                this.enabledSaveButton.setValue(false);
            }
        } else {
            this.enabledSaveButton.setValue(false);
        }
    }

    @Override
    protected void onCleared() {
        // Unsubscribing stops pending requests from posting into LiveData after the ViewModel is
        // gone.
        if (mGeofenceRadiusEvent != null && !mGeofenceRadiusEvent.isUnsubscribed()) {
            mGeofenceRadiusEvent.unsubscribe();
        }
        if (mGeofenceLocationEvent != null && !mGeofenceLocationEvent.isUnsubscribed()) {
            mGeofenceLocationEvent.unsubscribe();
        }
        if (mNostraEvent != null && !mNostraEvent.isUnsubscribed()) {
            mNostraEvent.unsubscribe();
        }
        if (mSaveGeofenceEvent != null && !mSaveGeofenceEvent.isUnsubscribed()) {
            mSaveGeofenceEvent.unsubscribe();
        }
        super.onCleared();
    }

    public MutableLiveData<MyMarkerOptions> getCarPin() {
        return mCarPin;
    }

    public LiveData<MyMarkerOptions> getGeofencePin() {
        return mGeofencePin;
    }

    public MediatorLiveData<CirclePolygon> getGeofencePolygon() {
        return mGeofencePolygon;
    }

    private Function<Integer, Integer> getConvertProgressToRadius() {
        return new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer progress) {
                // Inverse of getConvertRadiusToProgress. The offset keeps the smallest radius at 5
                // when progress is 0. mProgress is only set from an int, so it never holds null
                // here.
                return progress + 5;
            }
        };
    }

    private Function<CirclePolygon, MyMarkerOptions> getCreateGeofencePin() {
        return new Function<CirclePolygon, MyMarkerOptions>() {
            @Override
            public MyMarkerOptions apply(CirclePolygon circlePolygon) {
                // Stays null when there is no polygon or the pin layout yields no view, so
                // observers must accept a null marker.
                MyMarkerOptions myMarkerOptions = null;
                if (circlePolygon != null) {
                    View pinView = new PinUtils(getApplication(), R.layout.view_pin_geofence).getView();
                    if (pinView != null) {
                        LatLng location = circlePolygon.getMapLocation();
                        // The pin sits at the circle's center and uses the inflated layout
                        // converted to a bitmap as its icon.
                        MarkerOptions options = new MarkerOptions().position(location)
                                .icon(BitmapDescriptorFactory.fromBitmap(MapUtils.view2bitmap(pinView)))
                                .anchor(0f, -0.5f);
                        myMarkerOptions = new MyMarkerOptions(options, new MarkerTag("geofense", TAG_GEOFENCE));
                    }
                }
                return myMarkerOptions;
            }
        };
    }

    private Function<LatLng, Boolean> getIsSave() {
        return new Function<LatLng, Boolean>() {
            @Override
            public Boolean apply(LatLng latLng) {
                // Any non-null center counts as having a location, including one set by
                // initialGeofencePin from the car's position.
                return latLng != null;
            }
        };
    }

    /**
     * Turns a stored radius such as 20 into progress 15, undoing the +5 of the radius mapping.
     */
    private int getConvertRadiusToProgress(int radiusKm) {
        return radiusKm - 5;
    }

    private GeofenceService getGeofenceService() {
        // Created on first use and then reused by both getGeofence and save.
        if (mGeofenceService == null) {
            mGeofenceService = HttpManager2.getInstance().getRetrofit().create(GeofenceService.class);
        }
        return mGeofenceService;
    }

    public MutableLiveData<Event<Boolean>> getErrorOutSideThailand() {
        return mErrorOutSideThailand;
    }

    public MutableLiveData<Event<Boolean>> isSaved() {
        return isSaved;
    }

    public MutableLiveData<Event<Integer>> getInitialProgress() {
        return mInitialProgress;
    }

    /**
     * Looks up the car with this vin in the cached preference data and posts a car marker at its
     * coordinates. vin must be non-null because equals is called on it, and when no car matches,
     * nothing is posted.
     */
    public void initialCarPin(String vin) {
        if (mUserDataPreferences == null) {
            return;
        }
        List<CarDataDao> carDataList = mUserDataPreferences.getCarData().getData();
        for (CarDataDao car : carDataList) {
            if (vin.equals(car.getVin())) {
                LatLng location = new LatLng(car.getLat(), car.getLon());
                MarkerOptions options = new MarkerOptions().position(location)
                        .icon(BitmapDescriptorFactory.fromBitmap(new PinView(getApplication(), true).getBitmap()))
                        .anchor(0f, -0.5f);
                // The first car with a matching vin wins.
                mCarPin.postValue(new MyMarkerOptions(options, new MarkerTag("car", vin)));
                break;
            }
        }
    }

    /**
     * Uses the matching car's position as the initial fence center. This also makes
     * isHasGeofenceLocation true and lets the polygon be drawn once a radius exists.
     */
    public void initialGeofencePin(String vin) {
        if (mUserDataPreferences == null) {
            return;
        }
        List<CarDataDao> carDataList = mUserDataPreferences.getCarData().getData();
        for (CarDataDao car : carDataList) {
            if (vin.equals(car.getVin())) {
                mGeofenctLocation.postValue(new LatLng(car.getLat(), car.getLon()));
                break;
            }
        }
    }

    /**
     * Fetches the stored geofence and fans it out to two chains. replay(1).refCount() lets both
     * subscribers below use one upstream request rather than each starting its own, and the second
     * still gets the answer when it came before it subscribed. Failures leave the current progress
     * and location unchanged.
     */
    public void getGeofence(String vin) {
        Observable<Data> geofenceObservable = getGeofenceService().getGeoFenceData(mUserDataPreferences.getUserToken(), vin)
                .flatMap(new Func1<Geofence<Data>, Observable<Data>>() {
                    @Override
                    public Observable<Data> call(Geofence<Data> dataGeofence) {
                        // Only result code "0000" passes the data on. Any other code becomes an
                        // error, so neither onNext below runs.
                        if ("0000".equals(dataGeofence.getResultCode())) {
                            return Observable.just((Data) dataGeofence.getData());
                        }
                        return Observable.error(new Throwable());
                    }
                })
                .subscribeOn(Schedulers.io())
                .replay(1).refCount();
        mGeofenceRadiusEvent = geofenceObservable
                .map(new Func1<Data, Integer>() {
                    @Override
                    public Integer call(Data data) {
                        return data.getRadiusKm();
                    }
                })
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer radiusKm) {
                        return getConvertRadiusToProgress(radiusKm);
                    }
                })
                .subscribe(new rx.Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer progress) {
                        // The progress is handed out as an Event instead of being written to
                        // mProgress.
                        mInitialProgress.postValue(new Event<>(progress));
                    }
                });

        mGeofenceLocationEvent = geofenceObservable
                .map(new Func1<Data, LatLng>() {
                    @Override
                    public LatLng call(Data data) {
                        return new LatLng(data.getLatitude(), data.getLongitude());
                    }
                })
                .subscribe(new rx.Observer<LatLng>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(LatLng latLng) {
                        // If this arrives after initialGeofencePin, it replaces the car-based
                        // center with the stored one.
                        mGeofenctLocation.postValue(latLng);
                    }
                });
    }

    /**
     * postValue makes this callable from any thread. When several posts happen before the main
     * thread runs, only the last value is delivered.
     */
    public void setProgress(int progress) {
        mProgress.postValue(progress);
    }

    /**
     * Any new center re-triggers polygon building and, through isHasGeofenceLocation, enables
     * saving.
     */
    public void setGeofenceLocation(double latitude, double longitude) {
        mGeofenctLocation.postValue(new LatLng(latitude, longitude));
    }

    @Deprecated
    public void setDefaultGeofenceLocation() {
        // Clearing the center makes isHasGeofenceLocation false and disables saving.
        // initialGeofencePolygon skips a null location, so no new circle is posted.
        mGeofenctLocation.postValue(null);
    }

    public void setIsReadyGeofenceCreate(boolean isReady) {
        // Uses setValue, so it must be called on the main thread. Setting it to true re-runs
        // initialGeofencePolygon right away through the mediator source.
        isReadyGeofenceCreate.setValue(isReady);
    }

    private void initialGeofencePolygon() {
        // Reads the current values rather than the one that changed, so whichever source fired,
        // the circle uses the latest center and radius.
        Boolean isReady = isReadyGeofenceCreate.getValue();
        if (isReady != null && isReady) {
            LatLng location = mGeofenctLocation.getValue();
            Integer progressInKM = radius.getValue();
            if (location != null & progressInKM != null) {
                // The radius is multiplied by 1000 before the circle is built, so a radius of 12
                // passes 12000.
                mGeofencePolygon.postValue(new CirclePolygon(location, progressInKM * 1000));
            }
        }
    }

    /**
     * Must run on the main thread because setValue is used. Does nothing while no location or
     * radius is set.
     */
    public void save(String vin) {
        // Reads with getValue, so a center posted a moment ago may not be visible yet.
        LatLng location = mGeofenctLocation.getValue();
        if (location != null && radius.getValue() != null) {
            // Disables the save button until one of the callbacks posts true again. loading drives
            // the busy state, which setLoadVisibility can show.
            calledService.setValue(false);
            loading.setValue(true);
            String token = mUserDataPreferences.getUserToken();
            double latitude = location.latitude;
            double longitude = location.longitude;
            Integer carRadius = radius.getValue();
            if (carRadius != null) {
                // If Geofence outside Thai
                mSaveGeofenceEvent = TestCalHttpManager.getInstance().getRetrofit().create(GeofenceService.class)
                        .checkIsInThailand(latitude, longitude)
                        .flatMap(new Func1<Geofence<CarLocation>, Observable<Geofence>>() {
                            @Override
                            public Observable<Geofence> call(Geofence<CarLocation> geofence) {
                                // A non-success code from the country check and a point outside
                                // both end in CarLocationError, so onError raises the
                                // out-of-country event for either.
                                if ("0000".equals(geofence.getResultCode())) {
                                    boolean isInThailand = geofence.getData().isIsinThailand();
                                    if (isInThailand) {
                                        // Only a point inside leads to the real save, which sends
                                        // the radius value rather than the progress.
                                        return getGeofenceService()
                                                .saveGeoFenceDistance(token, vin, carRadius, latitude, longitude);
                                    }
                                    return Observable.error(new CarLocationError());
                                }
                                return Observable.error(new CarLocationError());
                            }
                        })
                        .flatMapCompletable(new Func1<Geofence, Completable>() {
                            @Override
                            public Completable call(Geofence geofence) {
                                // The save reply's own result code decides the outcome. A code
                                // other than "0000" becomes a plain Throwable, which onError
                                // treats as a failure without the out-of-country event.
                                if ("0000".equals(geofence.getResultCode())) {
                                    return Completable.complete();
                                }
                                return Completable.error(new Throwable());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new rx.Observer<Geofence>() {
                            @Override
                            public void onCompleted() {
                                // flatMapCompletable emits no item: a save that went through
                                // only completes.
                                loading.postValue(false);
                                calledService.postValue(true);
                                isSaved.postValue(new Event<>(true));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every failure resets loading and re-enables saving. Only
                                // CarLocationError also raises mErrorOutSideThailand, while
                                // network errors and a rejected save produce no event.
                                loading.postValue(false);
                                calledService.postValue(true);
                                if (e instanceof CarLocationError) {
                                    mErrorOutSideThailand.postValue(new Event<>(true));
                                }
                            }

                            @Override
                            public void onNext(Geofence geofence) {
                                loading.postValue(false);
                                calledService.postValue(true);
                                isSaved.postValue(new Event<>(true));
                            }
                        });

            }
        }
    }

    /**
     * Null counts as not loading, so the view stays hidden until loading is set to true.
     */
    public static void setLoadVisibility(View view, Boolean isLoading) {
        view.setVisibility(isLoading != null && isLoading ? View.VISIBLE : View.GONE);
    }
}
