/*
 * Declares Retrofit endpoints. downloadFile streams from any absolute URL, since @Url bypasses the
 * base URL, and returns an RxJava Observable of the raw response. The remaining methods return
 * Call objects with paths relative to the base URL and fill their path placeholders from the
 * arguments.
 */
package com.landalix.shopmenu.network;

import com.landalix.mymessage.Model.JWTTokenResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface API {

    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    @GET("user/token")
    Call<JWTTokenResponse> getJWTToken();

    @GET("Messages/{userId}/unread")
    Call<Integer> getUnread(@Path("userId") String userId);

    @GET("emergency/call/{actionId}")
    Call<Void> getEmergencyCall(@Path("actionId") int actionId);

    @GET("emergency/dismiss/{actionId}")
    Call<Void> getEmergencyCallDismiss(@Path("actionId") int actionId);
}
