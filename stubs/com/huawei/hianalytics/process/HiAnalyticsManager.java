/*
 * Maps tags to the instances that the Builder registers; the cache size and package name are only
 * stored and never read.
 */
package com.huawei.hianalytics.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the HiAnalytics SDK's com.huawei.hianalytics.process.HiAnalyticsManager (not served
 * by any registry): holds the instances by tag.
 */
public class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();

    private static volatile int cacheSize;

    private static volatile String customPkgName;

    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        return tag == null ? null : INSTANCES.get(tag);
    }

    static void putInstance(String tag, HiAnalyticsInstance instance) {
        INSTANCES.put(tag, instance);
    }

    public static void setCacheSize(int size) {
        cacheSize = size;
    }

    public static void setCustomPkgName(String pkgName) {
        customPkgName = pkgName;
    }
}
