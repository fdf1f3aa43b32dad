/*
 * Fetches maintenance items, service history and vehicle data through two request interfaces,
 * attaching the header map given at construction to every call. The plain methods return the
 * request Observable unchanged. The two combine methods zip a history source with the maintenance
 * list so a caller receives both in one result object. Each call builds new Observables, and
 * nothing is cached here.
 */
package com.landalix.service.info.data.repository;

import com.landalix.service.info.data.remote.ServiceInfoRequest;
import com.landalix.service.info.data.remote.VehicleInfoRequest;
import com.landalix.service.info.data.remote.payload.request.CreateServiceInfoParams;
import com.landalix.service.info.data.remote.payload.request.DeleteServiceInfoParam;
import com.landalix.service.info.data.remote.payload.response.HistoryDetailResult;
import com.landalix.service.info.data.remote.payload.response.HistoryResult;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;
import com.landalix.service.info.data.remote.payload.response.ServiceHistory;
import com.landalix.service.info.data.remote.payload.response.VehicleInfo;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class HistoryRepository {

    private final ServiceInfoRequest serviceInfoRequest;
    private final VehicleInfoRequest vehicleInfoRequest;
    /**
     * Passed to every request; the map is stored by reference, so changes its owner makes after
     * construction show up in later calls.
     */
    private final Map<String, String> headers;

    public HistoryRepository(ServiceInfoRequest serviceInfoRequest, VehicleInfoRequest vehicleInfoRequest, Map<String, String> headers) {
        this.serviceInfoRequest = serviceInfoRequest;
        this.vehicleInfoRequest = vehicleInfoRequest;
        this.headers = headers;
    }

    public Observable<List<MaintenanceItem>> getMaintenanceList() {
        return serviceInfoRequest.getMaintenanceList(headers);
    }

    public Observable<List<ServiceHistory>> getServiceHistoryList() {
        return serviceInfoRequest.getServiceHistoryList(headers);
    }

    /**
     * zip waits for one item from each source and pairs them in order; if either source fails, the
     * result fails with that error and emits nothing. The lambda receives history first, but
     * HistoryResult takes the maintenance list first, so the constructor arguments must stay in
     * the order written.
     */
    public Observable<HistoryResult> combineServiceMaintenanceList() {
        Observable<List<MaintenanceItem>> maintenanceListObservable = getMaintenanceList();
        Observable<List<ServiceHistory>> serviceHistoryObservable = getServiceHistoryList();
        return Observable.zip(serviceHistoryObservable, maintenanceListObservable, new BiFunction<List<ServiceHistory>, List<MaintenanceItem>, HistoryResult>() {
            @Override
            public HistoryResult apply(List<ServiceHistory> historyList, List<MaintenanceItem> maintenanceList) throws Exception {
                return new HistoryResult(maintenanceList, historyList);
            }
        });
    }

    public Observable<Response<Void>> createServiceInfo(CreateServiceInfoParams params) {
        return serviceInfoRequest.createServiceInfo(headers, params);
    }

    public Observable<Response<Void>> updateServiceInfo(CreateServiceInfoParams params) {
        return serviceInfoRequest.updateServiceInfo(headers, params);
    }

    public Observable<Response<Void>> deleteServiceInfo(DeleteServiceInfoParam params) {
        return serviceInfoRequest.deleteServiceInfo(headers, params);
    }

    /**
     * Pairs one history entry with the maintenance list in the same way as
     * combineServiceMaintenanceList. patientId, vin and booking are passed unchanged to the detail
     * request, and the two lists are again swapped when building HistoryDetailResult.
     */
    public Observable<HistoryDetailResult> combineHistoryDetailMaintenanceList(String patientId, String vin, String booking) {
        Observable<List<MaintenanceItem>> maintenanceListObservable = getMaintenanceList();
        Observable<ServiceHistory> historyObservable = getServiceHistory(patientId, vin, booking);
        return Observable.zip(historyObservable, maintenanceListObservable, (history, maintenanceList) ->
                new HistoryDetailResult(maintenanceList, history)
        );
    }

    private Observable<ServiceHistory> getServiceHistory(String patientId, String vin, String booking) {
        return serviceInfoRequest.getServiceHistoryDetail(headers, patientId, vin, booking);
    }

    public Observable<VehicleInfo> getVehicleInfo() {
        return vehicleInfoRequest.getVehicle(headers);
    }
}
