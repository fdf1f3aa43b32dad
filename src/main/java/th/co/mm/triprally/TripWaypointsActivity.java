/*
 * Shows the current active trip's waypoints together with its destination, taken from the shared
 * MainFlowViewModels. On accept it stores the user's selection back into that model and opens
 * TripChooseCarActivity, whose next() then takes the join path.
 */
package th.co.mm.triprally;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import th.co.mm.triprally.adapters.TripWaypointAdapter;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;

/**
 * Joining a trip with waypoints: the user picks the waypoints to pass (the destination always
 * stays), then chooses the car.
 */
public class TripWaypointsActivity extends TripBaseActivity {

    private MainFlowViewModels models;
    private TripWaypointAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_waypoints);
        models = MainFlowViewModels.getInstance();
        // A current active trip must be set in the shared model before this screen opens.
        TripFetchModel trip = models.getCurrentActiveTrips();
        mAdapter = new TripWaypointAdapter(this, trip.getWaypointWithDestinationList());
        RecyclerView list = findViewById(R.id.trip_waypoint_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        findViewById(R.id.trip_waypoint_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the next screen starts, because TripChooseCarActivity checks this
                // value to decide between joining a trip and creating one.
                models.setAcceptWaypoints(mAdapter.getAcceptWayPoints());
                startActivity(new Intent(TripWaypointsActivity.this, TripChooseCarActivity.class));
            }
        });
    }
}
