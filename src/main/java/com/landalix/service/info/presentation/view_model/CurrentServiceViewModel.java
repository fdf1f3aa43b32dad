/*
 * Loads the current service, vehicle info and recommended services for one screen and publishes
 * them as LiveData. fetchData makes the full request under the loading flag and also checks a job
 * id, given at construction, against the current service. refreshData requests everything except
 * vehicle info and drives the refresh flag instead. Both check connectivity first, run the request
 * on the io scheduler and deliver results on the main thread. Both turn failures into an
 * ErrorState that carries the HTTP status code when there is one.
 */
package com.landalix.service.info.presentation.view_model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.landalix.service.info.base.NetworkViewModel;
import com.landalix.service.info.custom_view.NetworkState;
import com.landalix.service.info.data.remote.payload.response.CurrentService;
import com.landalix.service.info.data.remote.payload.response.ErrorState;
import com.landalix.service.info.data.remote.payload.response.RecommendedService;
import com.landalix.service.info.data.remote.payload.response.ServiceInfoResult;
import com.landalix.service.info.data.remote.payload.response.Status;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.remote.payload.response.VehicleInfo;
import com.landalix.service.info.data.repository.ServiceInfoRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;

public class CurrentServiceViewModel extends NetworkViewModel {

    private final String TAG = CurrentServiceViewModel.class.getName();

    private final TConnectModel tConnectModel;
    private final ServiceInfoRepository repository;
    private final MutableLiveData<VehicleInfo> vehicleResult = new MutableLiveData<>();
    private final MutableLiveData<CurrentService> currentService = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refresh = new MutableLiveData<>();
    private final MutableLiveData<List<RecommendedService>> recommendedHistoryResult = new MutableLiveData<>();
    private final MutableLiveData<List<Status>> serviceStatusResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> jobIdIdInvalid = new MutableLiveData<>();

    /**
     * Job id the screen was opened for. It is cleared after the first fetch that cannot match it,
     * so the invalid-job signal fires at most once.
     */
    private String jobId;

    public CurrentServiceViewModel(CompositeDisposable compositeDisposable, TConnectModel tConnectModel, ServiceInfoRepository serviceInfoRepository, String jobId) {
        super(compositeDisposable);
        this.tConnectModel = tConnectModel;
        repository = serviceInfoRepository;
        this.jobId = jobId;
    }

    public LiveData<VehicleInfo> getVehicleResult() {
        return vehicleResult;
    }


    /**
     * Returns null, not false, until vehicle info has arrived, so callers that unbox the result
     * must check for null first.
     */
    public Boolean isVehicleOwner(){
        return vehicleResult.getValue() != null ? vehicleResult.getValue().isOwner() : null;
    }

    public LiveData<CurrentService> getCurrentServiceResult() {
        return currentService;
    }

    public LiveData<Boolean> getRefresh() {
        return refresh;
    }

    public LiveData<List<RecommendedService>> getRecommendedHistoryResult() {
        return recommendedHistoryResult;
    }

    public LiveData<List<Status>> getServiceStatusResult() {
        return serviceStatusResult;
    }

    public LiveData<Boolean> getJobIdIdInvalid() {
        return jobIdIdInvalid;
    }

    /**
     * Vehicle info is loaded only here; refreshData leaves vehicleResult as it was.
     */
    public void fetchData(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            setLoading(true);
            addDisposable(repository.getServiceInfoResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ServiceInfoResult>() {
                        @Override
                        public void accept(ServiceInfoResult serviceInfoResult) throws Exception {
                            setLoading(false);
                            vehicleResult.postValue(serviceInfoResult.getVehicleInfo());
                            // setValue is used here instead of postValue because the job id check
                            // below reads currentService at once. This callback runs on the main
                            // thread, so the new value is already visible. An error result is
                            // published as null.
                            currentService.setValue(serviceInfoResult.getCurrentServiceResult().isError() ? null : serviceInfoResult.getCurrentServiceResult().getResult());
                            recommendedHistoryResult.postValue(serviceInfoResult.getRecommendedServiceList());
                            // A requested job that is not the current service is reported once, then forgotten
                            if (jobId != null && !jobId.isEmpty() && (currentService.getValue() == null || !currentService.getValue().getJobOrderNo().equals(jobId))) {
                                jobIdIdInvalid.postValue(true);
                                jobId = null;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorState errorState = new ErrorState(com.landalix.service.info.common.Status.ERROR);
                            // Any throwable that is not an HttpException leaves the code unset.
                            if (throwable instanceof HttpException)
                                errorState.setCode(((HttpException) throwable).code());
                            setError(errorState);
                            setLoading(false);
                        }
                    }));
        } else {
            // Offline, no request is made and the loading flag is not touched.
            setError(ErrorState.NO_INTERNET);
        }
    }


    public void refreshData(Context context) {
        if (NetworkState.isNetworkAvailable(context)) {
            // The refresh flag, not the loading flag, tracks this request. It is reset to false on
            // success, on failure and when there is no network.
            refresh.postValue(true);
            // Requests without vehicle info and skips the job id check that fetchData makes.
            addDisposable(repository.getServiceInfoWithoutVehicle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ServiceInfoResult>() {
                        @Override
                        public void accept(ServiceInfoResult serviceInfoResult) throws Exception {
                            refresh.postValue(false);
                            // Because this uses postValue, currentService.getValue() may still
                            // return the old service just after this line; nothing in this
                            // callback reads it.
                            currentService.postValue(serviceInfoResult.getCurrentServiceResult().isError() ? null : serviceInfoResult.getCurrentServiceResult().getResult());
                            recommendedHistoryResult.postValue(serviceInfoResult.getRecommendedServiceList());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorState errorState = new ErrorState(com.landalix.service.info.common.Status.ERROR);
                            if (throwable instanceof HttpException)
                                errorState.setCode(((HttpException) throwable).code());
                            setError(errorState);
                            refresh.postValue(false);
                        }
                    }));
        } else {
            refresh.postValue(false);
            setError(ErrorState.NO_INTERNET);
        }
    }

    public String getCurrentServiceTel() {
        // Returns an empty string when no current service is loaded.
        return currentService.getValue() != null ? currentService.getValue().getTelNo() : "";
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
