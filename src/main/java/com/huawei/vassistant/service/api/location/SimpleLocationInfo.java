/*
 * Holds three mutable strings that callers can set directly or through the setters. Each starts as
 * null, and no value is checked or normalised.
 */
package com.huawei.vassistant.service.api.location;

/**
 * The administrative part of a location: province, city and district.
 */
public class SimpleLocationInfo {
    public String province;
    public String city;
    /**
     * Any of these can stay null if it is never set.
     */
    public String district;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
