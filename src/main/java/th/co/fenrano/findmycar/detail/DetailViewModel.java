/*
 * Keeps the geofence state of one car's detail screen in LiveData fields for the UI to observe.
 * startGeofencePolling asks the remote geofence service for the selected car every 30 seconds and
 * splits each answer into the active flag, a timestamp, the radius and the centre. Radius and
 * centre feed a mediator that rebuilds a circle polygon, and from that a map pin, but only while
 * active is true. save first checks the centre with a Thailand-location service, then stores
 * radius and centre, while setStatusGeofence switches the geofence on or off.
 * unsubscribeGeofenceEvent, also run by onCleared, stops the polling.
 */
package th.co.fenrano.findmycar.detail;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.MarkerTag;
import th.co.fenrano.findmycar.dao.MyMarkerOptions;
import th.co.fenrano.findmycar.geofence.CirclePolygon;
import th.co.fenrano.findmycar.geofence.data.dao.CarLocation;
import th.co.fenrano.findmycar.geofence.data.dao.Data;
import th.co.fenrano.findmycar.geofence.data.dao.Geofence;
import th.co.fenrano.findmycar.geofence.data.remote.GeofenceService;
import th.co.fenrano.findmycar.geofence.data.remote.exception.CarLocationError;
import th.co.fenrano.findmycar.harzard.BaseHarzardViewModel;
import th.co.fenrano.findmycar.manager.HttpManager2;
import th.co.fenrano.findmycar.manager.TestCalHttpManager;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;
import th.co.fenrano.findmycar.util.MyPolygon;
import th.co.fenrano.findmycar.util.PinUtils;

public class DetailViewModel extends BaseHarzardViewModel {

    private UserDataPreferences mUserDataPreferences;

    /**
     * Gates polygon building in initialGeofencePolygon. It is written by the polling stream, by
     * setStatusGeofence after a successful status change, and directly through setNowActive or
     * setActive.
     */
    public MutableLiveData<Boolean> active = new MutableLiveData<>();

    private GeofenceService mGeofenceService;
    /**
     * These five subscriptions all listen to the one shared polling stream built in
     * startGeofencePolling, and unsubscribeGeofenceEvent cancels them together.
     */
    private Subscription mGeofenceInitialedEvent;
    private Subscription mGeofenceGearEvent;
    private Subscription mGeofenceDateEvent;
    private Subscription mGeofenceRadiusEvent;
    private Subscription mGeofenceMapLocationEvent;

    /**
     * Holds the last value that _isGeofenceInitialed() produced from a poll answer; it stays false
     * until the first answer arrives.
     */
    private boolean isGeofenceInitialed = false;


    /**
     * Radius in kilometres, taken from the server's getRadiusKm or from setProgress;
     * removeGeofence posts null to it.
     */
    public MutableLiveData<Integer> radius = new MutableLiveData<>();

    public MutableLiveData<Long> timestamp = new MutableLiveData<>();

    /**
     * Geofence centre. Posting a value here, from polling or setGeofenceLocation, triggers a
     * polygon rebuild; removeGeofence posts null.
     */
    public MutableLiveData<LatLng> mGeofenctLocation = new MutableLiveData<>();

    /**
     * Its sources never set it themselves; a value arrives only through initialGeofencePolygon or
     * removeGeofence.
     */
    private MediatorLiveData<CirclePolygon> mGeofencePolygon = new MediatorLiveData<>();

    /**
     * Carries System.currentTimeMillis() of the last rebuild, so each rebuild gives observers a
     * new value even when the polygon looks the same.
     */
    public MediatorLiveData<Long> updatePolygon = new MediatorLiveData<>();

    private LiveData<MyMarkerOptions> mGeofencePin;

    public MediatorLiveData<Boolean> notInthai = new MediatorLiveData<>();

    public MediatorLiveData<String> errorMessage = new MediatorLiveData<>();

    private MyPolygon mMyPolygon = new MyPolygon();

    /**
     * True when the last poll answer had a null or empty status; getNewGeofenceLocation then
     * returns the car position instead of the centre.
     */
    private boolean isNoGeofenceBefore = false;

    public MutableLiveData<Boolean> isNoInternet = new MutableLiveData<>();


