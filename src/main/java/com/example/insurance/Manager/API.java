/*
 * Retrofit endpoint definitions, each path resolved against the base URL that WebService gives
 * Retrofit. Methods taking a @HeaderMap send those headers with the call in addition to the common
 * ones the WebService interceptor adds. getMaster, getConsent, the no-argument getRenewalConsent
 * and getJWTToken rely on the interceptor alone. Calls typed Call<Void> carry no response body, so
 * only the status code tells success from failure. The @Body parameters are serialized with the
 * Gson converter set up in WebService.
 */
package com.example.insurance.Manager;

import com.example.insurance.Model.BrokerTelNoResponse;
import com.example.insurance.Model.ConsentParam;
import com.example.insurance.Model.GetRenewalConsentParam;
import com.example.insurance.Model.Insurance;
import com.example.insurance.Model.InsuranceParam;
import com.landalix.mymessage.Model.JWTTokenResponse;
import com.example.insurance.Model.Master;
import com.example.insurance.Model.RenewalConsentParam;
import com.example.insurance.Model.RenewalReminderStatus;
import com.example.insurance.Model.RenewalResponse;
import com.example.insurance.Model.Resources;
import com.example.insurance.Model.UpdatePolicyResponse;
import com.example.insurance.Model.VehicleInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface API {
    @GET("insurance")
    Call<Insurance> getInsurance(@HeaderMap Map<String, String> headers);

    @GET("vehicleinfo")
    Call<VehicleInfo> getVehicleInfo(@HeaderMap Map<String, String> headers);

    @GET("insurance/master")
    Call<Master> getMaster();

    @GET("resources/get/Consent")
    Call<Resources> getConsent();

    /**
     * Shares its name with the POST below but fetches the consent text as Resources.
     * RenewalConsentFragment picks the entry for the user's language and renders it as HTML.
     */
    @GET("resources/get/RenewalConsent")
    Call<Resources> getRenewalConsent();

    /**
     * Ignore If consent response is true else get renewal consent
     */
    @POST("insurance/connected/get_renewal_consent")
    Call<RenewalResponse> getRenewalConsent(@HeaderMap Map<String, String> headers, @Body GetRenewalConsentParam param);

    @POST("insurance")
    Call<Void> createInsurance(@HeaderMap Map<String, String> headers, @Body InsuranceParam param);

    @PUT("insurance")
    Call<Void> editInsurance(@HeaderMap Map<String, String> headers, @Body InsuranceParam param);

    @DELETE("insurance")
    Call<Void> deleteInsurance(@HeaderMap Map<String, String> headers);

    @POST("insurance/connected/consent")
    Call<ConsentParam> consentInsurance(@HeaderMap Map<String, String> headers, @Body ConsentParam param);

    /**
     * Sends the user's agree or disagree choice. RenewalConsentFragment reads the error, consent
     * flag and message of the returned RenewalResponse.
     */
    @POST("insurance/connected/renewal_consent")
    Call<RenewalResponse> setRenewalConsentInsurance(@HeaderMap Map<String, String> headers, @Body RenewalConsentParam param);

    @GET("insurance/connected/reset")
    Call<Void> resetConsent(@HeaderMap Map<String, String> headers);

    @POST("insurance/connected/activate")
    Call<Insurance> activateInsurance(@HeaderMap Map<String, String> headers);

    @GET("insurance/keep_my_policy")
    Call<UpdatePolicyResponse> keepMyPolicy(@HeaderMap Map<String, String> headers);

    @GET("insurance/replace_policy")
    Call<UpdatePolicyResponse> replacePolicy(@HeaderMap Map<String, String> headers);

    @GET("insurance/broker/telno")
    Call<BrokerTelNoResponse> getBrokerTelNo(@HeaderMap Map<String, String> headers);

    @GET("user/token")
    Call<JWTTokenResponse> getJWTToken();

    @GET("insurance/reminder/check")
    Call<RenewalReminderStatus> checkRenewalReminder(@HeaderMap Map<String, String> headers);
}
