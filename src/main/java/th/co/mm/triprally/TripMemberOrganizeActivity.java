/*
 * Shows the members of a trip in a list, lets the trip's organizer swipe a row to make that member
 * organizer or remove them, and keeps the list current by reloading trip detail from the web API.
 * Two singleton view models supply state: TripMemberOrganizeFlow gives the trip group id and
 * banner, and MainFlowViewModels holds the active trip detail and whether the user organizes a
 * trip. When the flow has no group id, reloaded trip detail is pushed into MainFlowViewModels and
 * its LiveData observer rebuilds the adapter; otherwise the API callbacks rebuild it directly. A
 * Timer started in onResume and cancelled in onPause reloads the list every 30 seconds, and the
 * banner view chosen by position is paused and resumed with the activity.
 */
package th.co.mm.triprally;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.adapters.MemberAdapter;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripDetailRequest;
import th.co.mm.triprally.models.input.TripUserOrganize;
import th.co.mm.triprally.models.response.ResultResponse;
import th.co.mm.triprally.models.response.TripBannerGroup;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.TripMember;
import th.co.mm.triprally.models.response.TripModel;
import th.co.mm.triprally.models.response.TripResult;
import th.co.mm.triprally.view.RecyclerTouchListener;
import th.co.mm.triprally.view.ScrollRecycler;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;
import th.co.mm.triprally.viewmodels.flows.TripMemberOrganizeFlow;

public class TripMemberOrganizeActivity extends TripBaseActivity {


    RecyclerView memberlist;
    Context mContext;
    View addButton;
    MemberAdapter mAdapter;
    /**
     * Swipe handler for member rows; it is attached to memberlist only while the current user
     * organizes the trip, so other users get no swipe options.
     */
    RecyclerTouchListener touchListener;
    TripMemberOrganizeFlow models;
    MainFlowViewModels mainModels;
    /**
     * Periodic refresh timer; it is non-null only between autoUpdate and onPause.
     */
    Timer mTimer;
    /**
     * Whichever of bannertop or bannerbottom currently shows the banner group, or null when no
     * banner is shown; onPause and onStart pause and resume it.
     */
    ScrollRecycler usage = null;
    ScrollRecycler bannertop = null;
    ScrollRecycler bannerbottom = null;
    private View progress;
    private TextView progressMsg;

