package com.landalix.service.info.data.remote.payload.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the delete call: the job id of the record to remove.
 */
public class DeleteServiceInfoParam {

    @SerializedName("jobId")
    private final String jobId;

    public DeleteServiceInfoParam(String jobId) {
        this.jobId = jobId;
    }
}