    /**
     * Starts at a fixed coordinate and is replaced only through setCarPosition.
     */
    private LatLng currentPosition;


    /**
     * setupMediatorLiveData wires radius and centre before the pin mapping is attached, and
     * notInthai and errorMessage start as false and "" so observers get a defined first value.
     */
    public DetailViewModel(Application application) {
        super(application);
        currentPosition = new LatLng(13.722665, 100.529316);
        Log.d("NewModel","GetGeoFenceData");
        initInstances();
        setupMediatorLiveData();

        // Transformations.map recomputes the pin each time the polygon changes while the pin
        // LiveData is observed; a null polygon maps to a null pin.
        mGeofencePin = Transformations.map(mGeofencePolygon, getCreateGeofencePin());
        notInthai.setValue(false);

        errorMessage.setValue("");
    }



    public LiveData<Long> getUpdatePolygon() {
        return updatePolygon;
    }

    private void initInstances() {
        mUserDataPreferences = new UserDataPreferences(getApplication());
    }


    private void setupMediatorLiveData() {
        setupGeofencePolygon();
    }

    /**
     * Either source change rebuilds the polygon from the new value plus the other source's current
     * value, so moving the centre keeps the radius and vice versa.
     */
    private void setupGeofencePolygon() {
        /** add source for radius **/
        mGeofencePolygon.addSource(radius, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer radius) {
                // A null radius, as posted by removeGeofence, or a missing centre leaves the
                // polygon unchanged.
                if (radius != null) {
                    LatLng location = mGeofenctLocation.getValue();
                    if (location != null) {
                        initialGeofencePolygon(location, radius);
                    }
                }
            }
        });

        /** add source for position **/
        mGeofencePolygon.addSource(mGeofenctLocation, new Observer<LatLng>() {
            @Override
            public void onChanged(@Nullable LatLng newLocation) {
                if (newLocation == null) return;
                if (radius != null) {
                    Integer radiusProgress = radius.getValue();
                    // With no radius yet, a 5 km circle is used; for example, a centre set before
                    // any poll answer draws a circle of 5 * 1000 = 5000 m.
                    if (radiusProgress == null) radiusProgress = 5;
                    initialGeofencePolygon(newLocation, radiusProgress);
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        // Stops the polling subscriptions so the 30-second interval does not outlive the view
        // model.
        unsubscribeGeofenceEvent();
        super.onCleared();
    }

    /**
     * Created on first use from HttpManager2's Retrofit and reused after that; the Thailand check
     * in save builds its own service from TestCalHttpManager instead.
     */
    private GeofenceService getGeofenceService() {
        if (mGeofenceService == null) {
            mGeofenceService = HttpManager2.getInstance().getRetrofit().create(GeofenceService.class);
        }
        return mGeofenceService;
    }

    public boolean isGeofenceInitialed() {
        return this.isGeofenceInitialed;
    }
     public String getVin(int position) {
        return mUserDataPreferences.getCarData().getData().get(position).getVin();
    }

     /**
      * Returns the car position when the last poll showed no geofence status; otherwise it returns
      * the current centre, which may be null before the first poll answer.
      */
     public LatLng getNewGeofenceLocation(@NonNull GoogleMap map){
        LatLng newLatLng = mGeofenctLocation.getValue();
        return (isNoGeofenceBefore) ? getCarPosition() : newLatLng;

    }

    public void setCarPosition(LatLng latLng){
        currentPosition = latLng;
    }
    public LatLng getCarPosition(){
         return currentPosition;
    }

    /**
     * Returns without a request when the centre or the radius is null. The radius is in
     * kilometres, the same value the polling stream posts.
     */
    public void save(String vin) {
        LatLng latLng = mGeofenctLocation.getValue();
        if (latLng == null) return;
        String userToken = mUserDataPreferences.getUserToken();

        double lat = latLng.latitude;
        double lon = latLng.longitude;
        Integer radius = this.radius.getValue();
        if (radius == null) return;

        /**
         * 1) check location in Thailand
         * 2) save car radius - lat - lon
         */

        TestCalHttpManager
                .getInstance()
                .getRetrofit()
                .create(GeofenceService.class)
                .checkIsInThailand(lat, lon).flatMap(new Func1<Geofence<CarLocation>, Observable<Geofence>>() {
            @Override
            public Observable<Geofence> call(Geofence<CarLocation> carLocationGeofence) {
                // A "0000" result code is the only one treated as success. Both a failed check and
                // a location outside Thailand become CarLocationError, so both end in notInthai
                // being posted as true.
                if ("0000".equals(carLocationGeofence.getResultCode())) {
                    if (carLocationGeofence.getData().isIsinThailand()){
                        Log.d("in thai","01");
                        // The save request runs only after the location check passes, using the
                        // user token read before the chain was built.
                        return getGeofenceService()
                                .saveGeoFenceDistance(userToken,vin,radius,lat,lon);
                    }else {
                        Log.d("not in thai","01");
                        return Observable.error(new CarLocationError());
                    }


                } else {
                    Log.d("not in thai","02");
                    return Observable.error(new CarLocationError());
                }
            }
        }).flatMapCompletable(new Func1<Geofence, Completable>() {
            @Override
            public Completable call(Geofence geofence) {
                // A non-"0000" save answer becomes a plain Throwable, which the subscriber reports
                // with the generic connection message.
                if ("0000".equals(geofence.getResultCode())) {
                    Log.d("not in thai","03");
                    return Completable.complete();
                } else {
                    Log.d("not in thai","04");
                    return Completable.error(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new rx.Observer<Geofence>() {
            @Override
            public void onCompleted() {
                Log.d("not in thai","07");

            }

            @Override
            public void onError(Throwable e) {
                Log.d("not in thaix","05");
                e.printStackTrace();
                Log.d("not in thai 05","xx");
                // CarLocationError only sets the not-in-Thailand flag; every other error,
                // including network failures, sets errorMessage instead.
                if (e instanceof CarLocationError) {
                    Log.d("not in thai","06");
                    notInthai.postValue(true);

                } else {
                    errorMessage.postValue("Service Connection Failed");
                }
            }

            @Override
            public void onNext(Geofence geofence) {
                Log.d("not in thai","08");
                if (!geofence.getResultCode().contentEquals("0000")) {
                    Log.d("not in thai","09");
                    errorMessage.postValue(geofence.getMessage());
                }
            }
        });

    }
     /**
      * Builds the pin with its bottom centre (anchor 0.5, 1) on the circle's centre, so the tip
      * marks the spot, with zIndex 100 to draw above lower markers. The result is null when the
      * polygon is null or PinUtils yields no view.
      */
     @NonNull
     private Function<CirclePolygon, MyMarkerOptions> getCreateGeofencePin() {

        return new Function<CirclePolygon, MyMarkerOptions>() {
             @Override
             public MyMarkerOptions apply(CirclePolygon circlePolygon) {
                 MyMarkerOptions markerOptions = null;
                 if (circlePolygon != null) {
                     PinUtils pinUtils = new PinUtils(getApplication(), R.layout.view_pin_geofence);
                     if (pinUtils.getView() != null) {
                         MarkerOptions googleMarkerOptions = new MarkerOptions()
                                 .position(circlePolygon.getMapLocation())
                                 .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_geofencing))
                                 .zIndex(100)
                                 .anchor(0.5F, 1F);
                         markerOptions = new MyMarkerOptions(googleMarkerOptions, new MarkerTag("geofence", "TAG_GEOFENCE"));
                     }
                 }
                 return markerOptions;
            }
        };
    }

    public MutableLiveData<Long> getTimeStamp() {
        return timestamp;
    }

    public MediatorLiveData<CirclePolygon> getGeofencePolygon() {
        return mGeofencePolygon;
    }

    public LiveData<MyMarkerOptions> getGeofencePin() {
        return mGeofencePin;
    }

    /**
     * position indexes the stored car list, and the car's vin is read again on every tick.
     * Existing subscriptions are cancelled first, so calling this again for another car does not
     * leave the old poll running.
     */
    public void startGeofencePolling(final int position) {
        unsubscribeGeofenceEvent();

        // Polls immediately and then every 30 seconds. replay(1).refCount() makes the five
        // subscriptions below use one polling stream, so each tick sends one request, not five,
        // and a subscription made after the first answer still gets it. Polling stops only once
        // all five are unsubscribed.
        Observable<Data> geofencedObservable = Observable.interval(0, 30, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<Geofence<Data>>>() {
                    @Override
                    public Observable<Geofence<Data>> call(Long aLong) {
                        // Reading the token and vin on every tick means updated preferences are
                        // used by the next request.
                        String userToken = mUserDataPreferences.getUserToken();
                        String vin = mUserDataPreferences.getCarData().getData().get(position).getVin();
                        return getGeofenceService().getGeoFenceData(userToken, vin);
                    }
                }).flatMap(new Func1<Geofence<Data>, Observable<Data>>() {
                    @Override
                    public Observable<Data> call(Geofence<Data> geofence) {
                        // A non-"0000" answer is turned into an error, which retryWhen below turns
                        // into a retry.
                        if ("0000".equals(geofence.getResultCode())) {
                            return Observable.just(geofence.getData());
                        } else {
                            return Observable.error(new Throwable());
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only an unknown-host failure clears the screen state: it shows the
                        // no-internet flag, marks the geofence inactive and posts nulls through
                        // removeGeofence. Other errors just wait for the retry.
                        if (throwable instanceof UnknownHostException) {
                            showNoInternet();
                            setActive(false);
                            removeGeofence();
                        }
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Each error is delayed 30 seconds and then the stream is resubscribed,
                        // restarting interval at zero, so a poll goes out right after the wait.
                        // Since every error is turned into a retry, errors do not reach the five
                        // subscribers below.
                        return observable.delay(30, TimeUnit.SECONDS);
                    }
                })
                .replay(1).refCount();

        mGeofenceInitialedEvent = geofencedObservable.map(_isGeofenceInitialed())
                .subscribe(new rx.Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideNoInternet();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Any successful answer clears the no-internet flag set by an earlier
                        // unknown-host failure.
                        hideNoInternet();
                        isGeofenceInitialed = aBoolean;
                    }
                });


        mGeofenceGearEvent = geofencedObservable.map(new Func1<Data, Boolean>() {
            @Override
            public Boolean call(Data data) {
                // The geofence counts as active only when the status is exactly "A"; a null or
                // empty status also marks that no geofence was saved before.
                isNoGeofenceBefore = (data.getStatus() == null || data.getStatus().isEmpty()) ? true : false;
                return "A".equals(data.getStatus());
            }
        }).defaultIfEmpty(false).subscribe(new rx.Observer<Boolean>() {
            @Override
            public void onCompleted() {
                hideNoInternet();

            }

            @Override
            public void onError(Throwable e) {
                setActive(false);
            }

            @Override
            public void onNext(Boolean isActive) {
                setActive(isActive);
            }
        });

        mGeofenceDateEvent = geofencedObservable.map(new Func1<Data, Long>() {
            @Override
            public Long call(Data data) {
                return data.getTimestamp();
            }
        }).subscribe(new rx.Observer<Long>() {
            @Override
            public void onCompleted() {
                hideNoInternet();

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // interval emits on a background scheduler, so these subscribers post rather than
                // set values.
                timestamp.postValue(aLong);
            }
        });

        mGeofenceRadiusEvent = geofencedObservable.map(new Func1<Data, Integer>() {
            @Override
            public Integer call(Data data) {
                return data.getRadiusKm();
            }
        }).subscribe(new rx.Observer<Integer>() {
            @Override
            public void onCompleted() {
                hideNoInternet();

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer aInteger) {
                // Posting the radius reaches the mediator on the main thread and rebuilds the
                // polygon when active is true.
                radius.postValue(aInteger);
            }
        });

        mGeofenceMapLocationEvent = geofencedObservable.map(new Func1<Data, LatLng>() {
            @Override
            public LatLng call(Data data) {
                return new LatLng(data.getLatitude(), data.getLongitude());
            }
        }).subscribe(new rx.Observer<LatLng>() {
            @Override
            public void onCompleted() {
                hideNoInternet();

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LatLng latLng) {
                // Posting the centre rebuilds the polygon through the mediator, using the current
                // radius or 5 when none is set.
                mGeofenctLocation.postValue(latLng);
            }
        });

    }

    public void setGeofenceLocation(double latitude, double longitude){
        mGeofenctLocation.postValue(new LatLng(latitude, longitude));
    }

    /**
     * Sends "A" for active and "I" for inactive. active is posted only when the answer code is
     * "0000"; on failure it keeps its value and no message is shown.
     */
    public void setStatusGeofence(final boolean isActive, String vin) {

        String status = (isActive) ? "A" : "I";
        getGeofenceService().setGeoFenceStatus(mUserDataPreferences.getUserToken(), vin, status)
                .flatMapCompletable(new Func1<Geofence, Completable>() {
                    @Override
                    public Completable call(Geofence geofence) {
                        if ("0000".equals(geofence.getResultCode())) {
                            return Completable.complete();
                        } else {
                            return Completable.error(new Exception());
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Geofence>() {

            @Override
            public void onCompleted() {
                if (isActive) {
                    active.postValue(true);
                } else {
                    active.postValue(false);

                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Geofence geofence) {
                if (isActive) {
                    active.postValue(true);
                } else {
                    active.postValue(false);
                }
            }
        });
    }

    /**
     * Each subscription is checked for null, which holds before the first startGeofencePolling
     * call, so this is safe to run at any time; once all five are cancelled the shared polling
     * stops.
     */
    public void unsubscribeGeofenceEvent() {
        if (mGeofenceInitialedEvent != null && !mGeofenceInitialedEvent.isUnsubscribed()) {
            mGeofenceInitialedEvent.unsubscribe();
        }
        if (mGeofenceGearEvent != null && !mGeofenceGearEvent.isUnsubscribed()) {
            mGeofenceGearEvent.unsubscribe();
        }
        if (mGeofenceMapLocationEvent != null && !mGeofenceMapLocationEvent.isUnsubscribed()) {
            mGeofenceMapLocationEvent.unsubscribe();
        }
        if (mGeofenceRadiusEvent != null && !mGeofenceRadiusEvent.isUnsubscribed()) {
            mGeofenceRadiusEvent.unsubscribe();
        }
        if (mGeofenceDateEvent != null && !mGeofenceDateEvent.isUnsubscribed()) {
            mGeofenceDateEvent.unsubscribe();
        }
    }

    /**
     * radiusProgress is in kilometres and is multiplied to metres, so 3 gives a 3000 m circle. The
     * polygon is posted, but updatePolygon uses setValue, which needs the main thread; that holds
     * when the mediator's source observers call this.
     */
    public void initialGeofencePolygon(LatLng latLng, int radiusProgress) {

        Boolean isActive = active.getValue();

        // When active is false or not yet known, nothing is drawn and the last polygon stays as it
        // was.
        if (isActive != null && isActive) {
            mMyPolygon.polygon = new CirclePolygon(latLng, radiusProgress * 1000);
            mGeofencePolygon.postValue(mMyPolygon.polygon);

            updatePolygon.setValue(System.currentTimeMillis());
        }
    }

    /**
     * setValue updates at once but must run on the main thread; setActive below posts instead and
     * can be called from any thread.
     */
    public void setNowActive(boolean isActive) {
        this.active.setValue(isActive);
    }

    public void setActive(boolean isActive) {
        this.active.postValue(isActive);
    }

    /**
     * All four values become null. The mediator observers ignore nulls, so no polygon is rebuilt,
     * and the pin mapping turns the null polygon into a null pin.
     */
    public void removeGeofence() {
        this.radius.postValue(null);
        this.mGeofenctLocation.postValue(null);
        mGeofencePolygon.postValue(null);
        updatePolygon.postValue(null);
    }


    public void showNoInternet() {
        setNoInternet(true);
    }

    public void hideNoInternet() {
        setNoInternet(false);
    }

    private void setNoInternet(boolean isNoInternet) {
        this.isNoInternet.postValue(isNoInternet);
    }

    /**
     * Takes a radius in kilometres, for example from a slider, and posts it; this rebuilds the
     * polygon when active is true.
     */
    public void setProgress(int progress){
        this.radius.postValue(progress);
    }
}
