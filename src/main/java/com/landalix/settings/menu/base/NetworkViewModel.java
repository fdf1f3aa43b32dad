/*
 * Base ViewModel that holds an error state and a loading flag as LiveData, which subclasses post
 * to and screens observe.
 */
package com.landalix.settings.menu.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.landalix.settings.menu.data.vo.ErrorState;

import io.reactivex.disposables.CompositeDisposable;

public class NetworkViewModel extends ViewModel {

    protected MutableLiveData<ErrorState> errorMessage;
    protected MutableLiveData<Boolean> loadingProgress;
    /**
     * This field is not created here and stays null until a subclass assigns it, so it has to be
     * assigned before disposables are added to it.
     */
    protected CompositeDisposable compositeDisposable;

    public NetworkViewModel() {
        errorMessage = new MutableLiveData<>();
        loadingProgress = new MutableLiveData<>();
    }

    public MutableLiveData<ErrorState> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Boolean> getLoadingProgress() {
        return loadingProgress;
    }
}
