/*
 * Gson-mapped server address settings holding a host name ("hostname") and a base URL
 * ("base_url").
 */
package com.huawei.sdkhiai.translate.http;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器url配置bean类
 */
public class AssetsServerConfigBean {
    /**
     * Initialised to "", so a key missing from the JSON leaves an empty string rather than null.
     */
    @SerializedName("hostname")
    public String hostName = "";

    @SerializedName("base_url")
    public String baseUrl = "";

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHostName() {
        return hostName;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
