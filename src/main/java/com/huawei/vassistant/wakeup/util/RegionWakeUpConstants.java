package com.huawei.vassistant.wakeup.util;

/**
 * RegionWakeUpConstants
 *
 */
public final class RegionWakeUpConstants {
    /**
     * CustomWakeupEval
     */
    public static final class CustomWakeupEval {
    }

    /**
     * ModelStatus
     */
    public static final class ModelStatus {
    }
}
