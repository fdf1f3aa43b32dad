/*
 * Requests a route and ETA from the backend for a start location and an ordered list of waypoints,
 * then hands the result to a waypoint adapter callback. The constructor stores the inputs and an
 * API client. The setters can swap the start or waypoints before getPath, which builds the request
 * from the values held at call time.
 */
package th.co.mm.triprally.utils;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.adapters.WaypointSearchAdapter;
import th.co.mm.triprally.models.ETAResponse;
import th.co.mm.triprally.models.TripETA;
import th.co.mm.triprally.models.TripLocation;
import th.co.mm.triprally.models.input.TripWayPoint;
import th.co.mm.triprally.models.response.ResultResponse;

public class GoogleDirection {

    private List<TripWayPoint> waypoints;
    private TripLocation startLocation;
    private Context context;
    private String userId;

    private API mAPI;

    public GoogleDirection(Context context, String userId, TripLocation startLocation, List<TripWayPoint> waypoints) {
        this.startLocation = startLocation;
        this.waypoints = waypoints;
        this.context = context;
        this.userId = userId;
        mAPI = WebService.getInstance().Request(API.class);
    }

    public TripLocation getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(TripLocation startLocation) {
        this.startLocation = startLocation;
    }

    public List<TripWayPoint> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<TripWayPoint> waypoints) {
        this.waypoints = waypoints;
    }


    /**
     * Treats the last waypoint as the destination and the ones before it as stops, so [A, B, C]
     * gives destination C and stops [A, B]. An empty list makes get(-1) throw. The stop list is a
     * subList view backed by waypoints.
     */
    private TripETA generateModel() {
        TripWayPoint dest = waypoints.get(waypoints.size() - 1);
        List<TripWayPoint> way = waypoints.subList(0, waypoints.size() - 1);
        return new TripETA(startLocation, userId, dest.getName(), dest.getLocation(), null, way, dest.getPlaceId());
    }


    /**
     * Errors and a false result never reach the callback. A true result with data calls
     * onUpdateLine with the path and the ETA, and a true result without data calls it with two
     * nulls.
     */
    public void getPath(final WaypointSearchAdapter.AdapterCallback adapterCallback) {
        mAPI.EtaTrip(generateModel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResultResponse<ETAResponse>>() {
                    // Handler on the context's main looper. The callback is posted through it even
                    // though onNext already runs on the main thread, so it runs after the current
                    // message finishes.
                    Handler mainHandler = new Handler(context.getMainLooper());
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final ResultResponse<ETAResponse> response) {
                        if (adapterCallback != null) {
                            // One-element array that lets the runnable store the response data
                            // through a final local.
                            final ETAResponse[] etaResponse = new ETAResponse[1];
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (response.getResult()) {
                                        if(response.getData() != null ) {
                                            etaResponse[0] = response.getData();
                                            adapterCallback.onUpdateLine(response.getData().getPath(), etaResponse[0]);
                                        } else {
                                            adapterCallback.onUpdateLine(null, null);
                                        }
                                    }
                                }
                            };

                            mainHandler.post(myRunnable);

                        }
                    }
                });
    }

}
