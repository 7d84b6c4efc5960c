/*
 * Holds the name and package of the app that a Command directive targets, as a Payload with public
 * fields and plain getters and setters.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * The app a Command directive is about: its name and package.
 */
public class AppInfo extends Payload {
    public String appName;

    public String packageName;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
