/*
 * Loads the details of one service history record through HistoryRepository and publishes them as
 * LiveData for a detail screen. fetchHistoryDetail runs the request on the io scheduler, returns
 * to the main thread and toggles the loading flag around it. The result, or null when the detail
 * could not be produced, goes to the serviceHistory LiveData, and other failures go to setError.
 */
package com.landalix.service.info.presentation.view_model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.landalix.service.info.base.NetworkViewModel;
import com.landalix.service.info.common.Status;
import com.landalix.service.info.data.remote.payload.response.ErrorState;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.HistoryRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class HistoryDetailViewModel extends NetworkViewModel {
    private final HistoryRepository repository;
    private final TConnectModel tConnectModel;
    private MutableLiveData<ServiceHistory> serviceHistoryMutableLiveData = new MutableLiveData<>();

    public HistoryDetailViewModel(CompositeDisposable compositeDisposable, TConnectModel tConnectModel, HistoryRepository repository) {
        super(compositeDisposable);
        this.repository = repository;
        this.tConnectModel = tConnectModel;
    }

    public LiveData<ServiceHistory> getServiceHistory() {
        return serviceHistoryMutableLiveData;
    }

    /**
     * Uses postValue, so it can be called from any thread. Observers see the value on a later pass
     * of the main thread, not at once.
     */
    public void setServiceHistory(ServiceHistory serviceHistory) {
        this.serviceHistoryMutableLiveData.postValue(serviceHistory);
    }

    public void fetchHistoryDetail(String jobId, String vehicleUid,String accountInternalUid) {
        addDisposable(repository.combineHistoryDetailMaintenanceList(jobId,vehicleUid,accountInternalUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(__ -> setLoading(true))
                .subscribe(
                        result -> {
                            setLoading(false);
                            // Only the ServiceHistory part of the combined result is published.
                            setServiceHistory(result.getServiceHistory());
                        },
                        throwable -> {
                            setLoading(false);
                            // A missing detail is shown as an empty history rather than an error
                            if (throwable instanceof NullPointerException) {
                                setServiceHistory(null);
                            } else {
                                ErrorState errorState = new ErrorState(Status.ERROR);
                                if (throwable instanceof HttpException) {
                                    errorState.setCode(((HttpException) throwable).code());
                                }
                                setError(errorState);
                            }
                        }
                )
        );
    }
}
