/*
 * Builds the PDF ViewModel from a repository that wraps only the service-info request service
 * created from the shared Retrofit. The connection model and the shared disposable container go
 * with it.
 */
package com.landalix.service.info.presentation.view_model.factory;

import android.util.ArrayMap;

import androidx.lifecycle.ViewModel;

import com.landalix.service.info.data.remote.ServiceInfoRequest;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.data.repository.PDFRepository;
import com.landalix.service.info.presentation.view_model.PDFViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class PDFFactory extends BaseFactory {
    public PDFFactory(TConnectModel tConnectModel, CompositeDisposable compositeDisposables) {
        super(tConnectModel,compositeDisposables);
    }
    @Override
    public ViewModel provideViewModel() {
        ServiceInfoRequest serviceInfoRequest = getRetrofit().create(ServiceInfoRequest.class);
        // Unlike the other factories, no vehicle-info request service is created here.
        PDFRepository pdfRepository = new PDFRepository(serviceInfoRequest);
        return new PDFViewModel(gettConnectModel(),getCompositeDisposable(), pdfRepository);
    }

    @Override
    public Map<String, String> provideViewModelHeaders() {
        Map<String,String> headerMap = new ArrayMap<>();
        headerMap.put("Vin", gettConnectModel().getVin());
        // Same Vin-only header map as the sibling factories, rebuilt on every call.
        return headerMap;
    }
}
