/*
 * Receives the batch query result from JSON, made of a return code, a description and one
 * CloudResPackSingleResponse per resource under the key resDetails.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the class of the Batch response body.
 */
public class CloudResPackBatchResponse {
    /**
     * Starts as an empty list, so it stays empty rather than null when the JSON has no resDetails
     * key. An explicit null in the JSON still replaces it with null.
     */
    @SerializedName("resDetails")
    public List<CloudResPackSingleResponse> resDetails = new ArrayList<CloudResPackSingleResponse>();

    @SerializedName("description")
    public String description;

    /**
     * This is an Integer, so it is null when the JSON has no retCode key.
     */
    @SerializedName("retCode")
    public Integer retCode;

    public String getDescription() {
        return description;
    }

    public List<CloudResPackSingleResponse> getResDetails() {
        return resDetails;
    }

    public Integer getRetCode() {
        return retCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResDetails(List<CloudResPackSingleResponse> resDetails) {
        this.resDetails = resDetails;
    }

    public void setRetCode(Integer retCode) {
        this.retCode = retCode;
    }
}
