/*
 * Stand-in for HMS Maps' com.huawei.hms.maps.CameraUpdateFactory (Huawei Map Kit).
 */
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;

/**
 * newLatLng gives zoom -1, which HuaweiMap.moveCamera ignores, keeping the zoom.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, -1.0f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
