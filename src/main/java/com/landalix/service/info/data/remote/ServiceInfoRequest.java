/*
 * A Retrofit interface for the service-info HTTP endpoints, each returned as an RxJava Observable
 * that runs the call when subscribed. Relative paths resolve against the base URL of the Retrofit
 * instance that implements it. Every call except downloadFile takes a caller-built header map, so
 * each request sends whatever headers the caller supplies. Create, update and delete return the
 * raw Response, so callers can judge success by the status code.
 */
package com.landalix.service.info.data.remote;

import com.landalix.service.info.data.remote.payload.request.CreateServiceInfoParams;
import com.landalix.service.info.data.remote.payload.request.DeleteServiceInfoParam;
import com.landalix.service.info.data.remote.payload.response.CurrentServiceResult;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;
import com.landalix.service.info.data.remote.payload.response.RecommendedService;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ServiceInfoRequest {
    @GET("serviceinfo/status")
    Observable<CurrentServiceResult> getCurrentService(@HeaderMap Map<String, String> headers);

    @GET("serviceinfo/history")
    Observable<List<ServiceHistory>> getServiceHistoryList(@HeaderMap Map<String, String> headers);

    /**
     * With encoded set to true, the three values are put into the path exactly as given. The
     * caller must escape reserved characters itself; an unescaped "/" in a job order number would
     * add an extra path segment.
     */
    @GET("serviceinfo/history/{jobOrderNo}/{dealerCode}/{branchCode}")
    Observable<ServiceHistory> getServiceHistoryDetail(@HeaderMap Map<String, String> headers,
                                                       @Path(value = "jobOrderNo", encoded = true) String jobOrderNo,
                                                       @Path(value = "dealerCode", encoded = true) String dealerCode,
                                                       @Path(value = "branchCode", encoded = true) String branchCode);

    @GET("serviceinfo/maintenance/list")
    Observable<List<MaintenanceItem>> getMaintenanceList(@HeaderMap Map<String, String> headers);

    /**
     * This list is fetched with POST but sends no request body, only the headers.
     */
    @POST("serviceinfo/recommended")
    Observable<List<RecommendedService>> getRecommendedListList(@HeaderMap Map<String, String> headers);

    /**
     * Response<Void> ignores the body and exposes only the status and headers.
     */
    @POST ("serviceinfo/add")
    Observable<Response<Void>> createServiceInfo(@HeaderMap Map<String, String> headers,
                                                 @Body CreateServiceInfoParams createServiceInfoParams);

    /**
     * Update uses the same payload type as add.
     */
    @POST ("serviceinfo/update")
    Observable<Response<Void>> updateServiceInfo(@HeaderMap Map<String, String> headers,
                                                @Body CreateServiceInfoParams createServiceInfoParams);

    @POST ("serviceinfo/delete")
    Observable<Response<Void>> deleteServiceInfo(@HeaderMap Map<String, String> headers,
                                                 @Body DeleteServiceInfoParam deleteServiceInfoParams);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String fileUrl);
}
