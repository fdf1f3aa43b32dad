/*
 * Gson model holding the phone number read from the capitalized JSON key "Tel".
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class CallDataDao {

    @SerializedName("Tel")
    public
    String tel;

    public String getTel() {
        return tel;
    }
}
