/*
 * Stand-in for HMS Maps' com.huawei.hms.maps.CameraUpdate (Huawei Map Kit): where the camera moves (a null target keeps it) and its zoom (negative keeps it).
 */
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
