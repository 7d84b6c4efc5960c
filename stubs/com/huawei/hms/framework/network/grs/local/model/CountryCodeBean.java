package com.huawei.hms.framework.network.grs.local.model;

/**
 * Stand-in for the HMS GRS com.huawei.hms.framework.network.grs.local.model.CountryCodeBean (not
 * served by any registry): the country of the device and where it was read from.
 */
public class CountryCodeBean {
    private final String countryCode;

    private final String countrySource;

    public CountryCodeBean(String countryCode, String countrySource) {
        this.countryCode = countryCode;
        this.countrySource = countrySource;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountrySource() {
        return countrySource;
    }
}
