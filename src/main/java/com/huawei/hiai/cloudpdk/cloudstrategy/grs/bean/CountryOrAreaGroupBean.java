/*
 * Describes one country-or-area group that Gson fills from the keys id, name and countriesOrAreas.
 * When a key is absent, the initialisers leave that field as an empty string or an empty list.
 */
package com.huawei.hiai.cloudpdk.cloudstrategy.grs.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * GRS 配置中的国家或地区组：组 id、名称和所含的国家或地区码
 */
public class CountryOrAreaGroupBean {
    @SerializedName("id")
    public String mId = "";

    @SerializedName("name")
    public String mName = "";

    @SerializedName("countriesOrAreas")
    public List<String> mCountriesOrAreas = new ArrayList<>();
}
