/*
 * Pairs the maintenance list with a single history entry so both travel as one result; references
 * are kept as given, and getServiceHistory returns the entry.
 */
package com.landalix.service.info.data.remote.payload.response;

import java.util.List;

/**
 * The maintenance master list together with one service history entry.
 */
public class HistoryDetailResult {

    private final List<MaintenanceItem> maintenanceItems;
    private final ServiceHistory serviceHistory;

    public HistoryDetailResult(List<MaintenanceItem> maintenanceItems, ServiceHistory serviceHistory) {
        this.maintenanceItems = maintenanceItems;
        this.serviceHistory = serviceHistory;
    }

    public ServiceHistory getServiceHistory() {
        return serviceHistory;
    }
}
