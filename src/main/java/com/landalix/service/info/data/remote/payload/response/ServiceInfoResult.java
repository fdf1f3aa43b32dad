/*
 * Bundles the pieces of a service-info response: vehicle details, the current-service result
 * wrapped in ResponseResult, and a list of recommended services. Callers assemble it through one
 * of the two constructors and read it back through getters only. The current-service result and
 * the recommendation list are final and set once.
 */
package com.landalix.service.info.data.remote.payload.response;

import java.util.List;

public class ServiceInfoResult {
    private VehicleInfo vehicleInfo;
    private final ResponseResult<CurrentService> currentServiceResult;

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    public ResponseResult<CurrentService> getCurrentServiceResult() {
        return currentServiceResult;
    }

    public List<RecommendedService> getRecommendedServiceList() {
        return recommendedServiceList;
    }

    private final List<RecommendedService> recommendedServiceList;

    public ServiceInfoResult(VehicleInfo vehicleInfo, ResponseResult<CurrentService> currentServiceResult, List<RecommendedService> recommendedServiceList) {
        this.vehicleInfo = vehicleInfo;
        this.currentServiceResult = currentServiceResult;
        this.recommendedServiceList = recommendedServiceList;
    }

    /**
     * Leaves vehicleInfo null, so getVehicleInfo on an instance built this way returns null.
     */
    public ServiceInfoResult(ResponseResult<CurrentService> currentServiceResult, List<RecommendedService> recommendedServiceList) {
        this.currentServiceResult = currentServiceResult;
        this.recommendedServiceList = recommendedServiceList;
    }



}
