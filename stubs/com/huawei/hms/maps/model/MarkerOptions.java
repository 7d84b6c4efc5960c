/*
 * Stand-in for HMS Maps' com.huawei.hms.maps.model.MarkerOptions (Huawei Map Kit): the options a
 * marker is added with.
 */
package com.huawei.hms.maps.model;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
