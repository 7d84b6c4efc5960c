package com.huawei.hiassistant.platform.base.grs;

import java.util.List;

/**
 * A group of countries or areas of the local GRS configuration, named by its id.
 */
public class CountryOrAreaGroup {
    public String id;

    public String name;

    public List<String> countriesOrAreas;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCountriesOrAreas() {
        return countriesOrAreas;
    }
}
