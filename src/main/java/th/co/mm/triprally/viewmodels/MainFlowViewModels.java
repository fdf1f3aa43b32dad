/*
 * Holds trip state that several screens share and publishes it through LiveData. updateRoute takes
 * a fetched trip list and splits it into active and waiting lists. setUpdateActiveTripDetail and
 * setUpdateFetchDetail keep a detailed copy of the current trip. The banner, per-waypoint finish
 * flags and values entered during the accept flow are also kept here. A static reference set by
 * the constructor, newInstance or getInstance lets code without a ViewModelProvider reach the same
 * object, and onCleared drops it.
 */
package th.co.mm.triprally.viewmodels;

import android.util.Log;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.TripLocation;
import th.co.mm.triprally.models.input.TripBannerParam;
import th.co.mm.triprally.models.input.TripWayPointForAccept;
import th.co.mm.triprally.models.response.FrontResultResponse;
import th.co.mm.triprally.models.response.ResultResponse;
import th.co.mm.triprally.models.response.TripBannerGroup;
import th.co.mm.triprally.models.response.TripFetchMember;
import th.co.mm.triprally.models.response.TripFetchModel;
import th.co.mm.triprally.models.response.TripMember;
import th.co.mm.triprally.models.response.TripModel;

public class MainFlowViewModels extends ViewModel {
    /**
     * Last instance constructed or created by newInstance/getInstance; null after onCleared.
     */
    private static MainFlowViewModels mModels = null;
    private final MutableLiveData<TripModel> mLiveActiveTrip = new MutableLiveData<>();
    private final MutableLiveData<TripModel> mLiveActiveTripDetail = new MutableLiveData<>();
    private final MutableLiveData<List<TripFetchModel>> mLiveActiveList = new MutableLiveData<>();
    private final MutableLiveData<List<TripFetchModel>> mLiveWaitList = new MutableLiveData<>();
    private final MutableLiveData<TripBannerGroup> mLiveBannerGroup = new MutableLiveData<>();
    /**
     * Detailed active trip; setUpdateFetchDetail requires it to be non-null, so
     * setUpdateActiveTripDetail must run first.
     */
    private TripModel mActiveTripData;
    private TripFetchModel mWaitSelectedTrip = null;
    private List<TripFetchModel> mActiveList;
    private List<TripFetchModel> mWaitList;

    /**
     * Full unfiltered list from the last successful updateRoute; the gid lookups iterate it, so
     * they need updateRoute to have run.
     */
    private List<TripFetchModel> mTripList;

    public MainFlowViewModels() {
        mModels = this;
    }

    /**
     * Missing keys read as false through isShowFinish.
     */
    private SparseArray<Boolean> showFinish = new SparseArray<>();

    /**
     * Marks every index from 0 through index as finished; for example index 2 sets 0, 1 and 2.
     * append acts like put when a key is not beyond the largest stored key, so repeated calls are
     * harmless.
     */
    public void updateShowFinishWaypoint(int index){
        for (int  i = 0 ; i <= index ; i ++){
            showFinish.append(i , true);
        }
    }

    /**
     * Accept-flow values are plain fields with no LiveData; callers read them back through the
     * getters.
     */
    private List<TripWayPointForAccept> acceptWaypoints = null;

    private String acceptDestinationPlaceId = null;
    private String acceptDestinationName = null;
    private TripLocation acceptDestinationLocation = null;

    public List<TripWayPointForAccept> getAcceptWaypoints() {
        return acceptWaypoints;
    }

    public void setAcceptWaypoints(List<TripWayPointForAccept> acceptWaypoints) {
        this.acceptWaypoints = acceptWaypoints;
    }

    public String getAcceptDestinationName() {
        return acceptDestinationName;
    }

    public void setAcceptDestinationName(String acceptDestinationName) {
        this.acceptDestinationName = acceptDestinationName;
    }

    public String getAcceptDestinationPlaceId() {
        return acceptDestinationPlaceId;
    }

    public void setAcceptDestinationPlaceId(String acceptDestinationPlaceId) {
        this.acceptDestinationPlaceId = acceptDestinationPlaceId;
    }

