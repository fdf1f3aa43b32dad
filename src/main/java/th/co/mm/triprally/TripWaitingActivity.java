/*
 * Lists the trips stored in MainFlowViewModels so the user can pick one to join, enabling the join
 * button only while the adapter reports a selection. Joining depends on the user's role: an
 * organizer must end the current trip or hand it over, a member of an active trip must leave it,
 * and anyone else goes on to waypoints or car choice. Ending or leaving calls the server,
 * refetches the trip list and passes it to updateRoute; a true result shows a dialog. That dialog
 * clears the active trip data, stops TripFetchService and continues with the trip saved when join
 * was pressed. After that, normal is false and back or up sends the user to the launcher.
 */
package th.co.mm.triprally;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.mm.ModulesController;
import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.adapters.TripWaitAdapter;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.input.TripUserModel;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.TripResult;
import th.co.mm.triprally.services.TripFetchService;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;
import th.co.mm.triprally.viewmodels.flows.TripMemberOrganizeFlow;
import th.co.mm.triprally.viewmodels.flows.TripWaitFlow;

public class TripWaitingActivity extends TripBaseActivity {

    private TripWaitAdapter mAdapter;
    private TripWaitFlow mModel;
    private RecyclerView list;
    private View join;

    private Menu menu;
    private MainFlowViewModels mMainModel;
    /**
     * Kept from the moment join is pressed, because resetAdapter later replaces the adapter that
     * held the selection.
     */
    TripFetchModel saveTrip;

    /**
     * The last dialog shown; startExitSuccess dismisses it first, and startTripTerminate skips its
     * own dialog while it is still open.
     */
    AlertDialog showing;

