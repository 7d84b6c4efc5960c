/*
 * A mutable holder for an assets server's host name and base URL. Both fields start as empty
 * strings, never null.
 */
package com.huawei.vassistant.platform.ui.common.util;

public class AssetsServerConfigBean {
    public String hostName = "";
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
