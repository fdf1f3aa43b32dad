/*
 * Retrofit interface with one GET that emits the whole vehicle list as a single List.
 */
package com.landalix.settings.menu.data;

import com.landalix.settings.menu.config.URLConstants;
import com.landalix.settings.menu.model.VehicleInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface VehicleInfoRequest {

    @GET(URLConstants.VEHICLES)
    Observable<List<VehicleInfo>> getVehicles();

}
