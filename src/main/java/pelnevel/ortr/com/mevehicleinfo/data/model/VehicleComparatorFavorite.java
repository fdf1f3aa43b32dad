/*
 * Sorts favorites ahead of other vehicles, because Boolean.compare with swapped arguments ranks
 * true first. When both have the same favorite state, it falls back to register date, descending.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import java.util.Comparator;

public class VehicleComparatorFavorite implements Comparator<VehicleInfo> {

    @Override
    public int compare(VehicleInfo vehicleInfoRequest, VehicleInfo vehicleInfo) {
        int result = Boolean.compare(vehicleInfo.isFavorite(), vehicleInfoRequest.isFavorite());
        if (result == 0) {
            return vehicleInfo.getRegisterDate().compareTo(vehicleInfoRequest.getRegisterDate());
        }
        return result;
    }
}
