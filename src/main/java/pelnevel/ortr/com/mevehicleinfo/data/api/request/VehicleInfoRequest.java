/*
 * Retrofit interface for vehicle calls: listing, reading and updating a vehicle, linking and
 * unlinking, image update, favorite and parking mode. Calls returning Observable send their
 * request on subscription, while those returning Call wait for execute or enqueue. Every call
 * except getVehicles takes a header map from the caller.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.model.ResultParked;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.ImageVehicleParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.UnbindParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.VehicleInfoParams;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.FAVORITE;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.LINK;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.PARKING_MODE;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.PARKING_MODE_IMAGE;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.UNLINK;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.UPDATE_IMAGE;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.VEHICLE;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.VEHICLES;

public interface VehicleInfoRequest {

    @GET(VEHICLES)
    Observable<List<VehicleInfo>> getVehicles();

    @GET(VEHICLE)
    Observable<VehicleInfo> getVehicle( @HeaderMap Map<String, String> param);

    @PUT(VEHICLE)
    Call<ResponseBody> updateVehicle( @HeaderMap Map<String, String> param, @Body VehicleInfoParams vehicleInfo);

    /**
     * Posts to the same path as pairVehicle in PairVehicleRequest, but sends no body.
     */
    @POST(LINK)
    Observable<ResponseBody> linkVehicle(@HeaderMap Map<String, String> param);

    /**
     * Uses POST with an UnbindParam body, while PairVehicleRequest reaches the same path with
     * DELETE and no body.
     */
    @POST(UNLINK)
    Call<ResponseBody> unlinkVehicle( @HeaderMap Map<String, String> param,@Body UnbindParam unbindParam);

    @POST(UPDATE_IMAGE)
    Call<ResponseBody> updateImageVehicle( @HeaderMap Map<String, String> param,@Body ImageVehicleParam imageVehicleParam);

    @POST(FAVORITE)
    Call<ResponseBody> setFavoriteVehicle(@HeaderMap Map<String, String> param, @Body HashMap<String, Object> body);

    /**
     * Parking status and parking image both take a free-form HashMap body and emit ResultParked;
     * the caller sets the keys each endpoint receives.
     */
    @POST(PARKING_MODE)
    Observable<ResultParked> setParkingModeVehicle(@HeaderMap Map<String, String> param, @Body HashMap<String, Object> body);

    @POST(PARKING_MODE_IMAGE)
    Observable<ResultParked> setParkingModeImage(@HeaderMap Map<String, String> param, @Body HashMap<String, Object> body);

}
