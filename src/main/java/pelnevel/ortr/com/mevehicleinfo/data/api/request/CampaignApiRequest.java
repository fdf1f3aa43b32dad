/*
 * Declares campaign calls as a Retrofit interface returning RxJava 2 Observables. Campaign info
 * and special-program status take caller-supplied headers, the terms resource takes none, and
 * downloadFile fetches any absolute URL.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.model.CampaignResponse;
import pelnevel.ortr.com.mevehicleinfo.data.model.ResourceSupport;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CustomerStatusParam;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.CAMPAIGN_INFO;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.RESOURCES_TCFR_TERMS;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.SPECIAL_PROGRAM_SET_STATUS;

public interface CampaignApiRequest {

    @GET(CAMPAIGN_INFO)
    Observable<CampaignResponse> getCampaignInfo(@HeaderMap Map<String, String> param);


    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    @GET(RESOURCES_TCFR_TERMS)
    Observable<ResourceSupport> getTCFRTerms();

    @POST(SPECIAL_PROGRAM_SET_STATUS)
    Observable<ResponseBody> setStatus(@HeaderMap Map<String, String> param, @Body CustomerStatusParam body);
}
