/*
 * Retrofit interface to read and update user and vehicle settings as RxJava Observables. The
 * vehicle calls take a header map from the caller, while the user calls take none.
 */
package com.landalix.settings.menu.data;

import com.landalix.settings.menu.config.URLConstants;
import com.landalix.settings.menu.data.vo.SettingResult;
import com.landalix.settings.menu.data.vo.UpdateSettingsRequest;
import com.landalix.settings.menu.data.vo.UpdateSettingsResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface SettingsRequest {

    @POST(URLConstants.UPDATE_USER_SETTING)
    Observable<UpdateSettingsResponse> updateUserSettings(@Body UpdateSettingsRequest updateSettingsRequest);

    /**
     * The update is sent as a JSON body together with the caller's headers, and the parsed
     * UpdateSettingsResponse is emitted.
     */
    @POST(URLConstants.UPDATE_VEHICLE_SETTING)
    Observable<UpdateSettingsResponse> updateVehicleSettings(@HeaderMap Map<String, String> map, @Body UpdateSettingsRequest updateSettingsRequest);

    @GET(URLConstants.USER_SETTINGS)
    Observable<SettingResult> getUserSettings();

    @GET(URLConstants.VEHICLE_SETTINGS)
    Observable<SettingResult> getVehicleSettings(@HeaderMap Map<String, String> map);
}
