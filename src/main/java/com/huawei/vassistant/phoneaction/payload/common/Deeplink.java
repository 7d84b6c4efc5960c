package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of a deeplink: the intent action, URL and package of the page to open.
 */
public class Deeplink extends Payload {
    /**
     * intent action
     */
    public String action;

    /**
     * deeplink URL
     */
    public String url;

    /**
     * package name of the target app
     */
    public String packageName;

    /**
     * app name, for searching the app when it is missing
     */
    public String appName;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
