/*
 * Lets the user pick trip members, then either creates a new trip or invites them to an existing
 * one. onCreate wires a search box and two lists to a TripRecentScreen view model. Recent friends
 * load at start, and a submitted query replaces them with search results. The model's selected
 * accounts drive the horizontal invited list and whether the invite button is enabled. With no
 * current active trip, the invite and skip buttons create the trip from the shared TripCreateFlow,
 * with or without the model's receivers; with one, they invite to tripGid. Each path then
 * refetches the trip rally list from the frontend API and moves on to TripActivity when
 * MainFlowViewModels.updateRoute accepts it.
 */
package th.co.mm.triprally;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.adapters.AccountAdapter;
import th.co.mm.triprally.adapters.AccountInvitedAdapter;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.input.TripInvite;
import th.co.mm.triprally.models.input.TripUserModel;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.ListResponse;
import th.co.mm.triprally.models.response.ResultResponse;
import th.co.mm.triprally.models.response.TripAccount;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.TripModel;
import th.co.mm.triprally.models.response.TripResult;
import th.co.mm.triprally.viewmodels.MainFlowViewModels;
import th.co.mm.triprally.viewmodels.flows.TripCreateFlow;
import th.co.mm.triprally.viewmodels.screens.TripRecentScreen;

public class TripRecentActivity extends TripBaseActivity {
    /**
     * Holds this activity so the anonymous listeners and subscribers below can build adapters and
     * layout managers with it.
     */
    Context mContext;
    /**
     * Activity-scoped view model shared with both adapters; its selected accounts and receiver
     * list carry the user's picks into the create and invite requests.
     */
    TripRecentScreen model;
    /**
     * Adapter of whichever list, recent friends or search results, arrived last; it is replaced on
     * every response and notified whenever the selection changes.
     */
    AccountAdapter adapter;
    /**
     * Created on the first non-null selection and only notified after that, so its horizontal
     * layout manager is set just once.
     */
    AccountInvitedAdapter invitedAdapter;
    MainFlowViewModels mainFlowViewModels;
    RecyclerView memberSelectedList;
    RecyclerView listResult;
    SearchView memberSearch;
    /**
     * Status views of the result area; the loading pair, the empty/error label and the result list
     * are toggled together so that one state shows at a time.
     */
    View member_progress, member_progress_label, member_empty, member_invite, member_skip;
    View search_group;
    /**
     * Gid used for searching and inviting. onCreate takes it from the current active trip or,
     * failing that, from the active trip detail. It stays 0 when both are null, so requests then
     * go out with the path value "0".
     */
    private int tripGid;
    public static final String ARG_TRIPGID = "ARG_GID";

    /**
     * Opens TripActivity, closes the two earlier creation screens through their static
     * destroyCurrent hooks, then finishes this one, so none of the creation steps stay on the back
     * stack.
     */
    public void startRoute() {
        startActivity(new Intent(this, TripActivity.class));
        TripDestinationActivity.destroyCurrent();
        TripChooseCarActivity.destroyCurrent();
        finish();
    }

