/*
 * Gathers the data for a service information view: vehicle details, the current service and a list
 * of recommended services, each fetched through a request interface with the header map given at
 * construction. getServiceInfoResult zips all three into one ServiceInfoResult, and
 * getServiceInfoWithoutVehicle zips only the last two. With zip, the combined result fails as soon
 * as any one source fails.
 */
package com.landalix.service.info.data.repository;

import com.landalix.service.info.data.remote.ServiceInfoRequest;
import com.landalix.service.info.data.remote.VehicleInfoRequest;
import com.landalix.service.info.data.remote.payload.response.CurrentService;
import com.landalix.service.info.data.remote.payload.response.CurrentServiceResult;
import com.landalix.service.info.data.remote.payload.response.RecommendedService;
import com.landalix.service.info.data.remote.payload.response.ResponseResult;
import com.landalix.service.info.data.remote.payload.response.ServiceInfoResult;
import com.landalix.service.info.data.remote.payload.response.VehicleInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.List;
import java.util.Map;

public class ServiceInfoRepository {

    private final ServiceInfoRequest serviceInfoRequest;
    private final VehicleInfoRequest vehicleInfoRequest;
    private final Map<String, String> headers;

    public ServiceInfoRepository(ServiceInfoRequest serviceInfoRequest, VehicleInfoRequest vehicleInfoRequest, Map<String, String> headers) {
        this.serviceInfoRequest = serviceInfoRequest;
        this.vehicleInfoRequest = vehicleInfoRequest;
        this.headers = headers;
    }

    public Observable<VehicleInfo> getVehicleInfo() {
        return vehicleInfoRequest.getVehicle(headers);
    }

    /**
     * Unwraps the response with getData() and wraps the value in a ResponseResult, so callers get
     * the current service without the outer response type.
     */
    public Observable<ResponseResult<CurrentService>> getCurrentService() {
        return serviceInfoRequest.getCurrentService(headers)
                .map(new Function<CurrentServiceResult, ResponseResult<CurrentService>>() {
                    @Override
                    public ResponseResult<CurrentService> apply(CurrentServiceResult serviceResult) throws Exception {
                        return new ResponseResult<CurrentService>(serviceResult.getData());
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ResponseResult<CurrentService>>>() {
                    @Override
                    public ObservableSource<? extends ResponseResult<CurrentService>> apply(Throwable throwable) throws Exception {
                        return Observable.error(throwable);
                    }
                });
    }

    public Observable<List<RecommendedService>> getRecommendHistory() {
        return serviceInfoRequest.getRecommendedListList(headers);
    }

    /**
     * Emits one ServiceInfoResult after each of the three sources has emitted an item; each source
     * is subscribed when the result is subscribed.
     */
    public Observable<ServiceInfoResult> getServiceInfoResult() {
        return Observable.zip(getVehicleInfo(), getCurrentService(), getRecommendHistory(), new Function3<VehicleInfo, ResponseResult<CurrentService>, List<RecommendedService>, ServiceInfoResult>() {
            @Override
            public ServiceInfoResult apply(VehicleInfo vehicleInfo, ResponseResult<CurrentService> currentService, List<RecommendedService> recommendedList) throws Exception {
                return new ServiceInfoResult(vehicleInfo, currentService, recommendedList);
            }
        });
    }

    /**
     * Skips the vehicle request entirely and builds the result with the two-argument constructor,
     * so no vehicle data is included.
     */
    public Observable<ServiceInfoResult> getServiceInfoWithoutVehicle() {
        return Observable.zip(getCurrentService(), getRecommendHistory(), new BiFunction<ResponseResult<CurrentService>, List<RecommendedService>, ServiceInfoResult>() {
            @Override
            public ServiceInfoResult apply(ResponseResult<CurrentService> currentService, List<RecommendedService> recommendedList) throws Exception {
                return new ServiceInfoResult(currentService, recommendedList);
            }
        });
    }
}
