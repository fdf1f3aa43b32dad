/*
 * Gson-mapped response envelope: a result code, a message and a title around a payload of type T,
 * which callers pick per endpoint.
 */
package th.co.fenrano.findmycar.geofence.data.dao;

import com.google.gson.annotations.SerializedName;

public class Geofence<T> {
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("message")
    private String message;
    @SerializedName("messageTitle")
    private String messageTitle;
    /**
     * Its type is fixed by the caller's T; a raw Geofence leaves it untyped.
     */
    @SerializedName("data")
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public T getData() {
        return data;
    }
}
