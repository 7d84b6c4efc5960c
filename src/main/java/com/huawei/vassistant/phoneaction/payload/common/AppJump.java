/*
 * Holds three strings describing an app to jump to: a display name, a keyword and a package name.
 * Each has a plain getter and setter with no checks, so any of them may be null.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 应用跳转信息
 *
 */
public class AppJump extends Payload {
    /**
     * 应用名称
     */
    public String appName;

    /**
     * 应用关键字
     */
    public String keyWord;

    /**
     * 包名
     */
    public String packageName;

    public String getAppName() {
        return appName;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Returned exactly as stored; unlike CallParams.getPackageName, no package-name mapping is
     * applied here.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
