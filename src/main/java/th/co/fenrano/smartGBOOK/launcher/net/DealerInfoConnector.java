package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.util.Constants;

/**
 * The unread counts of the dealer's and the operator's notices, kept in the app's preferences per
 * kind of notice (REG_TYP "0" operator, "1" dealer system, "2" telematics).
 */
public class DealerInfoConnector {
    private static final DealerInfoConnector sInstance = new DealerInfoConnector();

    /** Unread counts per kind of notice. */
    public static class DealerInfoUnreadCount {
        public List<Unread> unreadList = new ArrayList<>();

        /** One kind's unread count. */
        public static class Unread {
            public String regType;
            public int count;
        }
    }

    private DealerInfoConnector() {
    }

    public static DealerInfoConnector getInstance() {
        return sInstance;
    }

    public void writeDealerInfoUnreadCountPreference(DealerInfoUnreadCount unreadCount, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFERENCES_TAG_APP, Context.MODE_PRIVATE).edit();
        for (DealerInfoUnreadCount.Unread unread : unreadCount.unreadList) {
            if ("0".equals(unread.regType)) {
                editor.putInt(Constants.PREFERENCES_DEALER_INFO_UNREAD_COUNT_OPS, unread.count);
            } else if ("1".equals(unread.regType)) {
                editor.putInt(Constants.PREFERENCES_DEALER_INFO_UNREAD_COUNT_DMS, unread.count);
            } else if ("2".equals(unread.regType)) {
                editor.putInt(Constants.PREFERENCES_DEALER_INFO_UNREAD_COUNT_TSP, unread.count);
            }
        }
        editor.commit();
    }
}
