package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model with a VIN, a phone number and two counters. svtStatus is exposed through getStatus,
 * and both int fields become 0 when their keys are absent.
 */
public class SvtDataDao {

    @SerializedName("svtStatus")
    private
    int svtStatus;

    @SerializedName("vin")
    private
    String vin;

    @SerializedName("tel")
    private
    String tel;

    @SerializedName("remainingCount")
    private
    int remainingCount;


    public String getVin() {
        return vin;
    }

    public int getStatus() {
        return svtStatus;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public String getTel() {
        return tel;
    }
}
