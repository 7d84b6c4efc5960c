/*
 * Answers device questions for the assistant: which product, chip platform, brand, OS and RAM
 * class it is, and whether features such as interrupting, drive mode or market install apply. Many
 * answers come from system properties read into static fields at class load, so they stay fixed
 * for the process. The rest ask routed services, build constants or the package manager on each
 * call. Chip checks build on getHisiVersion, which turns the hardware property into a number, and
 * the feature checks combine that number with product-code and ROM version tests. Drive mode
 * support is computed once and then served from the in-memory cache.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.util.SystemInfo;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.product.ProductService;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PropertyUtil {
    private static final String LOG_TAG = "PropertyUtil";
    private static final String CATEGORY_VISIBILITY = "androidhwext";
    private static final String CONFIG_SHOW_DRIVING_MODE_QSTILE = "config_show_driving_mode_QSTile";
    private static final String KEY_SUPPORT_DRIVE_MODE = "isSupportDriveMode";
    /**
     * Each property below is read once when the class loads; the second argument is the value used
     * when the property is absent, so later property changes are not seen.
     */
    public static final String BUILD_PRODUCT = SystemPropertiesEx.get("ro.build.product", "");
    public static final boolean ENABLE_INTERRUPT = SystemPropertiesEx
            .getBoolean("hw_mc.hivoice.enable_interrupt", false);
    public static final String PRODUCT_MODEL = SystemPropertiesEx.get("ro.product.model", "");
    public static final String HARMONY_VERSION = SystemPropertiesEx
            .get("hw_sc.build.platform.version", "");
    public static final String HARDWARE = SystemPropertiesEx.get("ro.hardware", "");
    public static final String PRODUCT_BRAND = SystemPropertiesEx.get("ro.product.brand", "");
    /**
     * Exact chip numbers, as produced by getHisiVersion, that isInterruptSupportedVersion accepts;
     * 985 and 820 are not among them.
     */
    public static final List<Integer> INTERRUPT_SUPPORTED_VERSIONS = Arrays
            .asList(980, 990, 9000);
    public static final String BUILD_DISPLAY_ID = SystemPropertiesEx
            .get("ro.build.display.id", "");
    public static final String HUAWEI_BUILD_DISPLAY_ID = SystemPropertiesEx
            .get("ro.huawei.build.display.id", "");
    public static final String BOARD_PLATFORM = SystemPropertiesEx
            .get("ro.board.platform", "");
    /**
     * Both values come from the platform proxy during class initialisation, so the proxy must be
     * usable by the time this class is first touched.
     */
    public static final String HISI_PLATFORM_VERSION = SystemProxyFactory.getProxy()
            .getHisiPlatformVersion();
    public static final boolean PRODUCT_SUPPORTS_INTERRUPT = SystemProxyFactory.getProxy()
            .isProductComponentsSupportInterrupt();
    public static final List<String> KIRIN_SERIES_HIGH = Arrays
            .asList("kirin820", "kirin980", "kirin990", "kirin990E");
    public static final List<String> KIRIN_SERIES_LOW = Arrays
            .asList("kirin820", "kirin970", "kirin810", "kirin710");
    public static final List<String> HW_PRODUCT_CODES =
            Arrays.asList("JEF", "JER", "BMH", "BMHL", "TEL", "KRJ", "BAH3");
    /**
     * Hardware names that isKirinSupportInterrupt matches case-insensitively and in full.
     */
    public static final List<String> SPECIAL_PLATFORMS =
            Arrays.asList("baltimore", "kirin9000", "kirin9000E");
    /**
     * Strips everything but digits before version parsing, e.g. "kirin990E" becomes "990".
     */
    public static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^0-9]");
    private static final String QUALCOMM_PLATFORM_PREFIX = "qcom";
    private static final String MEDIATEK_PLATFORM_PREFIX = "mt";
    private static final String QUALCOMM_LANHAINA_PLATFORM_VALUE = "lahaina";
    private static final String HISI_KIRIN_PREFIX = "kirin";
    private static final String HMA_PRODUCT_CODE = "HMA";
    private static final String LYA_PRODUCT_CODE = "LYA";
    private static final String PAN_PRODUCT_CODE = "PAN";
    private static final String SUE_PRODUCT_CODE = "SUE";
    private static final String EVR_PRODUCT_CODE = "EVR";
    private static final String MCN_PRODUCT_CODE = "MCN";
    private static final String HONOR_BRAND = "HONOR";
    private static final int KIRIN_VERSION_FULL = 980;
    private static final int KIRIN_VERSION_RADICAL = 990;
    private static final int TWO_HUNDRED = 200;

    public static float getDefaultRatio() {
        return 0.5F;
    }


    /**
     * Returns false on every device.
     */
    public static boolean checkRomVersionSupport() {
        // the ROM version check result is currently not used
        if (isKirin990OrLater()) {
            RomVersionUtil.isEmuiSdkAtLeast25();
        }
        return false;
    }

    /**
     * Gets harmony version.
     *
     * @return the harmony version
     */
    public static int getHarmonyVersion() {
        // An absent property yields 0, which also makes isHarmonyVersionNewer false.
        if (TextUtils.isEmpty(HARMONY_VERSION)) {
            VaLog.logWarning(LOG_TAG, "HARMONY_VERSION is empty.");
            return 0;
        }
        // All non-digits are dropped and the digits are joined rather than read as major and minor
        // parts, so "2.0.0" becomes "200" and "3.0" becomes "30".
        String digitValue = NON_DIGIT_PATTERN.matcher(HARMONY_VERSION).replaceAll("").trim();
        VaLog.logIfEnabled(LOG_TAG, "getHarmonyVersion {}", digitValue);
        try {
            // A value with no digits leaves an empty string, and a digit run too long for an int
            // also fails; both end in 0 below.
            return Integer.parseInt(digitValue);
        } catch (NumberFormatException e) {
            VaLog.logError(LOG_TAG, "getHarmonyVersion NumberFormatException");
            return 0;
        }
    }

    public static int getHisiVersion() {
        // Only hardware names containing "kirin" are parsed; Qualcomm, MediaTek or other names
        // give 0.
        if (!TextUtils.isEmpty(HARDWARE) && HARDWARE.contains(HISI_KIRIN_PREFIX)) {
            // e.g. "kirin990E" gives 990 and "kirin9000" gives 9000, so later comparisons work on
            // these joined digits.
            String digitValue = NON_DIGIT_PATTERN.matcher(HARDWARE).replaceAll("").trim();
            VaLog.logWarning(LOG_TAG, "getHisiVersion is " + digitValue);
            try {
                return Integer.parseInt(digitValue);
            } catch (NumberFormatException e) {
                VaLog.logError(LOG_TAG, "getHisiVersion NumberFormatException");
                return 0;
            }
        }
        VaLog.logWarning(LOG_TAG, "PLATFORM_VERSION is empty.");
        return 0;
    }

    public static boolean isHmaProduct() {
        return TextUtils.equals(BUILD_PRODUCT, HMA_PRODUCT_CODE);
    }

    public static boolean isLyaProduct() {
        return TextUtils.equals(BUILD_PRODUCT, LYA_PRODUCT_CODE);
    }

    public static boolean isPanProduct() {
        return TextUtils.equals(BUILD_PRODUCT, PAN_PRODUCT_CODE);
    }

    public static boolean isPcCastMode() {
        return SystemPropertiesEx.getBoolean("hw.pc.cast.mode", false);
    }

    public static boolean isSueProduct() {
        return TextUtils.equals(BUILD_PRODUCT, SUE_PRODUCT_CODE);
    }

    public static boolean isEvrProduct() {
        return TextUtils.equals(BUILD_PRODUCT, EVR_PRODUCT_CODE);
    }

    public static boolean isMcnProduct() {
        return TextUtils.equals(BUILD_PRODUCT, MCN_PRODUCT_CODE);
    }

    public static boolean isHarmonyVersionNewer() {
        // With the digit joining in getHarmonyVersion, "2.0.0" gives 200 and passes, while "3.0"
        // gives 30 and fails.
        return getHarmonyVersion() >= TWO_HUNDRED;
    }

    public static boolean isHarmonyOsDevice() {
        return VoiceRouter.getService(EmuiService.class).isHarmonyOs();
    }

    public static boolean isKirinSupportInterrupt() {
        // True for a parsed Kirin number of 980 or more, for a Qualcomm lahaina board, or for an
        // exact case-insensitive match in SPECIAL_PLATFORMS; e.g. kirin985 gives 985 and passes,
        // kirin820 gives 820 and fails.
        return getHisiVersion() >= KIRIN_VERSION_FULL || isLahainaPlatform() ||
                SPECIAL_PLATFORMS.stream().anyMatch(platform -> platform
                        .equalsIgnoreCase(HARDWARE));
    }

    public static boolean isKirin990OrLater() {
        return getHisiVersion() >= KIRIN_VERSION_RADICAL;
    }

    public static boolean isInterruptSupportedVersion() {
        // Exact membership, not a threshold: 985 passes isKirinSupportInterrupt but fails here.
        return INTERRUPT_SUPPORTED_VERSIONS.contains(getHisiVersion());
    }

    public static boolean isHonorBrand() {
        // Case-sensitive exact match, so "Honor" returns false.
        if (PRODUCT_BRAND.contentEquals(HONOR_BRAND)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSpecialDevice() {
        // True when the build product code is one of six fixed codes or the product service
        // reports hall support.
        return (isHmaProduct() || isLyaProduct()) || (isPanProduct() || isSueProduct())
                || (isEvrProduct() || isMcnProduct()) || isHallSupported();
    }

    public static boolean isLowRamDevice() {
        long deviceRam = 0;
        try {
            // The reported RAM figure is divided by 1,048,576 and truncated, e.g. 4194304 gives 4
            // and 6291456 gives 6.
            deviceRam = Long.parseLong(SystemInfo.getDeviceRam()) / (1024 * 1024);
        } catch (NumberFormatException numberFormatException) {
            VaLog.logError(LOG_TAG, "ram size error: " + SystemInfo.getDeviceRam());
        }
        VaLog.logInfoOrError(LOG_TAG, "ram size: " + deviceRam);
        // Four or less counts as low, so 4 is low and 5 is not.
        return deviceRam <= 4 ;
    }

    public static boolean isDriveModeSupported() {
        // The first computed answer, including one from the missing-resources path, is cached
        // under KEY_SUPPORT_DRIVE_MODE and returned by every later call without rechecking.
        if (MemoryCache.hasCached(KEY_SUPPORT_DRIVE_MODE)) {
            return MemoryCache.getCached(KEY_SUPPORT_DRIVE_MODE, false);
        }
        // Base support needs either a chip in INTERRUPT_SUPPORTED_VERSIONS on EMUI SDK 17 or
        // later, or a special device.
        boolean isEmuiVersionWithVoice = isInterruptSupportedVersion()
                && RomVersionUtil.isEmuiSdkAtLeast17();
        boolean isSpecialDevice = isSpecialDevice();
        boolean isSupportedDriveMode = isEmuiVersionWithVoice || isSpecialDevice;
        Context context = AppConfig.getAppContext();
        Resources resources = context.getResources();
        // Without resources the config flag cannot be read, so the base answer is cached and
        // returned.
        if (resources == null) {
            MemoryCache.putCached(KEY_SUPPORT_DRIVE_MODE, isSupportedDriveMode);
            return isSupportedDriveMode;
        }
        // Looks up the boolean config_show_driving_mode_QSTile in the androidhwext package; an
        // identifier of 0 means it is absent and the flag stays false.
        int resourcesIdentifier = resources.getIdentifier(CONFIG_SHOW_DRIVING_MODE_QSTILE,
                "bool", CATEGORY_VISIBILITY);
        VaLog.logIfEnabled(LOG_TAG, "config_show_driving_mode_QSTile, "
                + "resourcesIdentifier: {}", resourcesIdentifier);

        boolean isShowQstile = false;
        if (resourcesIdentifier != 0) {
            try {
                isShowQstile = resources.getBoolean(resourcesIdentifier);
                VaLog.logIfEnabled(LOG_TAG, "config_show_driving_mode_QSTile "
                        + ",isShowQstile:{}", isShowQstile);
            } catch (Resources.NotFoundException resourcesNotFoundException) {
                VaLog.logError(LOG_TAG, "isSupportDriveMode NotFoundException");
            }
        }
        // The resource flag can only widen support, never remove it.
        boolean isSupported = isShowQstile || isSupportedDriveMode;
        VaLog.logWarning(LOG_TAG, "support drive mode? " + isSupported);
        MemoryCache.putCached(KEY_SUPPORT_DRIVE_MODE, isSupported);
        return isSupported;
    }

    public static boolean isHallSupported() {
        return VoiceRouter.getService(ProductService.class).isSupportHall();
    }

    public static boolean isLiteProduct() {
        return VoiceRouter.getService(ProductService.class).isLite();
    }

    public static boolean isNovaDevice() {
        // Needs both the exact brand "HUAWEI" and a Nova answer from the product service.
        return "HUAWEI".equals(PRODUCT_BRAND) && VoiceRouter.getService(ProductService.class)
                .isNovaProduct();
    }

    public static boolean isOnDeviceSupported() {
        return com.huawei.hiai.pdk.utils.AppUtil.isOnDeviceType(AppConfig.getAppContext());
    }

    public static boolean isLahainaPlatform() {
        // Requires hardware exactly "qcom" and board "lahaina"; a hardware value that only starts
        // with "qcom" fails here though it passes isQualcommPlatform.
        if (QUALCOMM_PLATFORM_PREFIX.equals(HARDWARE)) {
            return QUALCOMM_LANHAINA_PLATFORM_VALUE.equals(BOARD_PLATFORM);
        }
        return false;
    }

    public static boolean isMediatekPlatform() {
        // Prefix match, so any hardware name beginning with "mt" counts.
        return HARDWARE.startsWith(MEDIATEK_PLATFORM_PREFIX);
    }

    public static boolean isQualcommPlatform() {
        return HARDWARE.startsWith(QUALCOMM_PLATFORM_PREFIX);
    }

    public static String getBuildVersion() {
        // The Huawei display id wins when set; otherwise the standard build display id is used,
        // which may itself be empty.
        String currentBuildVersion = TextUtils.isEmpty(HUAWEI_BUILD_DISPLAY_ID)
                ? BUILD_DISPLAY_ID : HUAWEI_BUILD_DISPLAY_ID;
        VaLog.logIfEnabled(LOG_TAG, "currentBuildVersion={}", currentBuildVersion);
        return currentBuildVersion;
    }

    public static boolean isAndroidSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isHuaweiManufacturer() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHonorManufacturer() {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHonorBrandExact() {
        return HONOR_BRAND.equals(PRODUCT_BRAND);
    }

    public static boolean isKirin820() {
        // Substring test anywhere in the hardware name, so any value containing "820" matches, not
        // only Kirin names.
        return HARDWARE.contains("820");
    }

    public static boolean isKirin985() {
        return HARDWARE.contains("985");
    }

    public static String getBrand() {
        return PRODUCT_BRAND;
    }

    public static boolean isInstalledFromMarket(Context context, String pkgName) {
        VaLog.logIfEnabled(LOG_TAG, "isInstallFromMarket: {}", pkgName);
        // A missing context, empty package name, absent package manager or uninstalled package
        // each give false.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }

        PackageInfo information = null;
        try {
            // Flags 0 asks for basic package info only.
            information = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed, handled below
        }

        if (information == null) {
            return false;
        }

        // The answer is whether bit 0x80 is set in the application flags.
        boolean isMarketAppliance = (information.applicationInfo.flags & 0x80) != 0;
        VaLog.logInfoOrError(LOG_TAG, "app flag: " + information.applicationInfo.flags + " "
                + isMarketAppliance);
        return isMarketAppliance;
    }
}
