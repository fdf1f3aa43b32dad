/*
 * Base ViewModel that publishes error and loading state as LiveData for screens to observe. It
 * also owns the RxJava subscriptions that subclasses register, and disposes all of them when the
 * ViewModel is cleared.
 */
package com.landalix.service.info.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.landalix.service.info.data.remote.payload.response.ErrorState;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class NetworkViewModel extends ViewModel {

    private final CompositeDisposable compositeDisposable;

    private MutableLiveData<ErrorState> errorMessage = new MutableLiveData<>();

    private MutableLiveData<Boolean> loadingProgress = new MutableLiveData<>();

    public NetworkViewModel(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    public LiveData<ErrorState> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<Boolean> getLoadingProgress() {
        return loadingProgress;
    }

    /**
     * postValue lets background threads report state. If several values are posted before the main
     * thread handles them, observers see only the last one.
     */
    public void setError(ErrorState errorState) {
        errorMessage.postValue(errorState);
    }

    public void setLoading(Boolean loading) {
        loadingProgress.postValue(loading);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (compositeDisposable != null) compositeDisposable.dispose();
    }

    /**
     * The CompositeDisposable disposes a subscription at once if it is added after onCleared.
     */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }
}
