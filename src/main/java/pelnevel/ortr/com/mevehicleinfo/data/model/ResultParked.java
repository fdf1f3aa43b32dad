/*
 * Wraps a parking response: a raw result string and an optional ParkedData payload. getResult
 * turns the string into the nested Result enum.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

import com.google.gson.annotations.SerializedName;

public class ResultParked {
    @SerializedName("result") private String result;
    @SerializedName("data") private ParkedData data;

    /**
     * Matches are exact and case-sensitive, so "succeed" or any unknown text maps to FAIL, the
     * same as a real failure.
     */
    public Result getResult() {
        if (result.equals("Succeed"))
            return Result.SUCCEED;
        else if (result.equals("UploadImageFail")) {
            return Result.UPLOAD_IMAGE_FAIL;
        } else if (result.equals("Unauthorized")) {
            return Result.UNAUTHORIZED;
        } else
            return Result.FAIL;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ParkedData getData() {
        return data;
    }

    public void setData(ParkedData data) {
        this.data = data;
    }


    public enum Result {
        FAIL, SUCCEED, UPLOAD_IMAGE_FAIL, UNAUTHORIZED
    }
}
