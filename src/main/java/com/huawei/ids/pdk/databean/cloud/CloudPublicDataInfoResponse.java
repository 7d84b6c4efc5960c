/*
 * Receives a return code, a description and a list of ResponseNameSpace entries that Gson reads
 * from the JSON keys named in the annotations.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.cloud.common.ResponseNameSpace;

import java.util.List;

/**
 * Supporting method Class CloudPublicDataInfoResponse.
 */
public class CloudPublicDataInfoResponse {
    @SerializedName("description")
    public String description;
    @SerializedName("nameSpaces")
    public List<ResponseNameSpace> namespaces;
    /**
     * The code is an Integer, not an int, so it stays null when the JSON has no retCode key, and
     * callers must check for null before unboxing it.
     */
    @SerializedName("retCode")
    public Integer retCode;

    public String getDescription() {
        return description;
    }

    public List<ResponseNameSpace> getNamespaces() {
        return namespaces;
    }

    public Integer getRetCode() {
        return retCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNamespaces(List<ResponseNameSpace> namespaces) {
        this.namespaces = namespaces;
    }

    public void setRetCode(Integer retCode) {
        this.retCode = retCode;
    }
}
