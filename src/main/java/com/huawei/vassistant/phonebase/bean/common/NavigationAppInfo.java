/*
 * Describes one navigation app: package name, display name and version. It also carries flags for
 * being the default, running, able to start navigation in the background, and able to query after
 * a page jump. All fields are public with unchecked accessors, and each boolean is false until
 * set.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * 导航APP信息
 */
public class NavigationAppInfo {
    public String packageName;
    public String appName;
    public String version;
    public boolean isDefault; // 是否为默认导航
    public boolean isRunning; // 是否打开
    public boolean isSupportLockStart; // 是否支持后台发起导航
    public boolean isSupportRedirectQuery; // 是否支持页面跳转后查询

    public String getAppName() {
        return appName;
    }

    /**
     * The boolean getters use two naming styles. getIsDefault and getIsRunning keep the field
     * name, while isSupportLockStart and isSupportRedirectQuery drop the get prefix, so renaming
     * either style changes what callers call.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSupportLockStart() {
        return isSupportLockStart;
    }

    public boolean isSupportRedirectQuery() {
        return isSupportRedirectQuery;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The parameter name differs from the field, but the assignment targets the isDefault field,
     * the one getIsDefault returns.
     */
    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setIsRunning(boolean running) {
        isRunning = running;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSupportLockStart(boolean supportLockStart) {
        isSupportLockStart = supportLockStart;
    }

    public void setSupportRedirectQuery(boolean supportRedirectQuery) {
        isSupportRedirectQuery = supportRedirectQuery;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
