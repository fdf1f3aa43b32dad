/*
 * Keeps a shared trip gid and a LiveData of banner ads. The static instance is reached through
 * newInstance, which always replaces it, or through getInstance, which creates one only when none
 * exists yet. updateBanner fetches banners on an IO thread and pushes the result into the
 * LiveData, where observers read it.
 */
package th.co.mm.triprally.viewmodels.flows;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.mm.triprally.Networking.API;
import th.co.mm.triprally.Networking.WebService;
import th.co.mm.triprally.models.input.TripBannerParam;
import th.co.mm.triprally.models.response.ResultResponse;
import th.co.mm.triprally.models.response.TripBannerGroup;

public class TripMemberOrganizeFlow extends ViewModel {
    private static TripMemberOrganizeFlow mModels;
    /**
     * Stays null until setGid is called.
     */
    private Integer gid;

    public void setGid(int gid) {
        this.gid = gid;
    }

    public Integer getGID() {
        return gid;
    }

    public static TripMemberOrganizeFlow newInstance() {
        // Discards any earlier shared instance, along with its gid and banner data.
        mModels = new TripMemberOrganizeFlow();
        return mModels;
    }

    public static TripMemberOrganizeFlow getInstance() {
        if(null == mModels) {
            mModels = new TripMemberOrganizeFlow();
        }

        return mModels;
    }

    private final MutableLiveData<TripBannerGroup> mLiveBannerGroup = new MutableLiveData<>();
    public MutableLiveData<TripBannerGroup> getLiveBanner() {
        return mLiveBannerGroup;
    }

    public void updateBanner(String gid) {
        WebService.getInstance()
                .Request(API.class)
                .getAds("500","500-02", new TripBannerParam(gid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResultResponse<TripBannerGroup>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the LiveData keeps its last value.
                        Log.d("banner error",String.valueOf(e.getLocalizedMessage()));
                    }

                    @Override
                    public void onNext(ResultResponse<TripBannerGroup> tripResultResponse) {
                        // postValue hands the data to the main thread asynchronously; a null
                        // payload is posted as null.
                        mLiveBannerGroup.postValue(tripResultResponse.getData());
                    }
                });
    }
}
