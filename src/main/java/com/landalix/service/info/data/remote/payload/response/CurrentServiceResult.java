/*
 * A Gson wrapper for the current-service status response. The service itself sits under the JSON
 * key "data".
 */
package com.landalix.service.info.data.remote.payload.response;

import com.google.gson.annotations.SerializedName;

public class CurrentServiceResult {

    @SerializedName("data")
    private CurrentService data;

    public CurrentService getData() {
        return data;
    }

    public void setData(CurrentService data) {
        this.data = data;
    }
}
