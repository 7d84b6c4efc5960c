package com.huawei.hiassistant.platform.base.report.hag;

/**
 * end point.
 *
 */
public class EndPoint {
    /**
     * HagReportUtil.generateEndpoint fills this. Both language and locale take the current voice
     * language.
     */
    public EndPointDevice device;

    public String language;

    /**
     * Holds only the system default language code, not the full locale tag.
     */
    public String sysLocale;

    public String locale;

    /**
     * getDevice
     *
     * @return device
     */
    public EndPointDevice getDevice() {
        return device;
    }

    /**
     * getLanguage
     *
     * @return language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * getLocale
     *
     * @return locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * getSysLocale
     *
     * @return sysLocale
     */
    public String getSysLocale() {
        return sysLocale;
    }

    /**
     * setDevice
     *
     * @param device device
     */
    public void setDevice(EndPointDevice device) {
        this.device = device;
    }

    /**
     * setLanguage
     *
     * @param language language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * setLocale
     *
     * @param locale locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * setSysLocale
     *
     * @param sysLocale sysLocale
     */
    public void setSysLocale(String sysLocale) {
        this.sysLocale = sysLocale;
    }
}
