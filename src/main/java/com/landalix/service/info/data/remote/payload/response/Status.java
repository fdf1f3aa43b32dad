package com.landalix.service.info.data.remote.payload.response;

import com.google.gson.annotations.SerializedName;

/**
 * One step of the current job's progress. status is true for the step the job has reached.
 */
public class Status {

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private boolean status;

    public String getName() {
        return name;
    }

    public boolean getStatus() {
        return status;
    }
}
