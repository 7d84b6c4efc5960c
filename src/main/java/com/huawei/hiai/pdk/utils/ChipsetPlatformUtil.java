package com.huawei.hiai.pdk.utils;

import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Chipset platform utils.
 */
public class ChipsetPlatformUtil {
    public static final String KIRIN970 = "kirin970";

    public static final String KIRIN980 = "kirin980";

    public static final String KIRIN990 = "kirin990";

    public static final String KIRIN990E = "kirin990E";

    /**
     * Matching is by substring, so any hardware value containing one of these names counts. The
     * BALTIMORE_LIST names are included too, so that hardware is also typed CHIP_ORLANDO.
     */
    public static final List<String> ORLANDO_LIST = Arrays
            .asList("orlando", "kirin810", "kirin720", "kirin820", "kirin985", "denver", "kirin825", "baltimore",
                    "kirin9000", "kirin9000E");

    public static final List<String> BALTIMORE_LIST =
            Arrays.asList("baltimore", "kirin9000", "kirin9000E");

    public static final String MTK_PLATFORM_KEY = "mt";

    public static final String QCOM_PLATFORM_KEY = "qcom";

    public static final String HI3751V811 = "Hi3751V811";

    public static final int CHIP_DEFAULT = 0;//for cpu or others chip

    public static final int CHIP_KIRIN970 = 1;

    public static final int CHIP_KIRIN980 = 2;

    public static final int CHIP_ORLANDO = 3;

    public static final int CHIP_KIRIN990 = 4;

    public static final int CHIP_MTK = 6;

    public static final int CHIP_QCOM = 7;

    public static final String REFLECT_HARDWARE = "ro.hardware";

    public static final String REFLECT_DEVICE_NAME = "persist.sys.device.name";

    public static String sHardWareProperty = "";

    public static boolean sIsBaltimore = false;

    public static String sChipsetName = "";

    public static int sChipsetType = CHIP_DEFAULT;

    static {
        // Properties are read once at class load, and later changes are not seen. An unset
        // property reads as "", which leaves the type at CHIP_DEFAULT.
        sHardWareProperty = SystemPropertiesUtil.getProp(REFLECT_HARDWARE, "");
        sIsBaltimore = isBaltimoreType(sHardWareProperty);
        // Must run after sHardWareProperty is read, since it classifies that value.
        setChipsetType(sHardWareProperty);
        sChipsetName = SystemPropertiesUtil.getProp(REFLECT_DEVICE_NAME, "");
    }

    /**
     * Obtains the original property value of the hardware.
     *
     * @return the current hardware property
     */
    public static String getHardWareProperty() {
        return sHardWareProperty;
    }

    /**
     * isBaltimoreType.
     *
     * @return boolean
     */
    public static boolean isBaltimore() {
        // Fixed at class load from the hardware property.
        return sIsBaltimore;
    }

    /**
     * Determine if the current phone is a baltimore type according to the hardware parameters obtained
     *
     * @param aProp the hardware parameters obtained
     * @return the result for che check
     */
    public static boolean isBaltimoreType(String aProp) {
        if (TextUtils.isEmpty(aProp)) {
            return false;
        }
        for (String str : BALTIMORE_LIST) {
            if (aProp.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if the current phone is a cpu-only type according to the hardware parameters obtained
     *
     * @return the result for che check
     */
    public static boolean isCpuOnly() {
        // True for any hardware that setChipsetType does not recognise, including an unset
        // property.
        return (sChipsetType == CHIP_DEFAULT);
    }

    /**
     * Determine if the current phone is a HI3751V811 type according to the chip name parameters obtained
     *
     * @return the check result
     */
    public static boolean isHi3751V811() {
        // Exact, case-sensitive match against the device name property read at class load.
        return HI3751V811.equals(sChipsetName);
    }

    /**
     * kirin970
     *
     * @return boolean
     */
    public static boolean isKirin970() {
        return (sChipsetType == CHIP_KIRIN970);
    }

    /**
     * kirin980
     *
     * @return boolean
     */
    public static boolean isKirin980() {
        return sChipsetType == CHIP_KIRIN980;
    }

    /**
     * kirin990
     *
     * @return boolean
     */
    public static boolean isKirin990() {
        return (sChipsetType == CHIP_KIRIN990);
    }

    public static boolean isLite() {
        return ProductTypeUtil.isLite();
    }

    /**
     * Determine if the current phone is a mtk type according to the chip name parameters obtained.
     *
     * @return boolean
     */
    public static boolean isMtk(String aProp) {
        // aProp must not be null. This is a case-sensitive prefix test: "mt1234" matches, "MT1234"
        // does not.
        return aProp.startsWith(MTK_PLATFORM_KEY);
    }

    /**
     * Determine if the current phone is a MtkPlatform according to the MtkPlatform name key obtained
     *
     * @return boolean
     */
    public static boolean isMtkPlatform() {
        return (sChipsetType == CHIP_MTK);
    }

    /**
     * Obtains a device with an independent npu.
     *
     * @return boolean
     */
    public static boolean isNpu() {
        // MTK, Qualcomm and default types never count here.
        return isKirin970() || isKirin980() || isOrlando() || isKirin990();
    }

    /**
     * orlando
     *
     * @return boolean
     */
    public static boolean isOrlando() {
        return sChipsetType == CHIP_ORLANDO;
    }

    /**
     * isOrlandoType
     *
     * @param aProp the property from invoking else class
     * @return boolean
     */
    public static boolean isOrlandoType(String aProp) {
        if (TextUtils.isEmpty(aProp)) {
            return false;
        }
        for (String str : ORLANDO_LIST) {
            if (aProp.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if the current phone is a qcom type according to the chip name parameters obtained.
     *
     * @return boolean
     */
    public static boolean isQcom(String aProp) {
        // aProp must not be null. This is a case-sensitive prefix test on "qcom".
        return aProp.startsWith(QCOM_PLATFORM_KEY);
    }

    /**
     * Determine if the current phone is a qcom chip according to the chip name obtained
     *
     * @return boolean
     */
    public static boolean isQcomPlatform() {
        return sChipsetType == CHIP_QCOM;
    }

    /**
     * Order matters: exact names are tested before the substring and prefix tests, and the first
     * match wins. "kirin990E" gives CHIP_KIRIN990, "kirin9000" gives CHIP_ORLANDO, and a value
     * matching nothing gives CHIP_DEFAULT.
     */
    public static void setChipsetType(String aHardware) {
        if (KIRIN970.equals(aHardware)) {
            sChipsetType = CHIP_KIRIN970;
        } else if (KIRIN980.equals(aHardware)) {
            sChipsetType = CHIP_KIRIN980;
        } else if (KIRIN990.equals(aHardware) || KIRIN990E.equals(aHardware)) {
            sChipsetType = CHIP_KIRIN990;
        } else if (isOrlandoType(aHardware)) {
            sChipsetType = CHIP_ORLANDO;
        } else if (isMtk(aHardware)) {
            sChipsetType = CHIP_MTK;
        } else if (isQcom(aHardware)) {
            sChipsetType = CHIP_QCOM;
        } else {
            sChipsetType = CHIP_DEFAULT;
        }
    }
}
