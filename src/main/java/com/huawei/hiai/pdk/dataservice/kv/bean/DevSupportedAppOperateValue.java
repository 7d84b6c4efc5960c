/*
 * Gson-mapped pair of a long app id and a package name, read and written under the JSON keys appId
 * and packageName, with plain getters and setters.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

public class DevSupportedAppOperateValue {
    @SerializedName("appId")
    public long appId;
    @SerializedName("packageName")
    public String packageName;

    public long getAppId() {
        return this.appId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
