package com.huawei.hms.feature.dynamic;

/**
 * Stand-in for HMS dynamic loading's com.huawei.hms.feature.dynamic.IObjectWrapper (not served by
 * any registry): an object handed across the HMS module boundary.
 */
public interface IObjectWrapper {
    Object unwrap();
}
