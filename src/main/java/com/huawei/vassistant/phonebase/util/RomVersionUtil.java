package com.huawei.vassistant.phonebase.util;

import com.huawei.android.os.BuildEx;

/**
 * Every check compares BuildEx.VERSION.EMUI_SDK_INT with a fixed level. The "AtLeast" checks are
 * inclusive, and the "Below" checks are strict, so isEmuiSdkBelow19 is exactly the negation of "at
 * least 19".
 */
public class RomVersionUtil {
    private static final int EMUI_VERSION_SDK_INT_FIFTEEN = 15;
    private static final int EMUI_VERSION_SDK_INT_SEVENTEEN = 17;
    private static final int EMUI_VERSION_SDK_INT_NINETEEN = 19;
    private static final int EMUI_VERSION_SDK_INT_TWENTY = 20;
    private static final int EMUI_VERSION_SDK_INT_TWENTY_ONE = 21;
    private static final int EMUI_VERSION_SDK_INT_TWENTY_TWO = 22;
    private static final int EMUI_VERSION_SDK_INT_TWENTY_THREE = 23;
    private static final int EMUI_VERSION_SDK_INT_TWENTY_FIVE = 25;
    private static final int EMUI_VERSION_SDK_INT_TWENTY_SEVEN = 27;

    /**
     * Gets emui version.
     *
     * @return the emui version
     */
    public static String getEmuiVersion() {
        // Returns the raw version string as reported by BuildEx, without parsing it.
        return BuildEx.EMUI_VERSION;
    }

    /**
     * EMUI SDK版本是否大于等于15
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkAtLeast15() {
        return EMUI_VERSION_SDK_INT_FIFTEEN <= BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * EMUI SDK版本是否大于等于17
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkAtLeast17() {
        return EMUI_VERSION_SDK_INT_SEVENTEEN <= BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * EMUI SDK版本是否大于等于20
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkAtLeast20() {
        return EMUI_VERSION_SDK_INT_TWENTY <= BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * EMUI SDK版本是否大于等于22
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkAtLeast22() {
        return EMUI_VERSION_SDK_INT_TWENTY_TWO <= BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * 是否为鸿蒙设备且鸿蒙平台版本大于等于200
     *
     * @return the boolean
     */
    public static boolean isHarmonyOsCompatible() {
        // Both conditions are required: a HarmonyOS device, and a digit-stripped platform version
        // of at least 200, for example "2.0.0".
        return PropertyUtil.isHarmonyOsDevice() && PropertyUtil.isHarmonyVersionNewer();
    }

    /**
     * EMUI SDK版本是否小于19
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkBelow19() {
        return EMUI_VERSION_SDK_INT_NINETEEN > BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * EMUI SDK版本是否小于21
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkBelow21() {
        return EMUI_VERSION_SDK_INT_TWENTY_ONE > BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * EMUI SDK版本是否小于23
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkBelow23() {
        return EMUI_VERSION_SDK_INT_TWENTY_THREE > BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * EMUI SDK版本是否大于等于25
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkAtLeast25() {
        return EMUI_VERSION_SDK_INT_TWENTY_FIVE <= BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * EMUI SDK版本是否大于等于27
     *
     * @return the boolean
     */
    public static boolean isEmuiSdkAtLeast27() {
        return EMUI_VERSION_SDK_INT_TWENTY_SEVEN <= BuildEx.VERSION.EMUI_SDK_INT;
    }
}