    /**
     * Converts scaled pixels to pixels with the current display metrics and truncates the float
     * result, so 10 sp at 2.0 px per sp gives 20.
     */
    public int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics());
    }

    private void loadRecent() {
        Intent intent=new Intent(TripMemberOrganizeActivity.this, TripRecentActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        TripActivity.isShowing = true;
        super.onResume();
        autoUpdate();
    }

    private void changeOrganizer(TripMember member) {
        // flag 1: make the member the organizer
        updateMember(member, 1);
    }

    /**
     * Sends the organize request for member with the given flag, then chains a fresh trip-detail
     * fetch through flatMap so the list is rebuilt from server data rather than patched locally.
     * The trip id is the flow's GID, or the active trip detail's gid when GID is null; a GID of 42
     * gives tripGid "42". An error in either call shows a toast and runs the plain reload
     * updateMember(String), so the list still reflects the server.
     */
    private void updateMember(TripMember member, int flag) {
        final API mAPI = WebService
                .getInstance()
                .Request(API.class);

        Integer gid = models.getGID();
        final String tripGid = String.valueOf(gid == null
                ? Integer.valueOf(mainModels.getActiveTripDetail().getTripGid()) : gid);
       mAPI
                .manageTripMember(tripGid,
                        new TripUserOrganize(Mock.getUserId(), member.getUserId(), flag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<TripResult, Observable<ResultResponse<TripModel>>>() {
                    @Override
                    public Observable<ResultResponse<TripModel>> call(TripResult tripResult) {
                        return mAPI.getTripDetail(tripGid,
                                new TripDetailRequest(Mock.getUserId()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .unsubscribeOn(Schedulers.io());
                    }
                })
                .subscribe(new Subscriber<ResultResponse<TripModel>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "Update failed.", Toast.LENGTH_SHORT).show();
                        updateMember(tripGid);
                    }

                    @Override
                    public void onNext(ResultResponse<TripModel> trip) {
                        // Without a flow GID the list is driven by the active trip detail
                        // LiveData, so updating it here makes the observer set up in onCreate
                        // rebuild the adapter.
                        if (models.getGID() == null) {
                            mainModels.setUpdateActiveTripDetail(trip.getData());
                        } else {
                            // A new adapter is built from the returned members; the previous
                            // adapter's flag is carried over, defaulting to 1 when no adapter
                            // exists yet.
                            int newFlag=1;
                            if (mAdapter != null)
                                newFlag = mAdapter.getFlag();
                            mAdapter = new MemberAdapter(mContext, trip.getData().getMember(), mainModels.isOrganize(models.getGID()), newFlag);
                            memberlist.setAdapter(mAdapter);
                            // Removing before the conditional add keeps the listener registered at
                            // most once, since RecyclerView keeps every added listener; organizer
                            // status may have changed with this update.
                            memberlist.removeOnItemTouchListener(touchListener);
                            if (mainModels.isOrganize(models.getGID())) {
                                memberlist.addOnItemTouchListener(touchListener);
                            } else {
                                memberlist.removeOnItemTouchListener(touchListener);
                            }
                        }

                        // The completion dialog matches the flag that was sent: 1 for an organizer
                        // change, 2 for a removal.
                        if (flag == 1) {
                            showChangeComplete(member.getUserId());
                        } else if (flag == 2) {
                            showRemoveComplete(member.getUserId());
                        }


                    }
                });
    }

    /**
     * Non-cancelable notice that id is now organizer; only its OK button closes it.
     */
    private void showChangeComplete(String id) {
        new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.trip_manage_confirm_change_title)
                .setMessage(getString(R.string.manage_assign_success,id))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reloads trip detail for gid without changing membership; the timer, onCreate and a failed
     * member change use it. Each callback ends the progress state, so the list becomes visible
     * again whether the fetch succeeds or fails.
     */
    private void updateMember(String gid) {
        API mAPI = WebService.getInstance().Request(API.class);
        mAPI.getTripDetail(gid,new TripDetailRequest(Mock.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResultResponse<TripModel>>() {
                    @Override
                    public void onCompleted() {
                        endProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        endProgress();
                    }

                    @Override
                    public void onNext(ResultResponse<TripModel> trip) {
                        endProgress();
                        // Same rebuild as after a membership change: the LiveData path when the
                        // flow has no GID, a direct adapter rebuild otherwise.
                        if (models.getGID() == null) {
                            mainModels.setUpdateActiveTripDetail(trip.getData());
                        } else {
                            int newFlag=1;
                            if (mAdapter != null)
                                newFlag = mAdapter.getFlag();
                            mAdapter = new MemberAdapter(mContext, trip.getData().getMember(), mainModels.isOrganize(models.getGID()), newFlag);
                            memberlist.setAdapter(mAdapter);
                            memberlist.removeOnItemTouchListener(touchListener);
                            if (mainModels.isOrganize(models.getGID())) {
                                memberlist.addOnItemTouchListener(touchListener);
                            } else {
                                memberlist.removeOnItemTouchListener(touchListener);
                            }
                        }

                    }
                });
    }

    /**
     * Non-cancelable notice that id was removed; only its OK button closes it.
     */
    private void showRemoveComplete(String id) {
        new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.trip_manage_confirm_remove_tile)
                .setMessage(getString(R.string.manage_remove_success, id))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void removeMember(TripMember member) {
        // flag 2: remove the member from the trip
        updateMember(member, 2);


    }

    /**
     * Asks before anything is sent; only the positive button calls changeOrganizer, and cancel
     * just closes the dialog.
     */
    private void confirmChangeOrganizer(final TripMember member) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.manage_assign_confirm_msg,member.getUserId()));
        builder.setCancelable(false);
        builder.setTitle(R.string.trip_manage_confirm_change_title);
        builder.setPositiveButton(R.string.manage_assign_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                changeOrganizer(member);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        Log.d("mymyh", "change");
    }

    /**
     * Hides the list and shows the spinner with a loading text; endProgress reverses this.
     */
    private void startProgress() {
        memberlist.setVisibility(View.GONE);
        progressMsg.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        progressMsg.setText("Loading...");
    }

    private void endProgress() {
        memberlist.setVisibility(View.VISIBLE);
        progressMsg.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Hides both the list and the spinner and shows a text message in their place.
     */
    private void emptyList() {
        memberlist.setVisibility(View.GONE);
        progressMsg.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        progressMsg.setText("You have no car.");
    }
    /**
     * Asks before anything is sent; only the positive button calls removeMember, and cancel just
     * closes the dialog.
     */
    private void confirmRemoveMember( final TripMember member) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.manage_remove_confirm_msg,member.getUserId()));
        builder.setCancelable(false);
        builder.setTitle(R.string.trip_manage_confirm_remove_tile);
        builder.setPositiveButton(R.string.manage_remove_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeMember(member);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        Log.d("mymyh", "delete");
    }

    // Refreshes the member list right away and then every 30 seconds.
    private void autoUpdate() {
        // Cancels any earlier timer so that only one refresh loop runs at a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                    // Runs on the Timer's background thread; updateMember subscribes on io and
                    // delivers results on the main thread, so the views are touched there.
                    updateMember(getGID());
            }
        }, 0, 30000);
    }

    /**
     * Resolves the trip id as a string: the flow's GID first, else the current active trip's gid,
     * else the active trip detail's gid. Any exception is printed and the id stays empty, as it
     * also does when both models are null.
     */
    private String getGID() {
        String mGID = "";
        try {
            if (models != null && models.getGID() != null) {
                mGID = models.getGID().toString();
            } else if (mainModels != null) {
                TripFetchModel fetchModel = mainModels.getCurrentActiveTrips();
                if (fetchModel == null) {
                    mGID = String.valueOf(mainModels.getActiveTripDetail().getTripGid());
                } else {
                    mGID = String.valueOf(fetchModel.getTripGid());
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return mGID;
    }

    /**
     * Sets up observers, looks up views, and loads the list directly only when the flow has a GID;
     * without one the list waits for the active trip detail LiveData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_organize);
        mContext = this;
        models = TripMemberOrganizeFlow.getInstance();
        mainModels = MainFlowViewModels.getInstance();


        // Shows the banner in the top or bottom slot according to the group's position; a null or
        // empty group hides both, and any position other than top uses the bottom slot.
        models.getLiveBanner().observe(this, new Observer<TripBannerGroup>() {
            @Override
            public void onChanged(TripBannerGroup tripBannerGroup) {
                usage = null;
                if (tripBannerGroup==null||tripBannerGroup.getItems().isEmpty()) {
                    bannertop.setVisibility(View.GONE);
                    bannerbottom.setVisibility(View.GONE);
                } else if (tripBannerGroup.getPosition().equalsIgnoreCase("top")){
                    bannertop.setVisibility(View.VISIBLE);
                    bannerbottom.setVisibility(View.GONE);
                    usage = bannertop;
                } else {
                    bannertop.setVisibility(View.GONE);
                    bannerbottom.setVisibility(View.VISIBLE);
                    usage = bannerbottom;
                }

                if (usage != null ) {
                    usage.setBannerGroup(tripBannerGroup, Mock.getUserId(), "500-02");
                    usage.setIsPause(false);
                }

            }
        });





        // Rebuilds the adapter whenever the active trip detail changes, which is how list updates
        // arrive when the flow has no GID; a null trip only ends the progress state.
        mainModels.getLiveActiveTripDetail().observe(this, new Observer<TripModel>() {
            @Override
            public void onChanged(TripModel tripModel) {
                endProgress();
                if (tripModel != null) {


                        int newFlag=1;
                        if (mAdapter != null)
                            newFlag = mAdapter.getFlag();
                        mAdapter = new MemberAdapter(mContext, tripModel.getMember(), mainModels.isOrganize(models.getGID()), newFlag);
                        memberlist.setAdapter(mAdapter);
                        memberlist.removeOnItemTouchListener(touchListener);
                        if (mainModels.isOrganize(models.getGID())) {
                            memberlist.addOnItemTouchListener(touchListener);
                        } else {
                            memberlist.removeOnItemTouchListener(touchListener);
                        }
                    }
            }
        });

        memberlist = findViewById(R.id.trip_member_list);
        progress = findViewById(R.id.trip_car_list_progress);
        progressMsg = findViewById(R.id.trip_car_list_msg);
        // With a GID, the list is fetched directly behind the progress spinner.
        if (models.getGID() != null) {
            startProgress();
            updateMember(getGID());
        }
        touchListener = new RecyclerTouchListener(this, memberlist);
        touchListener
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {

                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setSwipeOptionViews(R.id.trip_manage_changelead, R.id.trip_manage_delete)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        TripMember member = mAdapter.getMemberByPosition(position);
                        if (viewID == R.id.trip_manage_changelead) {

                            confirmChangeOrganizer(member);

                        } else if (viewID == R.id.trip_manage_delete) {

                            confirmRemoveMember(member);
                        }
                    }
                });

        mainModels.getCurrentActiveTrips(models.getGID()).getMemberList();
        memberlist.setLayoutManager(new LinearLayoutManager(this));

        // Swipe actions and the add button are offered only to the trip's organizer.
        if (mainModels.isOrganize(models.getGID())) {
            memberlist.addOnItemTouchListener(touchListener);
        } else {
            memberlist.removeOnItemTouchListener(touchListener);
        }
        addButton = findViewById(R.id.fab_addmember);
        // The add button opens TripRecentActivity.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecent();
            }
        });

        if (mainModels.isOrganize(models.getGID())) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        bannertop=findViewById(R.id.banner_top);
        bannerbottom=findViewById(R.id.banner_bottom);

        // Requests banner content for the user; the result arrives through the banner observer set
        // up above.
        if (models != null) {
            models.updateBanner(Mock.getUserId());
        }

    }


    @Override
    public void onPause() {
        TripActivity.isShowing = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (usage != null) {
            usage.setIsPause(true);
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (usage != null) {
            usage.setIsPause(false);
        }
    }
}
