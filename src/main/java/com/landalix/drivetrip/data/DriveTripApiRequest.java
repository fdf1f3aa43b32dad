/*
 * Declares the Retrofit call that posts a DriveTripParam as the JSON body to the drivetrip route
 * and emits one page of trips as a list.
 */
package com.landalix.drivetrip.data;

import com.landalix.drivetrip.config.URLConstants;
import com.landalix.drivetrip.data.model.DriveTripItem;
import com.landalix.drivetrip.data.model.DriveTripParam;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DriveTripApiRequest {
    /**
     * The route is relative, so it is resolved against whatever base URL the Retrofit instance was
     * built with.
     */
    @POST(URLConstants.ROUTE_DRIVE_TRIP)
    Observable<List<DriveTripItem>> getDriveTripInfo(@Body DriveTripParam driveTripParam);
}
