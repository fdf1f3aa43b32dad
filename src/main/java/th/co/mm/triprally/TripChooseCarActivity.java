/*
 * Loads the user's vehicles from the back end into a list and waits for the user to pick either
 * the phone or a vehicle. Either choice is recorded in the TripCreateFlow view model, and next()
 * then picks the route. The shared MainFlowViewModels singleton carries state from earlier
 * screens. When it holds both accepted waypoints and a current active trip, this screen joins that
 * trip by device or VIN, refetches the trip list from the front end, and opens TripActivity once
 * updateRoute accepts the list. Otherwise it moves on to TripDestinationActivity.
 */
package th.co.mm.triprally;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.adapters.TripCarAdapter;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.input.TripUserModel;
import th.co.mm.triprally.models.input.TripUserWithLocation;
import th.co.mm.triprally.models.input.TripUserWithVin;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.ListResponse;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.TripModel;
import th.co.mm.triprally.models.response.TripVehicle;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;
import th.co.mm.triprally.viewmodels.flows.TripCreateFlow;

/**
 * Chooses what follows the user on the trip: this phone, or one of the user's vehicles. When
 * creating a trip the destination screen comes next; when joining an invitation (its waypoints
 * already accepted) the trip is joined and the live trip opens.
 */
public class TripChooseCarActivity extends TripBaseActivity implements TripCarAdapter.VehicleSelectedListener {

    /**
     * Holds the live instance between onCreate and onDestroy, and is null otherwise.
     */
    public static TripChooseCarActivity currentActivity;

    private MainFlowViewModels models;
    /**
     * Obtained through ViewModelProvider for this activity, so the choice lasts as long as this
     * screen, including across configuration changes.
     */
    private TripCreateFlow flow;
    private TripCarAdapter mAdapter;
    private View progress;
    private TextView message;
    /**
     * The join request in flight; it is cancelled before a new join starts and in onDestroy.
     */
    private Subscription joinSubscription;

    /**
     * Finishes the live instance, if there is one, and clears the reference, so a second call does
     * nothing.
     */
    public static void destroyCurrent() {
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_choose_car);
        // Set before the list loads, so destroyCurrent can close this screen at any point after
        // creation.
        currentActivity = this;
        models = MainFlowViewModels.getInstance();
        flow = new ViewModelProvider(this).get(TripCreateFlow.class);
        progress = findViewById(R.id.trip_car_list_progress);
        message = findViewById(R.id.trip_car_list_msg);
        mAdapter = new TripCarAdapter(this, this, new ArrayList<TripVehicle>());
        RecyclerView list = findViewById(R.id.trip_car_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        // Choosing the phone needs no list entry; it goes through the same next() as a vehicle
        // pick.
        findViewById(R.id.trip_car_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flow.usingDevice();
                next();
            }
        });
        loadVehicles();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer instance created before this one's
        // onDestroy keeps its reference.
        if (currentActivity == this) {
            currentActivity = null;
        }
        // Stops the join chain so its callbacks cannot open TripActivity or show a toast after the
        // screen is gone.
        if (joinSubscription != null) {
            joinSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void loadVehicles() {
        progress.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
        // Results are delivered on the main thread because every callback touches views.
        WebService.getInstance().Request(API.class).getTripVehicle(new TripUserModel(Mock.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ListResponse<TripVehicle>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, whether a network error or an HTTP error, hides the spinner
                        // and shows the error text in place of the list.
                        progress.setVisibility(View.GONE);
                        message.setVisibility(View.VISIBLE);
                        message.setText(R.string.trip_car_list_error);
                    }

                    @Override
                    public void onNext(ListResponse<TripVehicle> response) {
                        progress.setVisibility(View.GONE);
                        List<TripVehicle> vehicles = response.getData();
                        // A null or empty list shows the empty message and leaves the adapter
                        // untouched.
                        if (vehicles == null || vehicles.isEmpty()) {
                            message.setVisibility(View.VISIBLE);
                            message.setText(R.string.trip_car_list_empty);
                        } else {
                            mAdapter.setData(vehicles);
                        }
                    }
                });
    }

    @Override
    public void onVehicleSelected(TripVehicle vehicle) {
        flow.onVehicleSelected(vehicle);
        next();
    }

    private void next() {
        // Both values must be set to take the join path. TripWaypointsActivity stores the accepted
        // waypoints just before opening this screen; with either value missing, the user is
        // creating a trip.
        if (models.getAcceptWaypoints() != null && models.getCurrentActiveTrips() != null) {
            joinTrip(models.getCurrentActiveTrips());
        } else {
            startActivity(new Intent(this, TripDestinationActivity.class));
        }
    }

    /**
     * Joins the invitation with the phone or the chosen vehicle, then fetches the trips again; the
     * live trip opens once the trip list has the user in it.
     */
    private void joinTrip(TripFetchModel trip) {
        // The join goes to the back end and the trip list comes from the front end; the two
        // services are built on different base URLs.
        API api = WebService.getInstance().Request(API.class);
        final API mAPIFrontend = WebService.getInstance().RequestFrontend(API.class);
        String gid = String.valueOf(trip.getTripGid());
        Observable<ListResponse<TripModel>> join;
        // The phone path sends the device id and position; the vehicle path sends the chosen VIN
        // and the locale. Both send the accepted waypoints and the trip's destination name,
        // location and place id.
        if (flow.isFromDevice()) {
            join = api.updateTripByDevice(gid, new TripUserWithLocation(Mock.getUserId(), Mock.getDeviceId(), Mock.mockLocationNotNull(),
                    models.getAcceptWaypoints(), trip.getDestinationName(), trip.getDestinationLocation(), trip.getPlaceId()));
        } else {
            join = api.updateTripByVin(gid, new TripUserWithVin(Mock.getUserId(), flow.getVehicle().getVin(), Mock.getLocale(this),
                    models.getAcceptWaypoints(), trip.getDestinationName(), trip.getDestinationLocation(), trip.getPlaceId()));
        }
        // Cancels an earlier join still in flight, for example after a double tap, so only one
        // chain reaches onNext.
        if (joinSubscription != null) {
            joinSubscription.unsubscribe();
        }
        joinSubscription = join.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<ListResponse<TripModel>, Observable<FrontResultResponse<TripFetchModel>>>() {
                    @Override
                    public Observable<FrontResultResponse<TripFetchModel>> call(ListResponse<TripModel> result) {
                        // Locale, token, location, heading and timestamp are read at the moment
                        // the join answers, not when the join was started.
                        return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(getApplicationContext()), Mock.getUserToken(), Mock.getDeviceId(), Mock.mockLocation(), false, Mock.getAppVersion(), Double.valueOf(Mock.getHeading()), Mock.getUTCTimeStamp()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io());
                    }
                })
                .subscribe(new Subscriber<FrontResultResponse<TripFetchModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from either request end here: the message is logged and a single
                        // join-failed toast is shown, while this screen stays open.
                        Log.d("join", String.valueOf(e.getLocalizedMessage()));
                        Toast.makeText(TripChooseCarActivity.this, R.string.trip_join_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(FrontResultResponse<TripFetchModel> response) {
                        // The live trip opens and this screen finishes only when updateRoute
                        // accepts the refreshed list; otherwise nothing visible happens.
                        if (models.updateRoute(response)) {
                            startActivity(new Intent(TripChooseCarActivity.this, TripActivity.class));
                            finish();
                        }
                    }
                });
    }
}
