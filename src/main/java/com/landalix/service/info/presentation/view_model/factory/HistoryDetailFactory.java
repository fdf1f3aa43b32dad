/*
 * Builds the history-detail ViewModel. provideViewModel creates service-info and vehicle-info
 * request services from the shared Retrofit. It combines them with a Vin header map into a history
 * repository. That repository goes to the ViewModel with the shared disposable container and the
 * connection model.
 */
package com.landalix.service.info.presentation.view_model.factory;

import android.util.ArrayMap;

import androidx.lifecycle.ViewModel;

import com.landalix.service.info.data.remote.ServiceInfoRequest;
import com.landalix.service.info.data.remote.VehicleInfoRequest;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.HistoryRepository;
import com.landalix.service.info.presentation.view_model.HistoryDetailViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class HistoryDetailFactory extends BaseFactory {

    public HistoryDetailFactory(TConnectModel tConnectModel,CompositeDisposable compositeDisposable) {
        super(tConnectModel,compositeDisposable);
    }
    @Override
    public ViewModel provideViewModel() {
        ServiceInfoRequest serviceInfoRequest = getRetrofit().create(ServiceInfoRequest.class);
        VehicleInfoRequest vehicleInfoRequest = getRetrofit().create(VehicleInfoRequest.class);
        // The headers are built here, so the Vin is read from the connection model at the moment
        // each ViewModel is created, not when the factory is constructed.
        HistoryRepository historyRepository = new HistoryRepository(serviceInfoRequest,vehicleInfoRequest,this.provideViewModelHeaders());
        return new HistoryDetailViewModel(this.getCompositeDisposable(),gettConnectModel(), historyRepository);
    }

    @Override
    public Map<String, String> provideViewModelHeaders() {
        Map<String,String> headerMap = new ArrayMap<>();
        headerMap.put("Vin", gettConnectModel().getVin());
        return headerMap;
    }
}
