/*
 * Retrofit interface that gets the insurance resource with headers chosen by the caller and emits
 * it as a single Insurance object through an RxJava 2 Observable.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.model.Insurance;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.INSURANCE;

public interface InsuranceRequest {
    @GET(INSURANCE)
    Observable<Insurance> getInsurance(@HeaderMap Map<String,String> headers);
}
