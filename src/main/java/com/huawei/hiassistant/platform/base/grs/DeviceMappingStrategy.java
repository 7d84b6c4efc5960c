package com.huawei.hiassistant.platform.base.grs;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Arrays;
import java.util.List;

/**
 *  Mapping strategy from oridevicecategory  to actual devicecategory.
 *
 */
public class DeviceMappingStrategy {
    /**
     * The TAG.
     */
    public static final String TAG = "DeviceMappingStrategy";

    /**
     * 默认设备类型 phone
     */
    public static final String DEFAULT_DEVICE_CATEGORY = "phone";

    /**
     * Supported device category of GRS.
     */
    public static final List<String> GRS_SUPPORT_DEVICE_LIST =
            Arrays.asList("hd", "intelligentWatch", "phone", "phoneRealMachine", "hdRealMachine");

    /**
     * Get the device category after mapping.
     *
     * @param oriDeviceCategory original  device category.
     * @return the device category after mapping.
     */
    public static String convert(String oriDeviceCategory) {
        // Uses "phone" as the fallback.
        return convert(oriDeviceCategory, DEFAULT_DEVICE_CATEGORY);
    }

    /**
     * Fallback order is the original value if supported, else the given default if supported, else
     * "phone". Example: ("tv", "hd") gives "hd", and ("tv", "tv") gives "phone". A null original
     * is not in the list, so it falls through the same way.
     */
    public static String convert(String oriDeviceCategory, String defaultDeviceCategory) {
        if (GRS_SUPPORT_DEVICE_LIST.contains(oriDeviceCategory)) {
            return oriDeviceCategory;
        }
        KitLog.info(TAG, "oriDeviceCategory: " + oriDeviceCategory +
                ", defaultDeviceCategory: " + defaultDeviceCategory);
        if (GRS_SUPPORT_DEVICE_LIST.contains(defaultDeviceCategory)) {
            return defaultDeviceCategory;
        }
        KitLog.warn(TAG, "defaultDeviceCategory not support.");
        return DEFAULT_DEVICE_CATEGORY;
    }
}
