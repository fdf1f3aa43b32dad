/*
 * Retrofit endpoints for the policy screen: a streamed download from a full URL, and a status
 * update posted with caller-supplied headers.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.vo.CustomerStatusParam;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface VehicleProgramRequest {

    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    @POST("vehicleinfo/specialprogram/setstatus")
    Observable<ResponseBody> setStatus(
            @HeaderMap Map<String,String> headers,
            @Body CustomerStatusParam customerStatusParam);

}
