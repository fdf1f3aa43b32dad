/*
 * Holds the Retrofit request for the unbind reason list and publishes the fetch progress and
 * result as LiveData. setValue must be called before fetchReasonUnbindList, because it builds the
 * request and supplies the CompositeDisposable that the subscription is added to. The activity
 * owns that disposable and disposes it in onDestroy. A fetch posts LOADING, then either SUCCESS
 * followed by the list, or ERROR carrying the HTTP status code.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.UnbindReasonRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.UnbindType;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;

import retrofit2.HttpException;

public class UnbindReasonViewModel extends ViewModel {
  private static final String TAG = UnbindReasonViewModel.class.getCanonicalName();

  private UnbindReasonRequest request;
  private CompositeDisposable compositeDisposable;
  private TConnectModel tConnectModel;
  private VehicleInfo vehicleInfo;

  private MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();
  private MutableLiveData<Boolean> messageRequiredMutable = new MutableLiveData<>();
  private MutableLiveData<List<UnbindType>> reasonUnbindMutable = new MutableLiveData<>();

  /**
   * Called on each activity onCreate. It replaces the request and disposable, so a later fetch
   * uses the newest ones.
   */
  public void setValue(TConnectModel tConnectModel, VehicleInfo vehicleInfo, CompositeDisposable compositeDisposable) {
    this.tConnectModel = tConnectModel;
    this.compositeDisposable = compositeDisposable;
    this.request = RetrofitRequest.getRetrofitInstance(tConnectModel).create(UnbindReasonRequest.class);
    this.vehicleInfo = vehicleInfo;
  }

  public void fetchReasonUnbindList() {
    // postValue can be called from any thread. Observers get the value on a later main-thread
    // pass.
    networkStatusMutable.postValue(NetworkState.LOADING);
    // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
    // delivers the results back on it.
    compositeDisposable.add(request.getReasonUnbindList()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<List<UnbindType>>() {
        @Override
        public void accept(List<UnbindType> unbindTypes) {
          // SUCCESS is posted before the list, so the progress dialog is hidden by the time the
          // list arrives.
          networkStatusMutable.postValue(NetworkState.SUCCESS);
          reasonUnbindMutable.postValue(unbindTypes);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
          // ERROR is one static value, so setCode changes it for every observer. A failure that is
          // not an HttpException clears the code to 0.
          NetworkState error = NetworkState.ERROR;
          error.setCode(throwable instanceof HttpException ? ((HttpException) throwable).code() : 0);
          networkStatusMutable.postValue(error);
        }
      }));
  }

  /**
   * Returns the mutable instance itself, so callers can observe it and could also post to it.
   */
  public MutableLiveData<NetworkState> getNetworkStatus() {
    return networkStatusMutable;
  }

  public MutableLiveData<List<UnbindType>> getReasonUnbind() {
    return reasonUnbindMutable;
  }
}