    public TripLocation getAcceptDestinationLocation() {
        return acceptDestinationLocation;
    }

    public void setAcceptDestinationLocation(TripLocation acceptDestinationLocation) {
        this.acceptDestinationLocation = acceptDestinationLocation;
    }

    public MutableLiveData<TripBannerGroup> getLiveBanner() {
        return mLiveBannerGroup;
    }

    /**
     * Requests the banner group on an IO thread and delivers it on the main thread. On success the
     * result data is posted to the banner LiveData. Errors are only logged, so observers keep the
     * previous banner.
     */
    public void updateBanner(String join){
        WebService.getInstance().Request(API.class)
                .getAds("500", "500-01", new TripBannerParam(join))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResultResponse<TripBannerGroup>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("banner error", String.valueOf(e.getLocalizedMessage()));
                    }

                    @Override
                    public void onNext(ResultResponse<TripBannerGroup> result) {
                        mLiveBannerGroup.postValue(result.getData());
                    }
                });
    }

    public boolean isShowFinish(int index){
        return showFinish.get(index,false);
    }

    /**
     * Only result code "0000" changes state; any other code returns false and leaves all lists
     * untouched. Trips where the user is active go to the active list, and trips with status "C"
     * or "W" go to the waiting list. Any other trip appears only in the full list. For example,
     * trips {active, W, X} give 1 active, 1 waiting and 3 in the full list.
     */
    public boolean updateRoute(FrontResultResponse<TripFetchModel> trips) {
        if (trips.getResultCode().contentEquals("0000")) {
            List<TripFetchModel> active = new ArrayList<>();
            List<TripFetchModel> wait = new ArrayList<>();
            for (TripFetchModel m : trips.getData()) {
                if (m.isIsUserActive()) {
                    active.add(m);
                }else if (m.getUserStatus().contentEquals("C")){
                    wait.add(m);
                }else if (m.getUserStatus().contentEquals("W")){
                    wait.add(m);
                }
            }
            setTripList(trips.getData());
            setActiveTrips(active);
            setWaitTrips(wait);
            return true;
        }
        return false;
    }

    /**
     * Always replaces the static reference with a fresh object, discarding any earlier state.
     */
    public static MainFlowViewModels newInstance() {
        mModels = new MainFlowViewModels();
        return mModels;
    }

    /**
     * Lazily creates an instance outside any ViewModelProvider when none has been registered.
     */
    public static MainFlowViewModels getInstance() {
        if (mModels == null) {
            mModels = new MainFlowViewModels();
        }
        return mModels;
    }

    @Override
    protected void onCleared() {
        mModels = null;
        super.onCleared();
    }

    public void resetActiveTripData() {
        mActiveTripData = null;
        // Only the trip LiveData is posted null; the detail LiveData keeps its last value.
        mLiveActiveTrip.postValue(null);
        mWaitSelectedTrip = null;
    }

    public void setUpdateActiveTripDetail(TripModel trip) {
        mActiveTripData = trip;
        // postValue lets this run from any thread; observers receive the trip later on the main
        // thread.
        mLiveActiveTrip.postValue(mActiveTripData);
        mLiveActiveTripDetail.postValue(mActiveTripData);
    }

    /**
     * Refreshes the first active entry (only if one exists) and copies its members and waypoints
     * into the detailed trip. Only the trip LiveData is re-posted, not the active-list LiveData.
     */
    public void setUpdateFetchDetail(TripFetchModel model) {
        if (mActiveList != null && !mActiveList.isEmpty() && mActiveList.get(0) != null) {
            mActiveList.set(0, model);
        }
        mActiveTripData.setMember(model.getTripMemberList());
        mActiveTripData.setWaypoints(model.getTripWaypointList());
        mLiveActiveTrip.postValue(mActiveTripData);
    }

    public TripModel getActiveTripDetail() {
        return mActiveTripData;
    }

    public LiveData<TripModel> getLiveActiveTrip() {
        return mLiveActiveTrip;
    }

    public LiveData<TripModel> getLiveActiveTripDetail() {
        return mLiveActiveTripDetail;
    }

    public void setWaitSelectedTrip(TripFetchModel trip) {
        mWaitSelectedTrip = trip;
    }

    /**
     * Priority is the first active trip, then the trip chosen from the waiting list, then null.
     */
    public TripFetchModel getCurrentActiveTrips() {
        if (mActiveList != null && !mActiveList.isEmpty() && mActiveList.get(0) != null) {
            return mActiveList.get(0);
        } else if (mWaitSelectedTrip != null) {
            return mWaitSelectedTrip;
        } else {
            return null;
        }
    }

    /**
     * A null gid falls back to the no-argument lookup; otherwise this does a linear search of the
     * full list and returns null when no gid matches.
     */
    public TripFetchModel getCurrentActiveTrips(Integer gid) {
        if (gid == null) return getCurrentActiveTrips();
        for (TripFetchModel model: mTripList) {
            if (model.getTripGid() == (int) gid){
                return model;
            }
        }
        return null;
    }

    public void setActiveTrips(List<TripFetchModel> list) {
        mActiveList = list;
        mLiveActiveList.postValue(list);
    }

    public List<TripFetchModel> getTripList() {
        return mTripList;
    }

    public void setTripList(List<TripFetchModel> list) {
        mTripList = list;
    }

    public LiveData<List<TripFetchModel>> getLiveActiveTrips() {
        return mLiveActiveList;
    }

    public LiveData<List<TripFetchModel>> getLiveWaitTrips() {
        return mLiveWaitList;
    }

    public List<TripFetchModel> getWaitTrips() {
        return mWaitList;
    }

    public void setWaitTrips(List<TripFetchModel> list) {
        mWaitList = list;
        mLiveWaitList.postValue(list);
    }


    /**
     * With detail loaded it counts only members flagged active; otherwise it counts every member
     * of the current trip. It returns 0 when neither is available.
     */
    public int getCountMembers() {
        int count = 0;
        if (mActiveTripData != null) {
            if (!mActiveTripData.getMember().isEmpty()) {
                for (TripMember i : mActiveTripData.getMember()) {
                    if (i.isActive()) count++;
                }
            }
        } else {
            TripFetchModel model = getCurrentActiveTrips();
            if (model != null) {
                if (!model.getMemberList().isEmpty()) {
                    for (TripFetchMember i : model.getMemberList()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * A given gid reads the matching trip's own organizer flag and returns false when no trip
     * matches; null defers to the current-user lookup.
     */
    public boolean isOrganize(Integer target_gid) {
        if (target_gid != null) {
            for (TripFetchModel model : mTripList) {
                if (model.getTripGid() == (int) target_gid){
                    return model.isOrganize();
                }
            }
        } else {
            return isOrganize();
        }
        return false;
    }

    /**
     * Returns the organizer flag of the first member whose user id matches Mock.getUserId(),
     * ignoring case. It prefers the detailed trip's members over the current fetched trip and
     * returns false when no member matches.
     */
    public boolean isOrganize() {
        boolean isOrg = false;
        if (mActiveTripData != null) {
            if (!mActiveTripData.getMember().isEmpty()) {
                for (TripMember i : mActiveTripData.getMember()) {
                    if (Mock.getUserId().equalsIgnoreCase(i.getUserId())) {
                        isOrg = i.isOrganizer();
                        break;
                    }
                }
            }
        } else {
            TripFetchModel model = getCurrentActiveTrips();
            if (model != null) {
                if (!model.getMemberList().isEmpty()) {
                    for (TripFetchMember i : model.getMemberList()) {
                        if (Mock.getUserId().equalsIgnoreCase(i.getUserId())) {
                            isOrg = i.isOrganizer();
                            break;
                        }
                    }
                }
            }
        }
        return isOrg;
    }

    public boolean canFastCreateTrip(){
        // True both before any successful updateRoute and when the user has no active trip.
        if (mActiveList == null || mActiveList.isEmpty()){
            return true;
        }
        return false;
    }
}
