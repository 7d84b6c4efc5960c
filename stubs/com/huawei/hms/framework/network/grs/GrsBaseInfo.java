package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for the HMS GRS (global route service) com.huawei.hms.framework.network.grs.GrsBaseInfo
 * (not served by any registry): who asks for a route.
 */
public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }
}
