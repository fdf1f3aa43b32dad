/*
 * Pairs the maintenance master list with all history entries so both arrive as one value; the
 * lists are stored as given, not copied, so later changes to them show through the getters.
 */
package com.landalix.service.info.data.remote.payload.response;

import java.util.List;

/**
 * The maintenance master list together with the vehicle's service history.
 */
public class HistoryResult {

    private final List<MaintenanceItem> maintenanceItems;
    private final List<ServiceHistory> serviceHistories;

    public HistoryResult(List<MaintenanceItem> maintenanceItems, List<ServiceHistory> serviceHistories) {
        this.maintenanceItems = maintenanceItems;
        this.serviceHistories = serviceHistories;
    }

    public List<MaintenanceItem> getMaintenanceItems() {
        return maintenanceItems;
    }

    public List<ServiceHistory> getServiceHistories() {
        return serviceHistories;
    }
}