    /**
     * Creates the trip without members from the current TripCreateFlow, by device or by VIN
     * depending on isFromDevice. The creation result itself is not read; flatMap chains straight
     * into a frontend fetch of the trip rally list, and only that list, if updateRoute accepts it,
     * triggers startRoute.
     */
    public void startSkip() {
        // Request and RequestFrontend give API clients for two backends: trip creation goes to the
        // first, the rally-list fetch to the second.
        API mAPI = WebService.getInstance().Request(API.class);
        TripCreateFlow createFlow = TripCreateFlow.getCurrentTrip();
        API mAPIFrontend = WebService.getInstance().RequestFrontend(API.class);

        if (createFlow.isFromDevice()) {
            mAPI.createTripByDevice(createFlow.getTripDeviceArgument())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(new Func1<ResultResponse<TripModel>, Observable<FrontResultResponse<TripFetchModel>>>() {
                        @Override
                        public Observable<FrontResultResponse<TripFetchModel>> call(ResultResponse<TripModel> result) {
                            // Builds the fetch body from Mock helpers: locale from the application
                            // context, user token, device id, location, a false flag, app version,
                            // heading converted to Double, and a UTC timestamp.
                            return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(
                                    Mock.getLocale(getApplicationContext()),
                                    Mock.getUserToken(),
                                    Mock.getDeviceId(),
                                    Mock.mockLocation(),
                                    false,
                                    Mock.getAppVersion(),
                                    Double.valueOf(Mock.getHeading()),
                                    Mock.getUTCTimeStamp()
                            )).subscribeOn(Schedulers.io())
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

                        }

                        @Override
                        public void onNext(FrontResultResponse<TripFetchModel> tripModelResultResponse) {
                            // updateRoute receives the fetched list and returns whether to
                            // navigate; when it returns false the user stays on this screen.
                            if (mainFlowViewModels.updateRoute(tripModelResultResponse)) {
                                startRoute();
                            }
                        }
                    });
        } else {
            // Mirrors the device branch; only the creation call and the argument taken from the
            // flow differ.
            mAPI.createTripByVin(createFlow.getTripVinArgument())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(new Func1<ResultResponse<TripModel>, Observable<FrontResultResponse<TripFetchModel>>>() {
                        @Override
                        public Observable<FrontResultResponse<TripFetchModel>> call(ResultResponse<TripModel> result) {
                            return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(
                                    Mock.getLocale(getApplicationContext()),
                                    Mock.getUserToken(),
                                    Mock.getDeviceId(),
                                    Mock.mockLocation(),
                                    false,
                                    Mock.getAppVersion(),
                                    Double.valueOf(Mock.getHeading()),
                                    Mock.getUTCTimeStamp()
                            )).subscribeOn(Schedulers.io())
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

                        }

                        @Override
                        public void onNext(FrontResultResponse<TripFetchModel> tripModelResultResponse) {
                            if (mainFlowViewModels.updateRoute(tripModelResultResponse)) {
                                startRoute();
                            }
                        }
                    });
        }
    }

    /**
     * Same create-then-fetch chain as startSkip, but the creation argument is built with
     * model.getReceiverList(), so the selected members go out with the new trip. The invite button
     * is enabled only while the selection is non-empty, so this normally runs with at least one
     * receiver.
     */
    public void startAddMember() {
        API mAPI = WebService.getInstance().Request(API.class);
        TripCreateFlow createFlow = TripCreateFlow.getCurrentTrip();
        API mAPIFrontend = WebService.getInstance().RequestFrontend(API.class);
        if (createFlow.isFromDevice()) {
            mAPI.createTripByDevice(createFlow.getTripDeviceArgumentWith(model.getReceiverList()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(new Func1<ResultResponse<TripModel>, Observable<FrontResultResponse<TripFetchModel>>>() {
                        @Override
                        public Observable<FrontResultResponse<TripFetchModel>> call(ResultResponse<TripModel> result) {
                            return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(
                                    Mock.getLocale(getApplicationContext()),
                                    Mock.getUserToken(),
                                    Mock.getDeviceId(),
                                    Mock.mockLocation(),
                                    false,
                                    Mock.getAppVersion(),
                                    Double.valueOf(Mock.getHeading()),
                                    Mock.getUTCTimeStamp()
                            )).subscribeOn(Schedulers.io())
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

                        }

                        @Override
                        public void onNext(FrontResultResponse<TripFetchModel> tripModelResultResponse) {
                            if (mainFlowViewModels.updateRoute(tripModelResultResponse)) {
                                startRoute();
                            }
                        }
                    });
        } else {
            // VIN variant, carrying the same receiver list as the device branch.
            mAPI.createTripByVin(createFlow.getTripVinArgumentWith(model.getReceiverList()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .flatMap(new Func1<ResultResponse<TripModel>, Observable<FrontResultResponse<TripFetchModel>>>() {
                        @Override
                        public Observable<FrontResultResponse<TripFetchModel>> call(ResultResponse<TripModel> result) {
                            return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(
                                    Mock.getLocale(getApplicationContext()),
                                    Mock.getUserToken(),
                                    Mock.getDeviceId(),
                                    Mock.mockLocation(),
                                    false,
                                    Mock.getAppVersion(),
                                    Double.valueOf(Mock.getHeading()),
                                    Mock.getUTCTimeStamp()
                            )).subscribeOn(Schedulers.io())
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

                        }

                        @Override
                        public void onNext(FrontResultResponse<TripFetchModel> tripModelResultResponse) {
                            if (mainFlowViewModels.updateRoute(tripModelResultResponse)) {
                                startRoute();
                            }
                        }
                    });
        }
    }


    /**
     * Set-up order matters: views are looked up before listeners use them, tripGid is resolved
     * before any request reads it, and the recent-friends request starts last, after listResult is
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_add_member);
        mContext = this;
        // MainFlowViewModels is a process-wide singleton, while the TripRecentScreen from
        // ViewModelProviders is scoped to this activity and survives configuration changes.
        mainFlowViewModels = MainFlowViewModels.getInstance();
        model = ViewModelProviders.of(this).get(TripRecentScreen.class);

        memberSearch = findViewById(R.id.member_search);
        memberSelectedList = findViewById(R.id.member_invite_list);
        // Expands the search view at once so the query field is open without a tap on the icon.
        memberSearch.onActionViewExpanded();
        member_progress = findViewById(R.id.member_loading_progress);
        member_progress_label = findViewById(R.id.member_loading_label);
        member_empty = findViewById(R.id.member_notfound);
        member_invite = findViewById(R.id.member_invite);
        member_skip = findViewById(R.id.member_skip_invite);
        search_group = findViewById(R.id.member_search_group);

        // Tapping anywhere in the search group expands the search view again, for instance after
        // it has collapsed.
        search_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberSearch.onActionViewExpanded();
            }
        });
        // Prefers the current active trip's gid and falls back to the active trip detail. Example:
        // with no current trip and a detail whose gid is 42, tripGid becomes 42.
        if(mainFlowViewModels.getCurrentActiveTrips() == null) {
            if(mainFlowViewModels.getActiveTripDetail() != null) {
                tripGid = mainFlowViewModels.getActiveTripDetail().getTripGid();
            }
        } else {
            tripGid = mainFlowViewModels.getCurrentActiveTrips().getTripGid();
        }
        // Skip is offered only under the same condition that sends the invite button to
        // startAddMember: no current active trip.
        if(mainFlowViewModels.getCurrentActiveTrips() == null) {
            member_skip.setVisibility(View.VISIBLE);
        }
        else{
            member_skip.setVisibility(View.GONE);
        }
        member_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checked at click time instead of relying on the visibility set above; if a
                // trip has become active meanwhile, the click invites instead of creating.
                if(mainFlowViewModels.getCurrentActiveTrips() == null) {
                    startSkip();
                }
                else{
                    startInviteMember();
                }
            }
        });
        member_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an active trip the selection creates a new trip with members; with one,
                // it is sent as an invite to tripGid.
                if(mainFlowViewModels.getCurrentActiveTrips() == null) {
                    startAddMember();
                } else {
                    startInviteMember();
                }
            }
        });
        memberSearch.setSubmitButtonEnabled(true);
        // Runs on every change of the selection, and once on registration if LiveData already
        // holds a value.
        model.getSelectedAccount().observe(this, new Observer<ArrayList<TripAccount>>() {
            @Override
            public void onChanged(ArrayList<TripAccount> tripAccounts) {
                // Null and empty both disable the invite button, so at least one account must be
                // picked before inviting.
                if (tripAccounts == null || tripAccounts.isEmpty()) {
                    member_invite.setEnabled(false);
                } else {
                    member_invite.setEnabled(true);
                }
                if(tripAccounts != null) {

                    // The invited adapter reads from the model, so later selection changes only
                    // need a notify, not a new adapter.
                    if (invitedAdapter == null) {
                        invitedAdapter = new AccountInvitedAdapter(mContext, model);
                        memberSelectedList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        memberSelectedList.setAdapter(invitedAdapter);
                    } else {
                        invitedAdapter.notifyDataSetChanged();
                    }

                }
                // Also re-binds the current result rows, which were built with the same model, so
                // they follow picks made in either list; null before the first response arrives.
                if(adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
        // Only submitted queries reach the network; onQueryTextChange does no work and returns
        // false.
        memberSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Shows the loading state first. listResult is already assigned by now, because a
                // query can only be submitted after onCreate has finished.
                member_empty.setVisibility(View.GONE);
                member_progress_label.setVisibility(View.VISIBLE);
                member_progress.setVisibility(View.VISIBLE);
                listResult.setVisibility(View.GONE);
                // Searches in the scope of tripGid with the query text wrapped in TripUserModel.
                // If a second query is submitted before the first returns, whichever response
                // arrives last fills the list.
                WebService.getInstance().Request(API.class)
                        .searchFriend(String.valueOf(tripGid), new TripUserModel(s))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<ListResponse<TripAccount>>() {

                            @Override
                            public void onCompleted() {


                            }

                            // On failure the empty label is reused to show the error text; the
                            // result list keeps the hidden state set at submit.
                            @Override
                            public void onError(Throwable e) {
                                ((TextView) member_empty).setText(R.string.trip_member_error);
                                member_empty.setVisibility(View.VISIBLE);
                                member_progress_label.setVisibility(View.GONE);
                                member_progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNext(ListResponse<TripAccount> tripAccountListResponse) {
                                Log.d("mymy", "yo");
                                // Empty results show the not-found text instead of the list;
                                // either way the adapter is rebuilt below, so the old rows are
                                // dropped.
                                if (tripAccountListResponse.getData().isEmpty()) {
                                    ((TextView) member_empty).setText(R.string.trip_member_notfound);
                                    member_empty.setVisibility(View.VISIBLE);
                                    member_progress_label.setVisibility(View.GONE);
                                    member_progress.setVisibility(View.GONE);
                                    listResult.setVisibility(View.GONE);
                                } else {
                                    member_empty.setVisibility(View.GONE);
                                    member_progress_label.setVisibility(View.GONE);
                                    member_progress.setVisibility(View.GONE);
                                    listResult.setVisibility(View.VISIBLE);
                                }
                                // A fresh AccountAdapter and layout manager per response. This
                                // also replaces the recent-friends adapter, so later selection
                                // refreshes reach the search rows.
                                adapter = new AccountAdapter(mContext, model, tripAccountListResponse.getData());
                                listResult.setLayoutManager(new LinearLayoutManager(mContext));
                                listResult.setAdapter(adapter);

                            }
                        });
                // Returning false lets SearchView carry on with its default submit handling after
                // this listener.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // Looked up after the search listener is registered but before any code here touches it.
        listResult = findViewById(R.id.member_search_result);

        // Initial load: recent friends for tripGid and the current user id, shown in the same list
        // the search later takes over.
        API service = WebService.getInstance().Request(API.class);
        member_empty.setVisibility(View.GONE);
        member_progress_label.setVisibility(View.VISIBLE);
        member_progress.setVisibility(View.VISIBLE);
        listResult.setVisibility(View.GONE);
        service.getTripRecentFriend(String.valueOf(tripGid), new TripUserModel(Mock.getUserId()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ListResponse<TripAccount>>() {
                    @Override
                    public void onCompleted() {

                        Log.d("mymy", "yo");
                    }

                    // Error path matches the search: the empty label carries the error text and
                    // the loading views are hidden.
                    @Override
                    public void onError(Throwable e) {

                        Log.d("mymy", "yo");
                        ((TextView) member_empty).setText(R.string.trip_member_error);
                        member_empty.setVisibility(View.VISIBLE);
                        member_progress_label.setVisibility(View.GONE);
                        member_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse<TripAccount> tripAccountListResponse) {
                        Log.d("mymy", "yo");
                        // Unlike search, an empty recent list shows no message: every status view
                        // stays hidden, leaving a blank area until the user searches.
                        if (tripAccountListResponse.getData().isEmpty()) {
                            member_empty.setVisibility(View.GONE);
                            member_progress_label.setVisibility(View.GONE);
                            member_progress.setVisibility(View.GONE);
                            listResult.setVisibility(View.GONE);
                        } else {
                            member_empty.setVisibility(View.GONE);
                            member_progress_label.setVisibility(View.GONE);
                            member_progress.setVisibility(View.GONE);
                            listResult.setVisibility(View.VISIBLE);
                        }
                        // Sets the shared adapter field, which the selection observer refreshes
                        // until a search response replaces it.
                        adapter = new AccountAdapter(mContext, model, tripAccountListResponse.getData());
                        listResult.setLayoutManager(new LinearLayoutManager(mContext));
                        listResult.setAdapter(adapter);
                    }
                });
    }

    /**
     * Sends the selected receivers, together with the current user id, as an invite to the
     * existing trip tripGid. It then runs the same rally-list fetch and updateRoute check as trip
     * creation before leaving through startRoute.
     */
    private void startInviteMember() {
        API mAPI = WebService.getInstance().Request(API.class);
        TripInvite body = new TripInvite(Mock.getUserId(), model.getReceiverList());
        API mAPIFrontend = WebService.getInstance().RequestFrontend(API.class);
        mAPI.inviteTrip(String.valueOf(tripGid), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<TripResult, Observable<FrontResultResponse<TripFetchModel>>>() {
                    @Override
                    public Observable<FrontResultResponse<TripFetchModel>> call(TripResult result) {
                        return mAPIFrontend.fetchTripRallyList(new th.co.mm.triprally.models.input.TripFetchModel(
                                Mock.getLocale(getApplicationContext()),
                                Mock.getUserToken(),
                                Mock.getDeviceId(),
                                Mock.mockLocation(),
                                false,
                                Mock.getAppVersion(),
                                Double.valueOf(Mock.getHeading()),
                                Mock.getUTCTimeStamp()
                        )).subscribeOn(Schedulers.io())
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

                    }

                    @Override
                    public void onNext(FrontResultResponse<TripFetchModel> tripModelResultResponse) {
                        // Navigation happens only when updateRoute accepts the refreshed list,
                        // just as after trip creation.
                        if (mainFlowViewModels.updateRoute(tripModelResultResponse)) {
                            startRoute();
                        }
                    }
                });
    }
}
