/*
 * One page of notification history, filled by Gson: the items plus a flag telling whether more
 * remain.
 */
package th.co.fenrano.findmycar.dao.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("hasMore")
    private boolean hasMore;

    @SerializedName("history")
    private List<HistoryItem> history;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<HistoryItem> getHistory() {
        return history;
    }
}
