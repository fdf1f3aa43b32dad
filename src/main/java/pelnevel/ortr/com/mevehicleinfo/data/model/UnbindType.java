/*
 * Describes one unbind reason option, with an id, a name and a detailFlag read by Gson. The user's
 * selection and typed detail are kept alongside. The three-argument constructor builds options in
 * code, leaving those local parts at their defaults.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnbindType implements Serializable {
    @SerializedName("id") private String id;
    @SerializedName("name") private String name;
    @SerializedName("detailFlag") private boolean detailFlag;

    //local data
    private String unbindDetail = "";
    /**
     * Starts unselected for every new option, whichever constructor is used.
     */
    private boolean isSelected = false;

    public UnbindType() {}

    public UnbindType(String id, String name, boolean detailFlag) {
        this.id = id;
        this.name = name;
        this.detailFlag = detailFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDetailFlag() {
        return detailFlag;
    }

    public void setDetailFlag(boolean detailFlag) {
        this.detailFlag = detailFlag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts as "" and turns a null set back into "", so callers never receive null detail text.
     */
    public String getUnbindDetail() {
        return unbindDetail == null ? "" : unbindDetail;
    }

    public void setUnbindDetail(String unbindDetail) {
        this.unbindDetail = unbindDetail;
    }
}
