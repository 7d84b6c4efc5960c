/*
 * Holds one GRS serving entry read from JSON: the country-or-area group it applies to and a map of
 * addresses. Gson's SerializedName annotations bind each field to its JSON key.
 */
package com.huawei.hiai.cloudpdk.cloudstrategy.grs.bean;

import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GrsAddressBean {
    @SerializedName("countryOrAreaGroup")
    public String mCountryOrAreaGroup = "";

    @SerializedName("addresses")
    public Map<String, String> mAddressesMap = new ArrayMap<>();

    public Map<String, String> getAddresses() {
        return mAddressesMap;
    }

    public String getCountryOrAreaGroup() {
        return mCountryOrAreaGroup;
    }

    public void setAddresses(Map<String, String> addressesMap) {
        this.mAddressesMap = addressesMap;
    }

    public void setCountryOrAreaGroup(String countryOrAreaGroup) {
        this.mCountryOrAreaGroup = countryOrAreaGroup;
    }
}
