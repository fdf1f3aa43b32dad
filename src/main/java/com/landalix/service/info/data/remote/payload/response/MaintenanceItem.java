/*
 * A maintenance operation, made of a code and a description and parsed by Gson. Its getters
 * replace a null or empty value with TextUtil's empty symbol. isChecked holds local selection
 * state that the server JSON does not set.
 */
package com.landalix.service.info.data.remote.payload.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landalix.service.info.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class MaintenanceItem implements Serializable {

    @SerializedName("operationCode")
    private String operationCode;

    @SerializedName("description")
    private String description;

    @Expose
    private boolean isChecked = false;

    public String getOperationCode() {
        return TextUtil.showEmptySymbolIfNullOrEmpty(operationCode);
    }

    /**
     * Resolves a display title. An empty code gives "-". The code "OTH" gives the raw description,
     * which may be null. Any other code takes the description of the first list item with the same
     * code, falling back to this item's own description. For example, code "A1" with a list entry
     * ("A1", "Oil change") returns "Oil change". The list must not be null.
     */
    public String getOperationCodeTitle(ArrayList<MaintenanceItem> maintenanceList) {
        if (TextUtil.isNullOrEmpty(operationCode)) {
            return "-";
        }
        if (isOther()) {
            return description;
        }
        for (MaintenanceItem maintenanceItem : maintenanceList) {
            if (maintenanceItem.getOperationCode().equals(operationCode)) {
                return maintenanceItem.getDescription();
            }
        }
        return getDescription();
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public Boolean isOther() {
        return this.operationCode != null && this.operationCode.equals("OTH");
    }

    public String getDescription() {
        return TextUtil.showEmptySymbolIfNullOrEmpty(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
