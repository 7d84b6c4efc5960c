/*
 * Bundles an app's name, package name and platform with a list of AppResponse entries, which carry
 * result codes and display and speech texts.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 应用相关pay
 *
 */
public class AppPayload extends Payload {
    /**
     * 应用名称
     */
    public String appName;

    /**
     * 包名
     */
    public String packageName;

    /**
     * 平台
     */
    public String platform;

    /**
     * Stored and returned by reference without copying, so every holder shares the same list; it
     * stays null until it is set.
     */
    public List<AppResponse> responses;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public List<AppResponse> getResponses() {
        return responses;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResponses(List<AppResponse> responses) {
        this.responses = responses;
    }
}
