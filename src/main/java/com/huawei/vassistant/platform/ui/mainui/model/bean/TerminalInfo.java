/*
 * Device and locale details carried inside QueryPageRequest: one String field per attribute, plus
 * a CityInfo for location. No field carries a SerializedName annotation, so Gson's field naming
 * decides the JSON keys. Values arrive only through the setters or direct field access.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

public class TerminalInfo {
    public String brand;

    public String countryCode;

    public String deviceType;

    public String phoneType;

    public String language;

    public String locale;

    public String manufacturer;

    public String prdVer;

    public String sysVer;

    /**
     * Kept as a String rather than a number, so its format is whatever the caller puts in.
     */
    public String timestamp;

    public String grantMark;

    /**
     * The only field that is not a String.
     */
    public CityInfo city;

    public String getBrand() {
        return brand;
    }

    public CityInfo getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGrantMark() {
        return grantMark;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPrdVer() {
        return prdVer;
    }

    public String getSysVer() {
        return sysVer;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGrantMark(String grantMark) {
        this.grantMark = grantMark;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
