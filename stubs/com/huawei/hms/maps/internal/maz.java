package com.huawei.hms.maps.internal;

/**
 * Stand-in for HMS Map Kit's map-ready callback (obfuscated interface maz, not served by any
 * registry), with maa as the base class that apps extend.
 */
public interface maz {
    void a(maf map);

    abstract class maa implements maz {
    }
}
