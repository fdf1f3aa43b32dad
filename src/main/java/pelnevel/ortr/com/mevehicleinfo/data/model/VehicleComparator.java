/*
 * Orders VehicleInfo by register date, descending, because the second argument's date is compared
 * against the first's.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import java.util.Comparator;

public class VehicleComparator implements Comparator<VehicleInfo> {

    @Override
    public int compare(VehicleInfo vehicleInfoRequest, VehicleInfo vehicleInfo) {
        return vehicleInfo.getRegisterDate().compareTo(vehicleInfoRequest.getRegisterDate());
    }
}
