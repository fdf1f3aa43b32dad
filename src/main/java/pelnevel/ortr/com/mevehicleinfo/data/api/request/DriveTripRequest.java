/*
 * Retrofit interface for one call: it posts a DriveTripParam body to the drivetrip path and emits
 * the list of DriveTrip objects, with no per-call headers.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.data.model.DriveTrip;
import pelnevel.ortr.com.mevehicleinfo.data.vo.DriveTripParam;

import retrofit2.http.Body;
import retrofit2.http.POST;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.DRIVE_TRIP;

public interface DriveTripRequest {
    @POST(DRIVE_TRIP)
    Observable<List<DriveTrip>> getDriveTrips(@Body DriveTripParam driveTripParam);
}
