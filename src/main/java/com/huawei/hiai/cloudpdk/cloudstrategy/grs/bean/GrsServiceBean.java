/*
 * Models one GRS service entry parsed from JSON: its name, its routing field, a list of
 * GrsAddressBean servings and a list of country-or-area group beans. The getters and setters only
 * pass references through. The setters replace the lists rather than copy them, so later changes
 * to a passed list show up in the bean.
 */
package com.huawei.hiai.cloudpdk.cloudstrategy.grs.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GrsServiceBean {
    @SerializedName("name")
    public String mName = "";

    @SerializedName("routeBy")
    public String mRouteBy = "";

    /**
     * Both lists start empty, so the getters return an empty list rather than null until a setter
     * or parsing stores something else here.
     */
    @SerializedName("servings")
    public List<GrsAddressBean> mServingsList = new ArrayList<>();

    @SerializedName("countryOrAreaGroups")
    public List<CountryOrAreaGroupBean> mCountryOrAreaGroupsList = new ArrayList<>();

    public List<CountryOrAreaGroupBean> getCountryOrAreaGroups() {
        return mCountryOrAreaGroupsList;
    }

    public String getName() {
        return mName;
    }

    public String getRouteBy() {
        return mRouteBy;
    }

    public List<GrsAddressBean> getServings() {
        return mServingsList;
    }

    public void setCountryOrAreaGroups(List<CountryOrAreaGroupBean> countryList) {
        this.mCountryOrAreaGroupsList = countryList;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setRouteBy(String routeBy) {
        this.mRouteBy = routeBy;
    }

    public void setServings(List<GrsAddressBean> servingsList) {
        this.mServingsList = servingsList;
    }
}
