/*
 * One serving of a service group: addresses maps a GRS key such as phone to a URL, and
 * countryOrAreaGroup names the group id those addresses apply to.
 */
package com.huawei.hiassistant.platform.base.grs;

import java.util.Map;

public class GrsServiceInfo {
    public Map<String, String> addresses;

    public String countryOrAreaGroup;

    public Map<String, String> getAddresses() {
        return addresses;
    }

    public String getCountryOrAreaGroup() {
        return countryOrAreaGroup;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public void setCountryOrAreaGroup(String countryOrAreaGroup) {
        this.countryOrAreaGroup = countryOrAreaGroup;
    }
}
