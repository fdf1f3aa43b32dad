/*
 * A single lazily created object holding the Nostra URL, token and vin that other code sets and
 * reads, plus a device id fetched from ModulesController. The first getInstance captures the
 * context from Contextor, so that context should be set before then.
 */
package th.co.fenrano.findmycar.util;

import android.content.Context;

import th.co.fenrano.findmycar.manager.Contextor;
import th.co.mm.ModulesController;

public class GlobalUtils {

    private String nostraUrl;
    private String nostraToken;
    private String mVin;
    private String deviceId;

    private static GlobalUtils instance ;
    private Context mContext;

    public static GlobalUtils getInstance() {
        if ( instance == null ) {
            instance = new GlobalUtils();
        }
        return( instance );
    }

    public String getDeviceId() {
        // Cached after the first non-null result; a null result is requested again on the next
        // call.
        if (deviceId == null){
            deviceId = ModulesController.getDeviceId();
        }
        return deviceId;
    }

    private GlobalUtils() {
        mContext = Contextor.getInstance().getContext();
    }

    public String getNostraUrl() {
        return nostraUrl;
    }

    public void setNostraUrl(String nostraUrl) {
        this.nostraUrl = nostraUrl;
    }

    public String getNostraToken() {
        return nostraToken;
    }

    public void setNostraToken(String nostraToken) {
        this.nostraToken = nostraToken;
    }

    public String getmVin() {
        return mVin;
    }

    public void setmVin(String mVin) {
        this.mVin = mVin;
    }
}
