/*
 * Runs the network calls for the policy screen and publishes their outcome through LiveData that
 * the activity observes. initValue must be called first: it stores the activity-owned
 * CompositeDisposable, builds the API from the model and puts the vehicle's VIN into a header map.
 * fetchTCFRTerms and acceptPolicy subscribe on the io scheduler and deliver on the main thread.
 * They report through separate streams for network state, terms content and the accept result, and
 * each subscription goes into the shared disposable, so the activity's onDestroy cancels it.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_consent;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.config.RetrofitRequest;
import pelnevel.ortr.com.mevehicleinfo.data.api.request.CampaignApiRequest;
import pelnevel.ortr.com.mevehicleinfo.data.model.Campaign;
import pelnevel.ortr.com.mevehicleinfo.data.model.ResourceSupport;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CustomerStatusParam;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;

import retrofit2.HttpException;

public class ProgramPolicyViewModel extends ViewModel {

    private CompositeDisposable compositeDisposable;
    /**
     * Holds only the "Vin" header, which is sent with the accept request.
     */
    private HashMap<String, String> headers;
    private final MutableLiveData<NetworkState> networkStatusMutable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resultSetStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingSetStatus = new MutableLiveData<>();
    private final MutableLiveData<ResourceSupport> tcfrTermsMutable = new MutableLiveData<>();

    private CampaignApiRequest request;
    private Campaign campaign;

    public ProgramPolicyViewModel(){}

    /**
     * The request and headers stay null until this runs, and vehicleInfo must be non-null because
     * its VIN is read here.
     */
    public void initValue(TConnectModel TConnectModel, VehicleInfo vehicleInfo, Campaign campaign, CompositeDisposable compositeDisposable){
        this.compositeDisposable = compositeDisposable;
        this.campaign = campaign;
        this.request = RetrofitRequest.getRetrofitInstance(TConnectModel).create(CampaignApiRequest.class);
        this.headers = new HashMap<>();
        this.headers.put("Vin", vehicleInfo.getVin());
    }

    public void fetchTCFRTerms(Context context){
        // When the device is offline, NO_INTERNET is set and no request is made.
        if(NetworkState.isNetworkAvailable(context)){
            // LOADING is posted before subscribing so the activity shows its inline spinner.
            networkStatusMutable.postValue(NetworkState.LOADING);

            compositeDisposable.add(request.getTCFRTerms()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        // SUCCESS is posted before the data, so the spinner hides as the HTML
                        // loads.
                        networkStatusMutable.postValue(NetworkState.SUCCESS);
                        tcfrTermsMutable.postValue(data);
                    },
                    e -> {
                        // ERROR is one shared object. The code is set on every failure, so a
                        // non-HTTP error clears whatever code the last HTTP error left.
                        NetworkState errorState = NetworkState.ERROR;
                        if(e instanceof HttpException){
                            errorState.setCode(((HttpException)e).code());
                        } else {
                            errorState.setCode(0);
                        }
                        // setValue works here because observeOn moved this callback to the main
                        // thread.
                        networkStatusMutable.setValue(errorState);
                    }));

        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }

    public LiveData<Boolean> getResultSetStatus() {
        return resultSetStatus;
    }

    public LiveData<ResourceSupport> getTCFRTerms() {
        return tcfrTermsMutable;
    }

    public LiveData<NetworkState> getNetworkStatusMutable()
    {
        return networkStatusMutable;
    }

    public void acceptPolicy(Context context, Campaign campaign){
        if(NetworkState.isNetworkAvailable(context)){
            networkStatusMutable.postValue(NetworkState.LOADING_PROGRESS);
            // Sends the campaign code with true to mark the policy as accepted.
            CustomerStatusParam params = new CustomerStatusParam(campaign.getCode(), true);

            compositeDisposable.add(request.setStatus(headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Only success writes here; a failure goes to the network state instead, so
                    // the observer never receives false.
                    resultSetStatus.postValue(true);
                },
                e -> {
                    // This is the same shared ERROR object as in fetchTCFRTerms, and its code is
                    // overwritten on each failure.
                    NetworkState errorState = NetworkState.ERROR;
                    if(e instanceof HttpException){
                        errorState.setCode(((HttpException)e).code());
                    } else {
                        errorState.setCode(0);
                    }
                    networkStatusMutable.setValue(errorState);
                }));
        }else {
            networkStatusMutable.setValue(NetworkState.NO_INTERNET);
        }
    }
}
