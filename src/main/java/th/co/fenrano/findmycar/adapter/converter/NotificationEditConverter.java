/*
 * Turns notification history items into edit-list params, one for one and in the same order, so an
 * empty list gives an empty list.
 */
package th.co.fenrano.findmycar.adapter.converter;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.findmycar.adapter.view.param.NotificationEditParam;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;

public class NotificationEditConverter {

    public static List<NotificationEditParam> createNotificationEdit(List<HistoryItem> notificationList) { /* แปลงข้อมูลจาก HistoryItem.java ของ Notification */
        List<NotificationEditParam> returnList = new ArrayList<>();

        for (HistoryItem item : notificationList) {
            returnList.add(createNotificationEdit(item));
        }

        return returnList;
    }

    /**
     * The notification id becomes the param's id, the body key and args become the content key and
     * args, and the timestamp becomes the date.
     */
    private static NotificationEditParam createNotificationEdit(HistoryItem item) {
        NotificationEditParam param = new NotificationEditParam(item.getNotiId());
        param.setTitleKey(item.getTitleKey());
        param.setTitleArgs(item.getTitleArgs());
        param.setContentKey(item.getBodyKey());
        param.setContentArgs(item.getBodyArgs());
        param.setDate(item.getTimestamp());
        return param;
    }
}
