package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

/**
 * Asks the pager to unlink the given vehicle (after the user confirmed).
 */
public class UnlinkEvent {
    private final VehicleInfo vehicleInfo;

    public UnlinkEvent(VehicleInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }
}
