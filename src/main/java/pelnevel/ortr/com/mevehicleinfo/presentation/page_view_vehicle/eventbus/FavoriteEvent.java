/*
 * Carries a vehicle together with a favourite flag as an event, with getters and setters for both.
 * The flag is a Boolean object, so it can be null, and unboxing it then throws.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

public class FavoriteEvent {
    VehicleInfo vehicleInfo;
    private Boolean isFavorite;

    public FavoriteEvent(VehicleInfo vehicleInfo, Boolean isFavorite) {
        this.vehicleInfo = vehicleInfo;
        this.isFavorite = isFavorite;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(VehicleInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public Boolean getFavorite() {
        return isFavorite;
    }

    public void setFavorite(Boolean favorite) {
        isFavorite = favorite;
    }
}
