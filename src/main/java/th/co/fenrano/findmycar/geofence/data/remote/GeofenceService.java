/*
 * Retrofit interface for the geofence endpoints. Each call returns an RxJava Observable of the
 * Geofence envelope, typed with Data, CarLocation or left raw when the payload is not read. The
 * three POSTs send form-encoded fields and always include userToken and vin to pick the user and
 * the vehicle. The GET sends coordinates as query parameters.
 */
package th.co.fenrano.findmycar.geofence.data.remote;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import th.co.fenrano.findmycar.geofence.data.dao.CarLocation;
import th.co.fenrano.findmycar.geofence.data.dao.Data;
import th.co.fenrano.findmycar.geofence.data.dao.Geofence;

public interface GeofenceService {
    @FormUrlEncoded
    @POST("GetGeoFenceData")
    Observable<Geofence<Data>> getGeoFenceData(@Field("userToken") String userToken,
                                               @Field("vin") String vin);

    /**
     * active is sent as a string, and the reply's payload is left untyped.
     */
    @FormUrlEncoded
    @POST("SetGeoFenceStatus")
    Observable<Geofence> setGeoFenceStatus(@Field("userToken") String userToken,
                                           @Field("vin") String vin,
                                           @Field("active") String active);


    @GET("checkisinThailand")
    Observable<Geofence<CarLocation>> checkIsInThailand(@Query("lat") double lat,
                                                        @Query("lon") double lon);

    /**
     * The radius goes over the wire as whole kilometres, so fractions must be rounded by the
     * caller. The center is sent as separate latitude and longitude fields.
     */
    @FormUrlEncoded
    @POST("SaveGeoFenceDistance")
    Observable<Geofence> saveGeoFenceDistance(@Field("userToken") String userToken,
                                              @Field("vin") String vin,
                                              @Field("radiusKm") int radiusKm,
                                              @Field("latitude") double latitude,
                                              @Field("longitude") double longitude);
}
