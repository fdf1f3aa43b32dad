/*
 * Describes one trip stop by name, place id, coordinates and position in the route, with the JSON
 * keys fixed by Gson @SerializedName. fromPlace builds one from a Places result, and
 * getGoogleLocation converts the coordinates back to a Maps LatLng. getPlaceString formats the
 * place id in the place_id: form used by Google Directions parameters.
 */
package th.co.mm.triprally.models.input;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.annotations.SerializedName;

import th.co.mm.triprally.models.TripLocation;

public class TripWayPoint {

    @SerializedName("name")
    private String name;

    @SerializedName("placeId")
    private String placeId;

    @SerializedName("location")
    private TripLocation location;

    @SerializedName("order")
    private int order;

    public TripWayPoint(String name, String placeId, TripLocation location, int order) {
        this.name = name;
        this.placeId = placeId;
        this.location = location;
        this.order = order;
    }

    /**
     * Copies the Place's name, id and LatLng. The Place must carry a LatLng, since getLatLng() is
     * read twice without a null check.
     */
    public static TripWayPoint fromPlace(Place place, int order) {
        return new TripWayPoint(
                place.getName(),
                place.getId(),
                new TripLocation(
                        place.getLatLng().latitude,
                        place.getLatLng().longitude
                ),
                order
        );
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public TripLocation getLocation() {
        return location;
    }

    /**
     * Builds a new LatLng on every call; a null location throws NullPointerException.
     */
    public LatLng getGoogleLocation() {
        return new LatLng(location.getLat(), location.getLon());
    }

    public void setLocation(TripLocation location) {
        this.location = location;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * For placeId abc this returns place_id:abc, and a null placeId gives place_id:null.
     */
    public String getPlaceString() {
        return "place_id:" + placeId;
    }

}
