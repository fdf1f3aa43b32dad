/*
 * Holds one fetched trip for the screens that share it. The constructor publishes itself through a
 * static reference so code without a ViewModelProvider can reach it. getInstance returns null
 * until an instance is built or after reset.
 */
package th.co.mm.triprally.viewmodels;

import androidx.lifecycle.ViewModel;

import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.response.TripFetchMember;
import th.co.mm.triprally.models.response.TripFetchModel;

public class TripViewModels extends ViewModel {
    private TripFetchModel mTripData;

    private static TripViewModels mInstance;
    public TripViewModels(){
        mInstance = this;
    }
    public static void reset(){
        mInstance = null;
    }
    public static TripViewModels getInstance(){
        return mInstance;
    }

    public TripFetchModel getTripData(){
        return mTripData;
    }

    /**
     * Returns the same object as getTripData.
     */
    public TripFetchModel getTripWaitingData(){
        return mTripData;
    }

    public void setTripData(TripFetchModel mTripData){
        this.mTripData = mTripData;
    }

    /**
     * Returns the organizer flag of the first member matching Mock.getUserId(), ignoring case, or
     * false when no trip is set or no member matches.
     */
    public boolean isOrganize(){
        //check for organize
        if (mTripData != null && !mTripData.getMemberList().isEmpty()){
            for (TripFetchMember i :mTripData.getMemberList()){
                if (Mock.getUserId().equalsIgnoreCase(i.getUserId())){
                    return i.isOrganizer();
                }
            }
        }
        return false;
    }
}
