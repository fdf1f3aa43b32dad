package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of one object: result tells whether the call succeeded.
 */
public class ResultResponse<T> {
    @SerializedName("result")
    private boolean result;
    @SerializedName("data")
    private T data;

    public boolean getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
