package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

/**
 * Asks the pager to open the vehicle list, starting from the given vehicle.
 */
public class OpenListViewEvent {
    private final VehicleInfo vehicleInfo;

    public OpenListViewEvent(VehicleInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }
}
