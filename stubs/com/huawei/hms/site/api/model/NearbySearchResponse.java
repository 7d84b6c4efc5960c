// Stand-in for HMS Site Kit (com.huawei.hms.site.api), which no registry serves.
package com.huawei.hms.site.api.model;

import java.util.List;

/**
 * Result of a place search: the places found.
 */
public class NearbySearchResponse {
    private List<Site> sites;

    public List<Site> getSites() {
        return sites;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }
}
