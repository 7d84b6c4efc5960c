package com.huawei.hms.maps.internal;

/**
 * Stand-in for HMS Map Kit's map delegate (obfuscated interface maf, not served by any registry):
 * the map module's side of a HuaweiMap. The stand-in map keeps its state in HuaweiMap itself.
 */
public interface maf {
}
