/*
 * Retrofit interface that gets the province list from a path written inline here, not taken from
 * URLConstants.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.data.model.Province;

import retrofit2.http.GET;

public interface ProvinceRequest {
    @GET("information/provinces")
    Observable<List<Province>> getProvinces();
}
