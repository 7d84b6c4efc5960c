package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The addresses of a service for one country or area group, by address type.
 */
public class TranslationGrsAddressBean {
    @SerializedName("countryOrAreaGroup")
    public String mCountryOrAreaGroup = "";

    @SerializedName("addresses")
    public Map<String, String> mAddressesMap = new HashMap<>();

    public String getCountryOrAreaGroup() {
        return mCountryOrAreaGroup;
    }

    public Map<String, String> getAddresses() {
        return mAddressesMap;
    }
}
