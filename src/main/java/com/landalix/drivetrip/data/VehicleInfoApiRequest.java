/*
 * Declares a Retrofit GET on the vehicleinfo route that sends the given map as request headers and
 * emits one parsed VehicleInfo.
 */
package com.landalix.drivetrip.data;

import com.landalix.drivetrip.data.model.VehicleInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface VehicleInfoApiRequest {
    @GET("vehicleinfo")
    Observable<VehicleInfo> getVehicleInfo(@HeaderMap Map<String,String> map);
}
