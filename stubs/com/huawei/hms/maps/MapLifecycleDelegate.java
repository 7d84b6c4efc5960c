package com.huawei.hms.maps;

import com.huawei.hms.feature.dynamic.LifecycleDelegate;

/**
 * Stand-in for HMS Map Kit's MapLifecycleDelegate (not served by any registry): the lifecycle
 * delegate of a map fragment, which also hands out the map.
 */
public interface MapLifecycleDelegate extends LifecycleDelegate {
    void getMapAsync(OnMapReadyCallback callback);
}
