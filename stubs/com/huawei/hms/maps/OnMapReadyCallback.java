/*
 * Stand-in for HMS Maps' com.huawei.hms.maps.OnMapReadyCallback (Huawei Map Kit).
 */
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap huaweiMap);
}
