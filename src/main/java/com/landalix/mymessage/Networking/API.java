/*
 * Retrofit interface for the app's web calls: fetching a JWT token, insurance data with
 * caller-supplied headers, emergency call and dismiss requests by action id with empty responses,
 * and a user's unread message count.
 */
package com.landalix.mymessage.Networking;

import com.landalix.mymessage.Model.Insurance;
import com.landalix.mymessage.Model.JWTTokenResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface API {
    @GET("user/token")
    Call<JWTTokenResponse> getJWTToken();

    @GET("insurance")
    Call<Insurance> getInsurance(@HeaderMap Map<String, String> headers);

    @GET("emergency/call/{actionId}")
    Call<Void> getEmergencyCall(@Path("actionId") int actionId);

    @GET("emergency/dismiss/{actionId}")
    Call<Void> getEmergencyCallDismiss(@Path("actionId") int actionId);

    @GET("Messages/{userId}/unread")
    Call<Integer> getUnread(@Path("userId") String userId);
}
