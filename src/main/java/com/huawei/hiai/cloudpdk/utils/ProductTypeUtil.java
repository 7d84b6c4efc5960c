/*
 * Reads three system properties once, when the class is loaded, and answers device-type questions
 * by comparing them with fixed strings. When a property is unset, product type and platform
 * default to an empty string and the lite flag to its empty default, so the matching check returns
 * false.
 */
package com.huawei.hiai.cloudpdk.utils;

import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

/**
 * 获取产品类型，判断产品类型所用工具类
 */
public class ProductTypeUtil {
    /**
     * 日志tag
     */
    public static final String TAG = "ProductTypeUtil";

    public static final String PROPERTY_PRODUCT_TYPE = "ro.build.characteristics";
    public static final String PROPERTY_PLATFORM_TYPE = "ro.board.platform";

    public static final String PROPERTY_DEVICE_MODEL = "ro.build.hw_emui_lite.enable";

    public static final String PRODUCT_TYPE_DEFAULT = "default";

    public static final String PRODUCT_TYPE_TV = "tv";

    /**
     * 机器模型为精简版本的true（精简true）
     */
    public static final String DEVICE_MODEL_LITE = "true";

    /**
     * 机器模型为精简版本默认字段（精简true）
     */
    public static final String DEVICE_MODEL_DEFAULT = "";

    /**
     * 模拟器的默认平台类型
     */
    public static final String PRODUCT_TYPE_EMULATOR = "hmos_emulator";

    public static final String PRODUCT_TYPE_TABLET = "tablet";

    public static final String PRODUCT_TYPE_CAR = "car";

    public static final String PRODUCT_TYPE_WATCH = "watch";

    /**
     * Stored in a static final field, so a property change after class load is not seen for the
     * rest of the process.
     */
    public static final String PRODUCT_TYPE = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_TYPE,
        Constants.EMPTY_STRING);

    public static final String PLATFORM_TYPE = SystemPropertiesUtil.getProp(PROPERTY_PLATFORM_TYPE,
            Constants.EMPTY_STRING);

    public static final String DEVICE_MODEL = SystemPropertiesUtil.getProp(PROPERTY_DEVICE_MODEL,
            DEVICE_MODEL_DEFAULT);

    /**
     * 获取产品类型
     *
     * @return 结果, 未设置的时候为空字符串
     */
    public static String getProductType() {
        return PRODUCT_TYPE;
    }

    /**
     * 判断是否是模拟器环境
     *
     * @return true: 模拟器
     */
    public static boolean isEmulator() {
        // Compares the platform property rather than the product type; true only for an exact,
        // case-sensitive match.
        return PRODUCT_TYPE_EMULATOR.equals(PLATFORM_TYPE);
    }

    /**
     * 判断是否是看视界（后续如有其他判断是看视界则需要变化）
     *
     * @return true：是看视界
     */
    public static boolean isHomeVision() {
        PdkLog.i(TAG, "product type is:" + PRODUCT_TYPE);
        // Logs the product type on every call; true only when it is exactly "tv".
        return PRODUCT_TYPE_TV.equals(PRODUCT_TYPE);
    }

    /**
     * 判断是否是精简版本
     *
     * @return true 是精简版本
     */
    public static boolean isLite() {
        PdkLog.d(TAG, "device model is:" + DEVICE_MODEL);
        // The lite property must equal the string "true" exactly; any other value, including
        // unset, gives false.
        return DEVICE_MODEL_LITE.equals(DEVICE_MODEL);
    }
}
