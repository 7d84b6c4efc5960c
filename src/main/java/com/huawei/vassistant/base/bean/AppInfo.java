/*
 * Plain holder for a package name, app name and version name, exposed both as public fields and
 * through setters, so callers may use either.
 */
package com.huawei.vassistant.base.bean;

/**
 * app info
 */
public class AppInfo {
    public String packageName;
    public String appName;
    public String versionName;

    /**
     * All three fields start as null and must be set before callers rely on them.
     */
    public AppInfo() {
        this(null, null, null);
    }

    public AppInfo(String packageName, String appName, String versionName) {
        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