    /**
     * False once a trip has been ended or left; from then on back and up go to the launcher
     * instead of the previous screen.
     */
    private boolean normal = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_trip);
        setSupportActionBar(this.<Toolbar>findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.waiting_title);
        mModel = ViewModelProviders.of(this).get(TripWaitFlow.class);
        mMainModel = MainFlowViewModels.getInstance();
        // The list is the shared trip list that TripRouteActivity filled.
        mAdapter = new TripWaitAdapter(this, mMainModel.getTripList());
        list = findViewById(R.id.trip_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        join = findViewById(R.id.trip_join);
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startJoin();
            }
        });
        mAdapter.getMemberClick().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // The clicked trip's gid is set on a new organize flow instance, which
                // TripMemberOrganizeActivity then works from.
                TripMemberOrganizeFlow
                        .newInstance()
                        .setGid(s);
                startMemberOrganize();
            }
        });
        mAdapter.getCurrentSelected().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                // A null value counts as nothing selected, so the button stays disabled.
                if (o != null && o) {
                    join.setEnabled(true);
                } else {
                    join.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (normal) {
            super.onBackPressed();
            finish();
        } else {
            // In this state the activity is not finished here; only the launcher is started, with
            // these arguments as they stand.
            ModulesController.startLauncherFromLocal(TripWaitingActivity.this, "201", "217", "0", Mock.getUserId(), "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trip_join_menu, menu);
        this.menu = menu;
        // The add-new-trip item is shown only when the main model allows creating a trip from
        // here.
        if (mMainModel.canFastCreateTrip()) {
            menu.findItem(R.id.action_add_newtrip).setVisible(true);
        } else {
            menu.findItem(R.id.action_add_newtrip).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item works the same whether or not the trip was ended or left.
        if (item.getItemId() == R.id.action_add_newtrip) {
            startActivity(new Intent(this, TripChooseCarActivity.class));
            return true;
        } else if (normal) {
            return super.onOptionsItemSelected(item);
        } else {
            ModulesController.startLauncherFromLocal(TripWaitingActivity.this, "201", "217", "0", Mock.getUserId(), "");
            return true;
        }
    }

    private void startMemberOrganize() {
        startActivity(new Intent(this, TripMemberOrganizeActivity.class));
    }

    /**
     * Takes the gid of the current active trip, or, when there is none, of the stored active trip
     * detail; returns "" only when the main model is null.
     */
    private String getGID() {
        String tripGid = "";
        if (mMainModel != null) {
            TripFetchModel model = mMainModel.getCurrentActiveTrips();
            if (model == null) {
                tripGid = String.valueOf(mMainModel.getActiveTripDetail().getTripGid());
            } else {
                tripGid = String.valueOf(model.getTripGid());
            }

        }
        return tripGid;
    }

    /**
     * Ends the trip on the server, then refetches the list with the stored token. Errors are
     * swallowed, so on failure no dialog appears and the user stays here.
     */
    private void terminateTrip() {
        API api = WebService.getInstance().Request(API.class);
        final API mAPIFrontend = WebService.getInstance().RequestFrontend(API.class);
        api.terminateTrip(getGID(), new TripUserModel(Mock.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<TripResult, Observable<FrontResultResponse<TripFetchModel>>>() {
                    @Override
                    public Observable<FrontResultResponse<TripFetchModel>> call(TripResult tripResult) {
                        return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(getApplicationContext()), Mock.getUserToken(), Mock.getDeviceId(), Mock.mockLocation(), false, Mock.getAppVersion(),Double.valueOf(Mock.getHeading()), Mock.getUTCTimeStamp()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io());
                    }
                }).subscribe(new Subscriber<FrontResultResponse<TripFetchModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FrontResultResponse<TripFetchModel> tripResponse) {
                // updateRoute both stores the new list and decides whether the terminated dialog
                // should appear.
                if (mMainModel.updateRoute(tripResponse)) {
                    startTripTerminate();
                }
            }
        });
    }

    private void mStopService() {
        Intent stopIntent = new Intent(this, TripFetchService.class);
        // The service is stopped with this action set on the intent.
        stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        this.stopService(stopIntent);
    }

    private void resetAdapter() {
        // Clears the active trip first so the rebuilt adapter shows the list without it.
        mMainModel.resetActiveTripData();
        mAdapter = new TripWaitAdapter(this, mMainModel.getTripList());
        list.setAdapter(mAdapter);
    }

    private void startExitSuccess() {
        normal = false;
        if (showing != null) {
            if (showing.isShowing()) {
                showing.dismiss();
            }
        }
        // Not cancelable; its only button resets the list, stops the service and continues with
        // the saved trip.
        showing = new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setMessage(R.string.trip_dialog_exit_sucess_title)
                .setPositiveButton(R.string.trip_permission_no_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetAdapter();
                        mStopService();
                        gotoSaveSelected();
                    }
                })
                .show();
    }

    private void startTripTerminate() {
        normal = false;
        if (showing != null) {
            if (showing.isShowing()) {
                // A dialog that is already open is kept, so repeated responses do not stack
                // dialogs.
                return;
            }
        }
        showing = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.trip_dialog_teminate_title)
                .setCancelable(false)
                .setMessage(R.string.trip_dialog_terminate_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetAdapter();
                        mStopService();
                        gotoSaveSelected();
                    }
                })
                .show();
    }

    /**
     * Same chain as terminateTrip, but it removes only this user from the trip through exitTrip.
     */
    private void leaveTrip() {
        API api = WebService.getInstance().Request(API.class);
        final API mAPIFrontend = WebService.getInstance().RequestFrontend(API.class);
        api.exitTrip(getGID(), new TripUserModel(Mock.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<TripResult, Observable<FrontResultResponse<TripFetchModel>>>() {
                    @Override
                    public Observable<FrontResultResponse<TripFetchModel>> call(TripResult tripResult) {
                        return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(Mock.getLocale(getApplicationContext()), Mock.getUserToken(), Mock.getDeviceId(), Mock.mockLocation(), false, Mock.getAppVersion(), Double.valueOf(Mock.getHeading()), Mock.getUTCTimeStamp()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io());

                    }
                }).subscribe(new Subscriber<FrontResultResponse<TripFetchModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FrontResultResponse<TripFetchModel> tripResponse) {
                if (mMainModel.updateRoute(tripResponse)) {
                    startExitSuccess();
                }
            }
        });
    }

    private void startJoin() {
        saveTrip = mAdapter.getSelectedTrip();
        // An organizer cannot simply leave: the dialog offers cancel, ending the trip, and handing
        // over when others remain.
        if (mMainModel.isOrganize()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                    .setCancelable(false)
                    .setMessage(R.string.trip_wait_leave_title)
                    .setNegativeButton(android.R.string.cancel, null);
            // Handing over is offered only when there is more than one member, for example
            // organizer plus one rider.
            if (mMainModel.getCountMembers() > 1) {
                builder.setNeutralButton(R.string.trip_new_organize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new organize flow is created without a gid, unlike the member click,
                        // and this screen closes behind the organize screen.
                        TripMemberOrganizeFlow.newInstance();
                        startMemberOrganize();
                        finish();
                    }
                });
            }
            builder.setPositiveButton(R.string.trip_terminate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    terminateTrip();
                }
            })
                    .show();
        } else {
            // A member of an active trip must leave it first; the chosen trip is joined after the
            // exit dialog, through gotoSaveSelected.
            if (mMainModel.getCurrentActiveTrips() != null) {
                new MaterialAlertDialogBuilder(this)
                        .setCancelable(false)
                        .setMessage(R.string.trip_wait_leave_title)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.trip_leave, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                leaveTrip();
                            }
                        }).show();
            } else {
                TripFetchModel model = mAdapter.getSelectedTrip();
                mMainModel.setWaitSelectedTrip(model);
                // A non-empty waypoint list leads to the waypoint screen; otherwise accepted
                // waypoints are set to an empty list and the car choice opens.
                if (model.getWaypointList() != null && model.getWaypointList().size() > 0) {
                    startActivity(new Intent(this, TripWaypointsActivity.class));
                } else {
                    mMainModel.setAcceptWaypoints(new ArrayList<>());
                    startActivity(new Intent(this, TripChooseCarActivity.class));
                }
            }
        }
    }

    private void gotoSaveSelected() {
        // Same routing as startJoin, but with the trip saved before the adapter was replaced.
        mMainModel.setWaitSelectedTrip(saveTrip);
        if (saveTrip.getWaypointList() != null && saveTrip.getWaypointList().size() > 0) {
            startActivity(new Intent(this, TripWaypointsActivity.class));
        } else {
            mMainModel.setAcceptWaypoints(new ArrayList<>());
            startActivity(new Intent(this, TripChooseCarActivity.class));
        }
    }
}
