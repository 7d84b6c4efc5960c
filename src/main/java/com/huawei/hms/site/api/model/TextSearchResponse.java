package com.huawei.hms.site.api.model;

import java.util.List;

/**
 * A model entity class for text search.
 */
public class TextSearchResponse {
    /**
     * Null until set. Nothing ties its size to totalCount.
     */
    public List<Site> sites;

    /**
     * Set independently of sites, so it can differ from the number of sites held.
     */
    public int totalCount;

    /**
     * Returns a List of Site objects that describe site information.
     *
     * @return List
     */
    public List<Site> getSites() {
        return sites;
    }

    /**
     * Returns the total number of results.
     *
     * @return integer
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Sets site information.
     *
     * @param sites List object of Site
     */
    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    /**
     * Sets the total number of results.
     *
     * @param totalCount integer value
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
