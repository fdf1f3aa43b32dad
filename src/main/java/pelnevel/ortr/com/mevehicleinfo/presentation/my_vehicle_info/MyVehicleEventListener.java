package pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info;

import pelnevel.ortr.com.mevehicleinfo.data.model.ParkedData;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

/**
 * Receives results from PelneVelViewModel. Calls made from its Rx subscriptions arrive on the
 * Android main thread.
 */
public interface MyVehicleEventListener {
    void onVehicleItemChanged(VehicleInfo vehicleInfo);
    /**
     * PelneVelViewModel always passes true here.
     */
    void onHideParking(Boolean isHideOwner);
    void onShowParking(ParkedData parkedData);
    void onEditParking(ParkedData parkedData);

}
