/*
 * Gson-mapped pair of a campaign code and an enrolled flag; the flag is a boxed Boolean, so it
 * stays null when the JSON has no "enrolled" key.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

public class EnrollmentCampaign {
    @SerializedName("code")
    private String code;
    @SerializedName("enrolled")
    private Boolean enrolled;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getEnrolled() {
        return enrolled;
    }

    public void setEnrolled(Boolean enrolled) {
        this.enrolled = enrolled;
    }
}
