package th.co.fenrano.findmycar.dao;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import th.co.fenrano.findmycar.util.LocaleUtils;

/**
 * Gson model of a place with a name, address, phone number, dealer and branch codes, opening times
 * in two languages, and a position. Latitude and longitude arrive as strings, so callers must
 * parse them before building map coordinates.
 */
public class OOIDao {

    @SerializedName("branchcode")
    private
    String branchcode;

    @SerializedName("address")
    private
    String address;

    @SerializedName("name")
    private
    String name;

    @SerializedName("ooiid")
    private
    String ooiid;

    @SerializedName("latitude")
    private
    String latitude;

    @SerializedName("longitude")
    private
    String longitude;

    @SerializedName("dealercode")
    private
    String dealercode;

    @SerializedName("time")
    private
    String time;

    @SerializedName("time_en")
    private
    String time_en;

    @SerializedName("telephone")
    private
    String telephone;


    public String getOoiid() {
        return ooiid;
    }

    public String getDealercode() {
        return dealercode;
    }

    public String getBranchcode() {
        return branchcode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return latitude;
    }

    public String getLon() {
        return longitude;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTimeTH() {
        return time;
    }

    /**
     * Returns the Thai time only when the locale code is exactly "th", compared with case; any
     * other code, such as "en", gets time_en, which may be null if the JSON omitted it.
     */
    public String getTime(Context context) {
        if (LocaleUtils.getInstance(context).getLocalCode().contentEquals("th")) {
            return time;
        } else {
            return time_en;
        }
    }

    public String getTimeEN() {
        return time_en;
    }
}
