/*
 * A Retrofit interface with one GET to the vehicleinfo path that returns the parsed VehicleInfo
 * using headers supplied by the caller.
 */
package com.landalix.service.info.data.remote;

import com.landalix.service.info.data.remote.payload.response.VehicleInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface VehicleInfoRequest {
    @GET("vehicleinfo")
    Observable<VehicleInfo> getVehicle(@HeaderMap Map<String, String> header);
}
