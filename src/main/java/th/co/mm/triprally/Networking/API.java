package th.co.mm.triprally.Networking;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

import th.co.mm.triprally.models.ETAResponse;
import th.co.mm.triprally.models.TripDetailRequest;
import th.co.mm.triprally.models.TripETA;
import th.co.mm.triprally.models.input.TripBannerParam;
import th.co.mm.triprally.models.input.TripCreateByDeviceModel;
import th.co.mm.triprally.models.input.TripCreateByVinModel;
import th.co.mm.triprally.models.input.TripFetchModel;
import th.co.mm.triprally.models.input.TripInvite;
import th.co.mm.triprally.models.input.TripUserModel;
import th.co.mm.triprally.models.input.TripUserOrganize;
import th.co.mm.triprally.models.input.TripUserWithDevice;
import th.co.mm.triprally.models.input.TripUserWithLocation;
import th.co.mm.triprally.models.input.TripUserWithVin;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.ListResponse;
import th.co.mm.triprally.models.response.ResultResponse;
import th.co.mm.triprally.models.response.TripAccount;
import th.co.mm.triprally.models.response.TripBannerGroup;
import th.co.mm.triprally.models.response.TripModel;
import th.co.mm.triprally.models.response.TripResult;
import th.co.mm.triprally.models.response.TripVehicle;
import th.co.mm.triprally.models.response.TripWaypointDescription;
import th.co.mm.triprally.models.response.UserDao;

/**
 * Trip rally calls. fetchTripRallyList belongs to the front end (WebService.RequestFrontend), the
 * others to the back end (WebService.Request). A refused call answers with an HTTP error.
 */
public interface API {
    @FormUrlEncoded
    @POST("login")
    Observable<UserDao> login(@Field("userId") String userId, @Field("locale") String locale);

    @POST("trip/list")
    Observable<FrontResultResponse<th.co.mm.triprally.models.response.TripFetchModel>> fetchTripRallyList(@Body TripFetchModel body);

    @POST("trip/{gid}/detail")
    Observable<ResultResponse<TripModel>> getTripDetail(@Path("gid") String gid, @Body TripDetailRequest body);

    /**
     * Binds the user's device to the trip; an invited user joins the trip this way.
     */
    @POST("trip/{gid}/device")
    Observable<ListResponse<TripModel>> updateTripByDevice(@Path("gid") String gid, @Body TripUserWithDevice body);

    /**
     * The same call carrying the accepted waypoints and the position (Gson writes a body by the
     * declared type).
     */
    @POST("trip/{gid}/device")
    Observable<ListResponse<TripModel>> updateTripByDevice(@Path("gid") String gid, @Body TripUserWithLocation body);

    /**
     * Binds one of the user's vehicles to the trip; an invited user joins the trip this way.
     */
    @POST("trip/{gid}/vin")
    Observable<ListResponse<TripModel>> updateTripByVin(@Path("gid") String gid, @Body TripUserWithVin body);

    @POST("trip/{gid}/waypoint/{wpGid}")
    Observable<ResultResponse<TripWaypointDescription>> fetchWaypoint(@Path("gid") int gid, @Path("wpGid") int wpGid, @Body TripUserModel body);

    @POST("trip/{gid}/terminate")
    Observable<TripResult> terminateTrip(@Path("gid") String gid, @Body TripUserModel body);

    @POST("trip/{gid}/exit")
    Observable<TripResult> exitTrip(@Path("gid") String gid, @Body TripUserModel body);

    @POST("trip/{gid}/member")
    Observable<TripResult> manageTripMember(@Path("gid") String gid, @Body TripUserOrganize body);

    @POST("trip/{gid}/invite")
    Observable<TripResult> inviteTrip(@Path("gid") String gid, @Body TripInvite body);

    @POST("trip/{gid}/search")
    Observable<ListResponse<TripAccount>> searchFriend(@Path("gid") String gid, @Body TripUserModel body);

    @POST("trip/{gid}/recent")
    Observable<ListResponse<TripAccount>> getTripRecentFriend(@Path("gid") String gid, @Body TripUserModel body);

    @POST("trip/device")
    Observable<ResultResponse<TripModel>> createTripByDevice(@Body TripCreateByDeviceModel body);

    @POST("trip/vin")
    Observable<ResultResponse<TripModel>> createTripByVin(@Body TripCreateByVinModel body);

    /**
     * The user's vehicles that can lead a trip.
     */
    @POST("vehicle")
    Observable<ListResponse<TripVehicle>> getTripVehicle(@Body TripUserModel body);

    @POST("ads/{screen}/{position}")
    Observable<ResultResponse<TripBannerGroup>> getAds(@Path("screen") String screen, @Path("position") String position, @Body TripBannerParam body);

    @POST("eta")
    Observable<ResultResponse<ETAResponse>> EtaTrip(@Body TripETA body);
}
