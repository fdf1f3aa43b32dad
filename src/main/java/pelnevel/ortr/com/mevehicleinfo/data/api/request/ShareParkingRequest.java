/*
 * Retrofit interface for sharing parking data and for finding a user, both with caller headers.
 */
package pelnevel.ortr.com.mevehicleinfo.data.api.request;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.model.UserTConnect;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.FIND_USER;
import static pelnevel.ortr.com.mevehicleinfo.config.URLConstants.SHARE_PARDED_DATA;

public interface ShareParkingRequest {

    /**
     * The body is a free-form HashMap, so its field names are whatever the caller puts in. It
     * returns a Call that runs only on execute or enqueue.
     */
    @POST(SHARE_PARDED_DATA)
    Call<ResponseBody> shareParedData(@HeaderMap Map<String, String> param, @Body HashMap<String, Object> vehicleInfo);

    @GET(FIND_USER)
    Observable<UserTConnect> findUser(@HeaderMap Map<String, String> param);
}
