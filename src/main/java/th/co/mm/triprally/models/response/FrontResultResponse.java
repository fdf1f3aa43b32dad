package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of the front-end trip list. resultCode "0000" is success. deleteUserTripGid names a
 * trip the user was removed from, or is null.
 */
public class FrontResultResponse<T> {
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("data")
    private List<T> data;
    @SerializedName("deleteUserTripGid")
    private Integer deleteUserTripGid;

    public String getResultCode() {
        return resultCode;
    }

    public List<T> getData() {
        return data;
    }

    public Integer getDeleteUserTripGid() {
        return deleteUserTripGid;
    }
}
