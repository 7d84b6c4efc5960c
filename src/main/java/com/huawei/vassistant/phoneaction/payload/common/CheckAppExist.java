package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of Command.CheckAppExist: the app to look up.
 */
public class CheckAppExist extends Payload {
    /**
     * app name
     */
    public String appName;

    /**
     * package name
     */
    public String packageName;

    /**
     * platform
     */
    public String platform;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlatform() {
        return platform;
    }
}
