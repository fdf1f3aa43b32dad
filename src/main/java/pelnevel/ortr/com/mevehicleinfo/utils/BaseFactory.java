/*
 * Base for ViewModel factories that builds a Retrofit client from the TConnectModel once per
 * factory. It shares that client, the model and a CompositeDisposable with subclasses, which
 * supply the ViewModel and its request headers.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;

import retrofit2.Retrofit;

public abstract class BaseFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and casts whatever provideViewModel returns, so the subclass must
        // return an instance of the requested class.
        return (T) provideViewModel();
    }

    private final TConnectModel tConnectModel;
    private final Retrofit retrofit;
    private final CompositeDisposable compositeDisposable;

    public BaseFactory(TConnectModel tConnectModel, CompositeDisposable compositeDisposable) {
        this.tConnectModel = tConnectModel;
        this.compositeDisposable = compositeDisposable;
        retrofit = RetrofitRequest.getRetrofitInstance(tConnectModel);
    }

    abstract public ViewModel provideViewModel();

    abstract public Map<String, String> provideViewModelHeaders();

    public Retrofit getRetrofit() {
        return this.retrofit;
    }

    public TConnectModel gettConnectModel() {
        return tConnectModel;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
}
