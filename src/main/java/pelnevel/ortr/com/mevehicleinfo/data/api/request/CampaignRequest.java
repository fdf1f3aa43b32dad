/*
 * Retrofit interface with the same download and special-program status calls as
 * CampaignApiRequest, without the campaign-info and terms lookups.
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

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.SPECIAL_PROGRAM_SET_STATUS;

public interface CampaignRequest {

    /**
     * Streams the body of an absolute URL; the caller must read and close the unbuffered
     * ResponseBody.
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    @POST(SPECIAL_PROGRAM_SET_STATUS)
    Observable<ResponseBody> setStatus(@HeaderMap Map<String, String> param, @Body CustomerStatusParam body);
}
