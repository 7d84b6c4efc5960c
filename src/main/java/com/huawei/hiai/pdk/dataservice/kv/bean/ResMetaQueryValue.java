/*
 * Gson-mapped record of a long origin id and a resource path string, read and written under the
 * JSON keys originId and resPath.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

public class ResMetaQueryValue {
    @SerializedName("originId")
    public long originId;
    @SerializedName("resPath")
    public String resPath;

    public long getOriginId() {
        return this.originId;
    }

    public String getResPath() {
        return this.resPath;
    }

    public void setOriginId(long originId) {
        this.originId = originId;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
