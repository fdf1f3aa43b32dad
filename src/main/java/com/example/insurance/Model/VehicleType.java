/*
 * Connection kinds that VehicleInfo maps its vehicleType code to; NON_CONNECTED is the fallback.
 */
package com.example.insurance.Model;

public enum VehicleType {
    WIFI_BOX,
    LDCM,
    NON_CONNECTED
}
