/*
 * Holds the state of a trip being created or edited, and shares it across screens through a static
 * reference to the most recently constructed instance. Screens supply a destination (a Places
 * result or raw coordinates), a waypoint list and, optionally, a vehicle. Choosing a vehicle
 * switches the trip from device mode to VIN mode. The getTrip...Argument methods then build a
 * request model from this state, dropping blank waypoints and renumbering the rest. Setting a
 * fetched trip switches the flow to edit mode.
 */
package th.co.mm.triprally.viewmodels.flows;

import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripLocation;
import th.co.mm.triprally.models.input.TripCreateByDeviceModel;
import th.co.mm.triprally.models.input.TripCreateByVinModel;
import th.co.mm.triprally.models.input.TripWayPoint;
import th.co.mm.triprally.models.input.TripWayPointForAccept;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.TripVehicle;

public class TripCreateFlow extends ViewModel {
    /**
     * Every constructor call overwrites this, so it always points at the newest instance; it is
     * null until one is built.
     */
    private static TripCreateFlow mModels;

    private boolean isNewCreate = true;//use to check edit or create
    private boolean isFromDevice = true;

    //Location From Place
    private String destinationName;
    /**
     * This is empty when the destination came from raw coordinates and holds the Places id
     * otherwise; every request model sends it unchanged.
     */
    private String placeId;
    private TripLocation destinationLocation;

    //Location from device
    private TripLocation currentLocation;

    //use for store response
    private TripFetchModel mFetchModel;
    private TripVehicle vehicle;
    /**
     * This must be set before any getTrip...Argument call, because NoBlankWaypoints iterates it
     * with no null check.
     */
    private List<TripWayPoint> wayPoints;
    private List<TripWayPointForAccept> acceptWayPoints;

    //for edit
    private TripLocation startLocation,endLocation;

    //to init
    public TripCreateFlow() {
        mModels = this;
    }

    /**
     * Returns the instance constructed last, which may not be the one a given screen obtained
     * earlier.
     */
    public static TripCreateFlow getCurrentTrip() { return mModels; }

    public void usingDevice() {
        isFromDevice = true;
    }

    public boolean isNewCreate() {
        return isNewCreate;
    }

    public void setIsNew(boolean isNew) {
        isNewCreate = isNew;
    }

    public String getTripGID() {
        if(null != mFetchModel) {
            // Appending an empty string turns the fetched id into its text form.
            return mFetchModel.getTripGid() + "";
        } else {
            return null;
        }
    }

    /**
     * Skips waypoints whose name is empty and numbers the rest from 1 in list order. The new order
     * is written onto the original objects, not onto copies. Example: names A, "", B give A order
     * 1 and B order 2.
     */
    public List<TripWayPoint> NoBlankWaypoints() {
        List<TripWayPoint> blankRemove = new ArrayList<>();
        int n = 1;
        for(TripWayPoint p : wayPoints) {
            if(!p.getName().isEmpty()) {
                p.setOrder(n);
                blankRemove.add(p);
                n++;
            }
        }
        return blankRemove;
    }

    public boolean isFromDevice() {
        return isFromDevice;
    }

    public void setTripFetchModel(TripFetchModel model) {
        // A null model is ignored and leaves the create/edit flag unchanged; a non-null model
        // switches to edit mode.
        if(null != model) {
            mFetchModel = model;
            isNewCreate = false;
        }
    }

    public List<TripWayPoint> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<TripWayPoint> way) {
        wayPoints = way;
        // Each setter of route data also refreshes currentLocation from
        // Mock.mockLocationNotNull(), so the latest call decides the start point.
        currentLocation = Mock.mockLocationNotNull();
    }

    public List<TripWayPointForAccept> getAcceptWayPoints() {
        return acceptWayPoints;
    }

    public void setAccpetWayPoints(List<TripWayPointForAccept> way) {
        acceptWayPoints = way;
        currentLocation = Mock.mockLocationNotNull();
    }

    public void setPlace(String name,LatLng latlng) {
        destinationName = name;
        destinationLocation = new TripLocation(latlng.latitude,latlng.longitude);
        currentLocation = Mock.mockLocationNotNull();
        // Coordinates that come without a Places result carry an empty place id.
        placeId = "";
    }

    public void setPlace(Place place) {
        destinationName = place.getName();
        destinationLocation = new TripLocation(place.getLatLng().latitude,place.getLatLng().longitude);
        currentLocation = Mock.mockLocationNotNull();
        placeId = place.getId();
    }

    public void onVehicleSelected(TripVehicle vehicle) {
        // Picking a vehicle switches to VIN mode; usingDevice switches back without clearing the
        // vehicle.
        isFromDevice = false;
        this.vehicle = vehicle;
    }

    public TripVehicle getVehicle() {
        return vehicle;
    }

    public TripLocation getDestinationLocation() {
        return destinationLocation;
    }

    public TripCreateByDeviceModel getTripDeviceArgument() {
        // The fifth argument is null here; the ...With variants pass the caller's list in that
        // slot instead.
        return new TripCreateByDeviceModel(Mock.getDeviceId(),currentLocation,Mock.getUserId(),NoBlankWaypoints(),null,placeId);
    }

    public TripCreateByVinModel getTripVinArgument() {
        // onVehicleSelected must have run first, because vehicle is read without a null check.
        return new TripCreateByVinModel(vehicle.getVin(),currentLocation,Mock.getUserId(),NoBlankWaypoints(),null,placeId);
    }
    public TripCreateByDeviceModel getTripDeviceArgumentWith(List way) {
        return new TripCreateByDeviceModel(Mock.getDeviceId(),currentLocation,Mock.getUserId(),NoBlankWaypoints(),way,placeId);
    }

    public TripCreateByVinModel getTripVinArgumentWith(List way) {
        return new TripCreateByVinModel(vehicle.getVin(),currentLocation,Mock.getUserId(),NoBlankWaypoints(),way,placeId);
    }

    // for accept trip screen
    public String getAcceptDestinationName() {
        // These accessors use the same fields as setPlace, so edits on the accept screen overwrite
        // the destination chosen during creation.
        return destinationName;
    }

    public void setAcceptDestinationName(String name) {
        destinationName = name;
    }

    public String getAcceptDestinationPlaceId() {
        return placeId;
    }

    public void setAcceptDestinationPlaceId(String id) {
        placeId = id;
    }

    public TripLocation getAcceptDestinationLocation() {
        return destinationLocation;
    }

    public void setAcceptDestinationLocation(TripLocation loc) {
        destinationLocation = loc;
    }
}
