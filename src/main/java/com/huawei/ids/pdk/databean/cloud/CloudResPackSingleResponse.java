/*
 * Gson-filled answer of the cloud for one resource pack: its version, optional sub resource name
 * and version, size, download url and sha256.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * The cloud's answer for one resource pack of a resource query: its newest version and where to
 * download it.
 */
public class CloudResPackSingleResponse {
    @SerializedName("resId")
    public String resId;

    @SerializedName("resVersion")
    public String resVersion;

    /**
     * Read from supportSubRes in the JSON; false when absent.
     */
    @SerializedName("supportSubRes")
    public boolean supportSub;

    @SerializedName("subResName")
    public String subResName;

    @SerializedName("subResVersion")
    public String subResVersion;

    /**
     * Stays 0 when absent from the JSON, and the download then uses its top size as the limit.
     */
    @SerializedName("resSize")
    public int resSize;

    @SerializedName("url")
    public String url;

    /**
     * Null or empty makes install skip the checksum check.
     */
    @SerializedName("sha256")
    public String sha256;

    public String getResId() {
        return resId;
    }

    public String getResVersion() {
        return resVersion;
    }

    public boolean isSupportSub() {
        return supportSub;
    }

    public String getSubResName() {
        return subResName;
    }

    public String getSubResVersion() {
        return subResVersion;
    }

    public int getResSize() {
        return resSize;
    }

    public String getUrl() {
        return url;
    }

    public String getSha256() {
        return sha256;
    }
}
