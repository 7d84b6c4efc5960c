/*
 * Stand-in for HMS Maps' com.huawei.hms.maps.model.LatLng (Huawei Map Kit, not served by any
 * registry): a latitude/longitude pair.
 */
package com.huawei.hms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
