package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that sets the customer's acceptance of a program or campaign.
 */
public class CustomerStatusParam {
    @SerializedName("code")
    private String code;

    @SerializedName("customerStatus")
    private boolean customerStatus;

    public CustomerStatusParam(String code, boolean customerStatus) {
        this.code = code;
        this.customerStatus = customerStatus;
    }
}
