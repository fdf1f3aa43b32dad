/*
 * Retrofit interface that lists unbind reasons from a vehicleinfo path written inline rather than
 * in URLConstants.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.data.model.UnbindType;

import retrofit2.http.GET;

public interface UnbindReasonRequest {
    @GET("vehicleinfo/unbind_type")
    Observable<List<UnbindType>> getReasonUnbindList();
}
