/*
 * Carries the vehicle picked from a list view as an event, optionally together with the full list
 * it came from, with getters and setters for both.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus;

import java.util.ArrayList;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

public class FromListViewEvent {
    ArrayList<VehicleInfo> vehicleInfoList;
    VehicleInfo vehicleSelected;

    public FromListViewEvent(ArrayList<VehicleInfo> vehicleInfoList, VehicleInfo vehicleSelected) {
        this.vehicleInfoList = vehicleInfoList;
        this.vehicleSelected = vehicleSelected;
    }

    /**
     * This form leaves vehicleInfoList null, so readers of getVehicleInfoList must handle that.
     */
    public FromListViewEvent(VehicleInfo vehicleSelected) {
        this.vehicleSelected = vehicleSelected;
    }

    public ArrayList<VehicleInfo> getVehicleInfoList() {
        return vehicleInfoList;
    }

    public void setVehicleInfoList(ArrayList<VehicleInfo> vehicleInfoList) {
        this.vehicleInfoList = vehicleInfoList;
    }

    public VehicleInfo getVehicleSelected() {
        return vehicleSelected;
    }

    public void setVehicleSelected(VehicleInfo vehicleSelected) {
        this.vehicleSelected = vehicleSelected;
    }
}
