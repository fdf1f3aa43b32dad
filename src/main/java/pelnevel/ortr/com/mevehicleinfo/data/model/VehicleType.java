/*
 * Connection kinds of a vehicle, which VehicleInfo derives from its type code.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

public enum VehicleType {
    WIFI_BOX, LDCM, NON_CONNECTED
}
