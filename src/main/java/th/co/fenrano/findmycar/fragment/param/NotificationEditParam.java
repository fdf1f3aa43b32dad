/*
 * Holds a list of notification-edit rows and a load flag that starts as true. It also provides a
 * static helper that swaps the list behind a RecyclerView's NotificationEditAdapter and animates
 * only the rows that differ.
 */
package th.co.fenrano.findmycar.fragment.param;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import th.co.fenrano.findmycar.adapter.NotificationEditAdapter;
import th.co.fenrano.findmycar.adapter.diff.NotifcationEditDiffCallback;

public class NotificationEditParam {

    private List<th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam> list ;
    private boolean load = true;

    public List<th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam> getList() { return list; }

    public void setList(List<th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam> list) {
        this.list = list;
    }

    public boolean isLoad() { return load; }

    public void setLoad(boolean load) {
        this.load = load;
    }

    /**
     * The view must already have a NotificationEditAdapter attached, because the adapter is cast
     * directly. The old list is read before the swap so that DiffUtil can compare the old and new
     * lists.
     */
    public static void setListNotificationEdit(RecyclerView view, List<th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam> list) {
        NotificationEditAdapter adapter = (NotificationEditAdapter) view.getAdapter();
        List<th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam> oldList = adapter.getList();
        // The new list is installed before the updates are dispatched, so rows rebound by those
        // updates already read the new items.
        adapter.setList(list);
        DiffUtil.calculateDiff(new NotifcationEditDiffCallback(oldList, list)).dispatchUpdatesTo(adapter);
    }
}
