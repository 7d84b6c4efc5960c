// Stand-in for HMS Site Kit (com.huawei.hms.site.api), which no registry serves.
package com.huawei.hms.site.api.model;

/**
 * Request of a place search.
 */
public class NearbySearchRequest {
    private String query;

    private String language;

    private Coordinate location;

    private Integer radius;

    private Integer pageSize;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Coordinate getLocation() {
        return location;
    }

    public void setLocation(Coordinate location) {
        this.location = location;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
