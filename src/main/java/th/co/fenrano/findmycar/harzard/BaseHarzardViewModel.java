package th.co.fenrano.findmycar.harzard;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import rx.functions.Func1;

import th.co.fenrano.findmycar.geofence.data.dao.Data;

public class BaseHarzardViewModel extends AndroidViewModel {
    public BaseHarzardViewModel(Application application) {
        super(application);
    }

    /**
     * A geofence counts as initialised when it has a non-zero position and radius
     * and its status is "A" or "I".
     */
    public Func1<Data, Boolean> _isGeofenceInitialed() {
        return new Func1<Data, Boolean>() {
            @Override
            public Boolean call(Data data) {

                if (data != null) {
                    String necessaryData = data.getStatus();
                    // A null status fails both equals checks, so it counts as not initialised
                    // rather than throwing; a latitude or longitude of exactly 0.0 also rejects.
                    return data.getLatitude() == 0.0 || data.getLongitude() == 0.0 || data.getRadiusKm() == 0 ||
                            (!"A".equals(necessaryData) && !"I".equals(necessaryData)) ? false : true;
                }
                // A null geofence is treated as not initialised.
                return false;
            }
        };
    }
}
