/*
 * Supplies the shared wiring for the ViewModel factories below: the constructor builds one
 * Retrofit instance from the connection model, and create() returns whatever the subclass's
 * provideViewModel builds. Subclasses reach the Retrofit, the connection model and the disposable
 * container only through the getters here.
 */
package com.landalix.service.info.presentation.view_model.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.landalix.service.info.common.RetrofitRequest;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import retrofit2.Retrofit;

public abstract class BaseFactory implements ViewModelProvider.Factory {
    public abstract ViewModel provideViewModel();
    public abstract Map<String, String> provideViewModelHeaders();
    private final Retrofit retrofit;
    private final TConnectModel tConnectModel;
    private final CompositeDisposable compositeDisposable;

    public BaseFactory(TConnectModel tConnectModel,CompositeDisposable compositeDisposable){
        this.tConnectModel = tConnectModel;
        this.compositeDisposable = compositeDisposable;
        this.retrofit = RetrofitRequest.getRetrofitInstance(tConnectModel);
    }
    @Override
    public  <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored and the cast is unchecked, so the caller must ask for the class
        // the subclass really builds; a mismatch fails at the caller's assignment with
        // ClassCastException.
        return (T) provideViewModel();
    }
    public Retrofit getRetrofit() {
        return retrofit;
    }
    public TConnectModel gettConnectModel() {
        return tConnectModel;
    }
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
}
