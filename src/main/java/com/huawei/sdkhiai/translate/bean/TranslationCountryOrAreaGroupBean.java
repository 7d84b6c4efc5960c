package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of countries or areas served from the same addresses.
 */
public class TranslationCountryOrAreaGroupBean {
    @SerializedName("id")
    public String mId = "";

    @SerializedName("countriesOrAreas")
    public List<String> mCountriesOrAreas = new ArrayList<>();

    public String getId() {
        return mId;
    }

    public List<String> getCountriesOrAreas() {
        return mCountriesOrAreas;
    }
}
