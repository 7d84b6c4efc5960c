package com.huawei.hiai.cloudpdk.unifiedaccess;

/**
 * UnifiedAccessConstants
 */
public class UnifiedAccessConstants {
    /**
     * 手机设备
     */
    public static final String ACCESS_PHONE_DEVICE = "phone";

    /**
     * 手表设备
     */
    public static final String ACCESS_INTELLIGENT_WATCH_DEVICE = "intelligentWatch";

    /**
     * 大屏设备
     */
    public static final String ACCESS_TV_DEVICE = "hd";

    /**
     * Pad设备
     */
    public static final String ACCESS_PAD_DEVICE = "pad";

    /**
     * 车机设备
     */
    public static final String ACCESS_CAR_DEVICE = "builtinCar";

    /**
     * 主动设置的地址对应的key
     */
    public static final String GRS_ACCESS_SERVICE_KEY_INITIATIVE = "INITIATIVE_SET";

    /**
     * ROOT
     */
    public static final String GRS_ACCESS_SERVICE_KEY_ROOT = "ROOT";

    /**
     * ROOTDEV
     */
    public static final String GRS_ACCESS_SERVICE_KEY_ROOTDEV = "ROOTDEV";

    /**
     * ROOTDEVTV
     */
    public static final String GRS_ACCESS_SERVICE_KEY_ROOTDEVTV = "ROOTDEVTV";

    /**
     * ROOTMASTERTV
     */
    public static final String GRS_ACCESS_SERVICE_KEY_ROOTMASTERTV = "ROOTMASTERTV";
}
