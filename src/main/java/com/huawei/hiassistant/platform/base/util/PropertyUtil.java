/*
 * Reads device facts once through the system proxy at class initialization (EMUI version string,
 * chip platform name, brand, manufacturer and a product interrupt flag) and answers capability
 * questions from them. The version checks strip every non-digit from a string and compare the
 * resulting number against thresholds. The EMUI 11 check instead reads the EMUI API level fresh on
 * each call. Interrupt support is decided from the parsed chip number, a list of platform names
 * and the product flag.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PropertyUtil {
    public static final String TAG = PropertyUtil.class.getSimpleName();
    /**
     * Read once at class load; later changes to the system version are not seen by this class.
     */
    public static final String EMUI_VERSION = SystemProxyFactory.getProxy().getEmuiVersion();
    /**
     * Removes every non-digit, so "EmotionUI_9.1.0" becomes "910" and "kirin990" becomes "990".
     */
    public static final Pattern PATTERN = Pattern.compile("[^0-9]");
    /**
     * Thresholds compared against those digit strings: 900 matches "9.0.0" and 910 matches
     * "9.1.0".
     */
    public static final int EMUI_VERSION_AVAILABLE = 900;
    public static final int EMUI_VERSION_AVAILABLE_910 = 910;
    public static final int EMUI_VERSION_1100 = 1100;
    public static final String HISI_PLATFORM_VERSION = SystemProxyFactory.getProxy().getHisiPlatformVersion();
    public static final String BRAND = SystemProxyFactory.getProxy().getBrand();
    public static final String MANUFACTURER = SystemProxyFactory.getProxy().getManufacturer();
    public static final int HISI_VERSION_9000 = 9000;
    public static final int HISI_VERSION_980 = 980;
    public static final int HISI_VERSION_990 = 990;
    public static final List<Integer> HISI_AVAILABLE_VERSIONS = Arrays.asList(
            HISI_VERSION_980, HISI_VERSION_990, HISI_VERSION_9000);
    /**
     * Matched against the platform name ignoring case; "baltimore" has no "kirin", so
     * getHisiVersion returns 0 for it and only this list lets it qualify.
     */
    public static final List<String> INTERRUPT_WHITE_LIST_DEVICES = Arrays.asList(
            "baltimore", "kirin9000", "kirin9000E");
    public static final int HW_EMUI_API_LEVEL_11_0_0 = 25;
    /**
     * The match is case-sensitive and needs the underscore after "HarmonyOS".
     */
    public static final boolean IS_HARMONY_OS = EMUI_VERSION.contains("HarmonyOS_");
    public static final boolean IS_SUPPORT_GUIDE_RECOMMEND = false;
    public static final boolean IS_PRODUCT_COMPONENTS_SUPPORT_INTERRUPR =
            SystemProxyFactory.getProxy().isProductComponentsSupportInterrupt();

    public static final int HARMONY_OS_VERSION_200 = 200;

    public static String getBrand() {
        return BRAND;
    }

    /**
     * 获取端侧模型适配终端,比如990版本，返回值为990
     *
     * @return 0代表获取失败，其他返回对应端侧版本
     */
    public static int getHisiVersion() {
        // Platform names without a lowercase "kirin" return 0; "kirin9000E" parses as 9000 because
        // the letter is stripped.
        if (!TextUtils.isEmpty(HISI_PLATFORM_VERSION)
                && HISI_PLATFORM_VERSION.contains("kirin")) {
            String kirinVersion = PATTERN.matcher(HISI_PLATFORM_VERSION).replaceAll("").trim();
            KitLog.debug(TAG, "getHisiVersion is {}", kirinVersion);
            try {
                return Integer.parseInt(kirinVersion);
            } catch (NumberFormatException e) {
                KitLog.error(TAG, "getHisiVersion NumberFormatException");
            }
        } else {
            KitLog.warn(TAG, "HISI_PLATFORM_VERSION is empty.");
        }
        return 0;
    }

    public static String getManufacturer() {
        return MANUFACTURER;
    }

    /**
     * 判断设备是否支持中断能力.<br/>
     * <ul>
     *     <li>支持中断能力的依据为：麒麟版本不低于990 || 当前设备硬件版本在中断能力支持名单里 || 当前产品支持中断能力</li>
     * </ul>
     *
     * @return {@code true} 支持中断能力 {@code false} 不支持中断能力
     */
    public static boolean isDeviceSupportInterrupt() {
        // The product flag sits inside the anyMatch lambda, but the list is non-empty, so a true
        // flag makes anyMatch true on its first entry. The result is therefore: chip at least 990,
        // or name in the list, or product flag set. Example: "kirin980" parses to 980, fails the
        // first test, and then depends on the list and the flag.
        return getHisiVersion() >= HISI_VERSION_990 || INTERRUPT_WHITE_LIST_DEVICES.stream().anyMatch(
                whitelistDevice -> whitelistDevice.equalsIgnoreCase(HISI_PLATFORM_VERSION) ||
                        isProductComponentsSupportInterrupt());
    }

    /**
     * 判断当前设备版本是否是emui9版本以上获HarmonyOS
     *
     * @return true or false
     */
    public static boolean isEmuiNine() {
        boolean isHarmonyOs = IS_HARMONY_OS;
        // HarmonyOS counts as at least EMUI 9 without parsing the version.
        if (isHarmonyOs) {
            return true;
        }
        if (TextUtils.isEmpty(EMUI_VERSION)) {
            KitLog.warn(TAG, "EMUI_VERSION is empty.");
            return false;
        }
        // Example: "EmotionUI_10.0.0" gives 1000, which is at least 900, so true;
        // "EmotionUI_8.2.0" gives 820, so false.
        String version = PATTERN.matcher(EMUI_VERSION).replaceAll("").trim();
        KitLog.debug(TAG, "EMUI_VERSION is {}", version);
        try {
            return Integer.parseInt(version) >= EMUI_VERSION_AVAILABLE;
        } catch (NumberFormatException e) {
            KitLog.error(TAG, "isEmuiNine NumberFormatException");
        }
        return false;
    }

    /**
     * 判断当前设备版本是否是emui9.1版本以上
     *
     * @return true or false
     */
    public static boolean isEmuiNinePointOne() {
        boolean isHarmonyOs = IS_HARMONY_OS;
        if (isHarmonyOs) {
            return true;
        }
        if (TextUtils.isEmpty(EMUI_VERSION)) {
            KitLog.warn(TAG, "EMUI_VERSION is empty.");
            return false;
        }
        String version = PATTERN.matcher(EMUI_VERSION).replaceAll("").trim();
        KitLog.debug(TAG, "EMUI_VERSION is {}", version);
        try {
            // Example: "EmotionUI_9.0.1" gives 901, below 910, so false; "EmotionUI_9.1.0" gives
            // exactly 910, so true.
            return Integer.parseInt(version) >= EMUI_VERSION_AVAILABLE_910;
        } catch (NumberFormatException e) {
            KitLog.error(TAG, "isEmuiNinePointOne NumberFormatException");
        }
        return false;
    }

    /**
     * 判断当前设备版本是否是emui11版本以上
     *
     * @return 当前版本是否高于等于11版本
     */
    public static boolean isGreaterThanEmuiEleven() {
        // Read on every call rather than cached in a static field like the values above.
        String emuiApiLevel = SystemProxyFactory.getProxy().getEmuiApiLevel();
        if (TextUtils.isEmpty(emuiApiLevel)) {
            return false;
        }
        boolean canBoot = false;
        try {
            int apiLevel = Integer.parseInt(emuiApiLevel);
            // 25 is the API level treated as EMUI 11.0.0 here; a non-numeric level is caught below
            // and leaves the result false.
            if (apiLevel >= HW_EMUI_API_LEVEL_11_0_0) {
                canBoot = true;
            }
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "isGreaterThanEmuiEleven format exception");
        }
        return canBoot;
    }

    /**
     * 获取当前产品是否有中断能力的统一入口
     *
     * @return true if the product has the interrupt capability ,else false
     */
    public static boolean isProductComponentsSupportInterrupt() {
        return IS_PRODUCT_COMPONENTS_SUPPORT_INTERRUPR;
    }
}
