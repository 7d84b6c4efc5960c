/*
 * Holds one service entry from the GRS route config asset, built by GsonUtils.toBean in GrsHelper.
 * Its name keys GrsHelper's local map, its country-or-area groups map a country code to a group
 * id, and its servings give the addresses for each group id.
 */
package com.huawei.hiassistant.platform.base.grs;

import java.util.List;

public class GrsServiceGroup {
    public String name;

    public String routeBy;

    public List<GrsServiceInfo> servings;

    public List<CountryOrAreaGroup> countryOrAreaGroups;

    public List<CountryOrAreaGroup> getCountryOrAreaGroups() {
        return countryOrAreaGroups;
    }

    public String getName() {
        return name;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public List<GrsServiceInfo> getServings() {
        return servings;
    }

    public void setCountryOrAreaGroups(List<CountryOrAreaGroup> countryOrAreaGroups) {
        this.countryOrAreaGroups = countryOrAreaGroups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public void setServings(List<GrsServiceInfo> servings) {
        this.servings = servings;
    }
}
