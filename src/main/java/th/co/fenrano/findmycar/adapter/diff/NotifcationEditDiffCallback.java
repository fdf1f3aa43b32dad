/*
 * Tells DiffUtil how two lists of NotificationEditParam differ. Items are the same entry when
 * their ids match, and their contents match only when date, title, content and delete flag are all
 * equal. A null list counts as empty.
 */
package th.co.fenrano.findmycar.adapter.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam;

public class NotifcationEditDiffCallback extends DiffUtil.Callback {

    private final List<NotificationEditParam> oldest;
    private final List<NotificationEditParam> newest;

    public NotifcationEditDiffCallback(List<NotificationEditParam> oldest, List<NotificationEditParam> newest) {
        this.oldest = oldest;
        this.newest = newest;
    }

    @Override
    public int getOldListSize() {
        return oldest == null ? 0 : oldest.size();
    }

    @Override
    public int getNewListSize() {
        return newest == null ? 0 : newest.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return getOldestItem(oldItemPosition).getId() == getNewestItem(newItemPosition).getId();
    }

    @Override /* ตรวจสอบ จำนวนตัวเเปลง NotificationEditParam ว่าตรงกันหรือไม่ และให้ไปเเสดงผลในหน้า UI ให้ถูกต้อง*/ 
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) { 
        NotificationEditParam old = getOldestItem(oldItemPosition);
        NotificationEditParam latest = getNewestItem(newItemPosition);
        // Keys and dates use equals, but the args are compared with == rather than equals. The
        // delete flag is part of the check: an item with the same id that goes from not deleted to
        // deleted is the same item with changed contents, so DiffUtil reports a change for just
        // that row.
        return old.getId() == latest.getId()
                && old.getDate().equals(latest.getDate())
                && old.getTitleKey().equals(latest.getTitleKey())
                && old.getTitleArgs() == latest.getTitleArgs()
                && old.getContentKey().equals(latest.getContentKey())
                && old.getContentArgs() == latest.getContentArgs()
                && old.isDelete() == latest.isDelete();
    }

    /* แสดงค่าตัวเเปลง NotificationEditParam ของข้อมูลเก่า */
    private NotificationEditParam getOldestItem(int oldItemPosition) {
        return oldest.get(oldItemPosition);
    }
    /* แสดงค่าตัวเเปลง NotificationEditParam ของข้อมูลใหม่*/
    private NotificationEditParam getNewestItem(int newItemPosition) {
        return newest.get(newItemPosition);
    }
}
