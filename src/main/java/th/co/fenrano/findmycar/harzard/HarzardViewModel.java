package th.co.fenrano.findmycar.harzard;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.detail.DetailViewModel;
import th.co.fenrano.findmycar.geofence.util.Event;
import th.co.fenrano.findmycar.preferences.UserDataPreferences;

/**
 * State of the hazard screen for one car: its plate and last update, the loading and fetch flags,
 * and the geofence switch (gear), which follows the geofence polling of DetailViewModel.
 */
public class HarzardViewModel extends DetailViewModel {

    public MutableLiveData<String> license = new MutableLiveData<>();
    public MutableLiveData<String> recentUpdate = new MutableLiveData<>();
    public MutableLiveData<Boolean> isCalledGeofence = new MutableLiveData<>();
    public MutableLiveData<Boolean> canCall = new MutableLiveData<>();
    public MutableLiveData<Boolean> isCalledHarzard = new MutableLiveData<>();
    public MediatorLiveData<Boolean> gear = new MediatorLiveData<>();
    public MutableLiveData<Boolean> isLoad = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> isShowNoInternetDialog = new MutableLiveData<>();
    private final MutableLiveData<Event<Boolean>> mClosedGeofence = new MutableLiveData<>();
    private final MutableLiveData<Event<Boolean>> mOpenGeofence = new MutableLiveData<>();

    public HarzardViewModel(Application application) {
        super(application);
        // Each geofence poll sets the switch and tells the screen the geofence answer has come.
        gear.addSource(active, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isActive) {
                gear.setValue(isActive);
                isCalledGeofence.setValue(true);
            }
        });
    }

    /** Loads the car at position and starts polling its geofence. */
    public void initInstances(int position) {
        CarDataDao car = new UserDataPreferences(getApplication()).getCarData().getData().get(position);
        license.setValue(car.getCarLicense());
        canCall.setValue(true);
        isCalledGeofence.setValue(false);
        startGeofencePolling(position);
    }

    public boolean isLoad() {
        Boolean load = isLoad.getValue();
        return load != null && load;
    }

    public void setLoad(boolean load) {
        isLoad.setValue(load);
    }

    public void postLoad(boolean load) {
        isLoad.postValue(load);
    }

    /** timestamp is in seconds; it is shown as a GMT+7 date. */
    public void postRecentUpdate(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM y HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        recentUpdate.postValue(sdf.format(Long.valueOf(timestamp + "000")));
    }

    public void setCalledHarzard(boolean called) {
        isCalledHarzard.setValue(called);
    }

    public void postCalledHarzard(boolean called) {
        isCalledHarzard.postValue(called);
    }

    public void postShowNoInternetDialog(boolean show) {
        isShowNoInternetDialog.postValue(new Event<>(show));
    }

    public void setGear(boolean enable) {
        gear.setValue(enable);
    }

    public MutableLiveData<Event<Boolean>> getClosedGeofence() {
        return mClosedGeofence;
    }

    public MutableLiveData<Event<Boolean>> getOpenGeofence() {
        return mOpenGeofence;
    }

    /** A car with no geofence yet needs one drawn before it can be switched on. */
    @Override
    public void setStatusGeofence(boolean isActive, String vin) {
        if (isActive && !isGeofenceInitialed()) {
            mOpenGeofence.setValue(new Event<>(true));
        } else {
            super.setStatusGeofence(isActive, vin);
        }
    }
}
