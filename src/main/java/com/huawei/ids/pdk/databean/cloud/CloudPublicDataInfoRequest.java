/*
 * Holds a request id, a calling uid and a list of NameSpace entries that Gson writes under the
 * JSON keys set in the SerializedName annotations.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.outer.NameSpace;

import java.util.List;

/**
 * supporting method CloudPublicDataInfoRequest .
 */
public class CloudPublicDataInfoRequest {
    @SerializedName("requestId")
    public String mRequestId;
    @SerializedName("callingUid")
    public String mCallingUid;
    /**
     * Serialized as a JSON array of NameSpace objects, and the setter stores the given list
     * reference without copying it.
     */
    @SerializedName("nameSpaces")
    public List<NameSpace> mNameSpaces;

    public String getCallingUid() {
        return mCallingUid;
    }

    public List<NameSpace> getNameSpaces() {
        return mNameSpaces;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setCallingUid(String callingUid) {
        this.mCallingUid = callingUid;
    }

    public void setNameSpaces(List<NameSpace> nameSpaces) {
        this.mNameSpaces = nameSpaces;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }
}
