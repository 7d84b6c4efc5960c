/*
 * Stand-in for HMS Maps' com.huawei.hms.maps.model.Marker (Huawei Map Kit): a marker on the
 * stand-in map, removed from it by remove().
 */
package com.huawei.hms.maps.model;

import java.util.List;

public class Marker {
    private final LatLng position;
    private final List<Marker> owner;

    public Marker(LatLng position, List<Marker> owner) {
        this.position = position;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
    }
}
