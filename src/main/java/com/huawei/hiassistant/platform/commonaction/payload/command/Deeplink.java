/*
 * Deep-link command payload: a target URL with its version, an action string, an int isDis and an
 * unlock flag, on top of the app name and package name inherited from AppInfo. Fields are public
 * and also reachable through plain getters and setters.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

public class Deeplink extends AppInfo {

    public String url;

    public String version;

    // 是否需要解锁才能执行
    public boolean needUnlock = true;

    public String action;

    public int isDis;

    public String getAction() {
        return action;
    }

    public int getIsDis() {
        return isDis;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedUnlock() {
        return needUnlock;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

    public void setNeedUnlock(boolean needUnlock) {
        this.needUnlock = needUnlock;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves out action and isDis, and quotes needUnlock as if it were one of the string
        // fields.
        final StringBuilder sb = new StringBuilder("Deeplink{");
        sb.append("url='").append(url).append('\'');
        sb.append(", appName='").append(appName).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", needUnlock='").append(needUnlock).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
