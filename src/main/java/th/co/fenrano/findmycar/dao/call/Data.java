/*
 * Nested payload of CallDao; Gson fills tel and type, leaving null any key the JSON omits.
 */
package th.co.fenrano.findmycar.dao.call;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("tel")
    private String tel;

    @SerializedName("type")
    private String type;

    public String getTel() {
        return tel;
    }

    public String getType() {
        return type;
    }
}
