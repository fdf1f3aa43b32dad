/*
 * Builds the current-service ViewModel. Each provideViewModel call creates vehicle-info and
 * service-info request services from the shared Retrofit. It wraps them in a repository with a
 * header map that carries the vehicle's Vin. It then hands that repository, the shared
 * disposables, the connection model and the job id to the ViewModel.
 */
package com.landalix.service.info.presentation.view_model.factory;

import android.util.ArrayMap;

import androidx.lifecycle.ViewModel;

import com.landalix.service.info.data.remote.ServiceInfoRequest;
import com.landalix.service.info.data.remote.VehicleInfoRequest;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.ServiceInfoRepository;
import com.landalix.service.info.presentation.view_model.CurrentServiceViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class CurrentServiceFactory extends BaseFactory {
    /**
     * Stored as given and passed unchanged into each ViewModel this factory builds.
     */
    private final String jobId;

    public CurrentServiceFactory(TConnectModel tConnectModel, String jobId,CompositeDisposable compositeDisposable){
        super(tConnectModel,compositeDisposable);
        this.jobId = jobId;
    }
    @Override
    public ViewModel provideViewModel() {
        VehicleInfoRequest vehicleInfoRequest = getRetrofit().create(VehicleInfoRequest.class);
        ServiceInfoRequest serviceInfoRequest = getRetrofit().create(ServiceInfoRequest.class);
        ServiceInfoRepository serviceInfoRepository = new ServiceInfoRepository(serviceInfoRequest,vehicleInfoRequest,this.provideViewModelHeaders());

        return new CurrentServiceViewModel(this.getCompositeDisposable(),this.gettConnectModel(),serviceInfoRepository,jobId);
    }

    @Override
    public Map<String, String> provideViewModelHeaders() {
        // A new map on every call, so each repository gets its own header map and reads the Vin as
        // it stands at build time.
        Map<String,String> headerMap = new ArrayMap<>();
        headerMap.put("Vin", gettConnectModel().getVin());
        return headerMap;
    }
}
