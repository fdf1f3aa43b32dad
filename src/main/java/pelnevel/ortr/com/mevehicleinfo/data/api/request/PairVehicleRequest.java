/*
 * Retrofit interface for linking, unlinking and VIN checks on a vehicle, each with caller-supplied
 * headers.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VehicleInfoParams;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.LINK;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.UNLINK;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.VERIFY_VIN;

public interface PairVehicleRequest {

    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller runs execute
     * or enqueue.
     */
    @POST(LINK)
    Call<ResponseBody> pairVehicle(@HeaderMap Map<String, String> param, @Body VehicleInfoParams vehicleInfo);

    @DELETE(UNLINK)
    Observable<ResponseBody> unlinkVehicle( @HeaderMap Map<String, String> param);

    @GET(VERIFY_VIN)
    Observable<VehicleInfo> verifyVin(@HeaderMap Map<String, String> param, @Query("isDelegated") Boolean isDelegated);

}
