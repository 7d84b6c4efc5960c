package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A service of the local GRS route config: its country or area groups and their addresses.
 */
public class TranslationServiceBean {
    @SerializedName("name")
    public String mName = "";

    @SerializedName("servings")
    public List<TranslationGrsAddressBean> mServingsList = new ArrayList<>();

    @SerializedName("countryOrAreaGroups")
    public List<TranslationCountryOrAreaGroupBean> mCountryOrAreaGroupsList = new ArrayList<>();

    public String getName() {
        return mName;
    }

    public List<TranslationGrsAddressBean> getServings() {
        return mServingsList;
    }

    public List<TranslationCountryOrAreaGroupBean> getCountryOrAreaGroups() {
        return mCountryOrAreaGroupsList;
    }
}
