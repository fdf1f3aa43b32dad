/*
 * Builds the history-list ViewModel the same way as the detail factory. Service-info and
 * vehicle-info request services from the shared Retrofit are combined with a Vin header map into a
 * history repository. That repository goes to the ViewModel together with the connection model and
 * the shared disposables.
 */
package com.landalix.service.info.presentation.view_model.factory;

import android.util.ArrayMap;

import androidx.lifecycle.ViewModel;

import com.landalix.service.info.data.remote.ServiceInfoRequest;
import com.landalix.service.info.data.remote.VehicleInfoRequest;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.HistoryRepository;
import com.landalix.service.info.presentation.view_model.HistoryViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class HistoryFactory extends BaseFactory {
    public HistoryFactory(TConnectModel tConnectModel,CompositeDisposable compositeDisposable){
        super(tConnectModel,compositeDisposable);
    }
    @Override
    public ViewModel provideViewModel() {
        ServiceInfoRequest serviceInfoRequest = getRetrofit().create(ServiceInfoRequest.class);
        VehicleInfoRequest vehicleInfoRequest = getRetrofit().create(VehicleInfoRequest.class);
        HistoryRepository historyRepository = new HistoryRepository(serviceInfoRequest, vehicleInfoRequest,this.provideViewModelHeaders());
        // Argument order here is connection model first, then disposables, which is the reverse of
        // HistoryDetailViewModel's constructor.
        return new HistoryViewModel(gettConnectModel(),getCompositeDisposable(),historyRepository);
    }

    @Override
    public Map<String, String> provideViewModelHeaders() {
        Map<String,String> headerMap = new ArrayMap<>();
        headerMap.put("Vin", gettConnectModel().getVin());
        return headerMap;
    }
}
