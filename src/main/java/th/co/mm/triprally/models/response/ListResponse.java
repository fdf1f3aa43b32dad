/*
 * Gson fills data from the "data" key; getData gives null when that key is absent.
 */
package th.co.mm.triprally.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of a list.
 */
public class ListResponse<T> {
    @SerializedName("data")
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
