/*
 * Plain holder for the device description and the language, system locale and locale strings sent
 * with like reports; HagReportUtil.buildEndPoint fills every field, and each field stays null
 * until set.
 */
package com.huawei.vassistant.phonebase.report.hag;

import com.huawei.vassistant.phonebase.bean.common.Device;

/**
 * endpoint类
 *
 */
public class EndPoint {
    public Device device;
    public String language;
    public String sysLocale;
    public String locale;

    public EndPoint() {
    }

    public Device getDevice() {
        return device;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    public String getSysLocale() {
        return sysLocale;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setSysLocale(String sysLocale) {
        this.sysLocale = sysLocale;
    }
}
