/*
 * Carries a tapped history row's item from the adapter to the activity.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_service_history;

import pelnevel.ortr.com.mevehicleinfo.data.model.HistoryItem;

public interface TCFRServiceHistoryListener {
    void onClick(HistoryItem historyItem);
}
