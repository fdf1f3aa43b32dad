/*
 * Carries the changed vehicle as a payload that is fixed when the event is built.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

/**
 * Tells listeners that a vehicle's data changed.
 */
public class RefreshVehicleEvent {
    private final VehicleInfo vehicleInfo;

    public RefreshVehicleEvent(VehicleInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }
}
