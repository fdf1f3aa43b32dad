/*
 * Gson body that carries an unbind type and an unbind detail as plain strings. It also implements
 * Serializable; both fields are Strings, so the whole object serializes with no extra handling.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnbindParam implements Serializable {
    @SerializedName("unbindType")
    private String unbindType;

    @SerializedName("unbindDetail")
    private String unbindDetail;

    /**
     * Both values are stored as given, with no validation; nulls are left out of the JSON by
     * Gson's default settings.
     */
    public UnbindParam(String unbindType, String unbindDetail) {
        this.unbindType = unbindType;
        this.unbindDetail = unbindDetail;
    }

    public String getUnbindType() {
        return unbindType;
    }

    public void setUnbindType(String unbindType) {
        this.unbindType = unbindType;
    }

    public String getUnbindDetail() {
        return unbindDetail;
    }

    public void setUnbindDetail(String unbindDetail) {
        this.unbindDetail = unbindDetail;
    }
}
