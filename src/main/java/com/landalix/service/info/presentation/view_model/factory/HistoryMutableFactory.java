/*
 * Builds the ViewModel for creating service history. It makes service-info and vehicle-info
 * request services from the shared Retrofit and wraps them with a Vin header map in a history
 * repository. It passes that repository, the connection model, the shared disposables and the
 * caller's listener into the ViewModel.
 */
package com.landalix.service.info.presentation.view_model.factory;

import android.util.ArrayMap;

import androidx.lifecycle.ViewModel;

import com.landalix.service.info.data.remote.ServiceInfoRequest;
import com.landalix.service.info.data.remote.VehicleInfoRequest;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.HistoryRepository;
import com.landalix.service.info.presentation.ui.listener.CreateServiceHistoryListener;
import com.landalix.service.info.presentation.view_model.HistoryMutableViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class HistoryMutableFactory extends BaseFactory {
    /**
     * Supplied by the caller and passed unchanged into every ViewModel built here; the factory
     * itself never calls it.
     */
    private final CreateServiceHistoryListener serviceHistoryListener;

    public HistoryMutableFactory(TConnectModel tConnectModel, CompositeDisposable compositeDisposable, CreateServiceHistoryListener serviceHistoryListener) {
        super(tConnectModel,compositeDisposable);
        this.serviceHistoryListener = serviceHistoryListener;

    }

    @Override
    public ViewModel provideViewModel() {
        ServiceInfoRequest serviceInfoRequest = getRetrofit().create(ServiceInfoRequest.class);
        VehicleInfoRequest vehicleInfoRequest = getRetrofit().create(VehicleInfoRequest.class);
        // Header map is rebuilt per call, so each repository sees the Vin current at creation
        // time.
        HistoryRepository historyRepository = new HistoryRepository(serviceInfoRequest, vehicleInfoRequest,this.provideViewModelHeaders());
        return new HistoryMutableViewModel(gettConnectModel(), getCompositeDisposable(),serviceHistoryListener, historyRepository);
    }

    @Override
    public Map<String, String> provideViewModelHeaders() {
        Map<String,String> headerMap = new ArrayMap<>();
        headerMap.put("Vin", gettConnectModel().getVin());
        return headerMap;
    }
}
