package com.huawei.vassistant.phonebase.bean.common;

/**
 * A deep link of a banner or card action: the URL to open and the app package that handles it.
 */
public class DeepLink {
    public String url;
    public String appPackage;

    public String getUrl() {
        return url;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
