/*
 * Works out, once at class load, the package names the assistant targets. compatPackageMap pairs
 * the two names of each PackageName, and getCompatPackageName picks one of them by
 * PropertyUtil.isHonorManufacturer(). The other fields take that choice, read a system property,
 * or fall back to a stock Android package when PackageUtil.isPackageAvailable reports the
 * preferred one missing. The static block then fills packageAliasMap so a caller holding another
 * name for an app can find the one in use. Every value is fixed when the class initializes, so a
 * later install or removal is not reflected in these fields.
 */
package com.huawei.vassistant.phonebase.util;

import android.util.ArrayMap;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 包名常量
 *
 */
public final class PackageNameConst {
    /**
     * Must stay declared before every field that calls getCompatPackageName, since static
     * initializers run in source order and the lookup would otherwise hit a null map. Keys are
     * PackageName values and values are CompatPackageInfo pairs; every enum constant currently has
     * an entry here.
     */
    public static final HashMap compatPackageMap = new HashMap() {
        {
            put(PackageName.SYSTEMMANAGER,
                    new CompatPackageInfo("com.huawei.systemmanager", "com.hihonor.systemmanager"));
            put(PackageName.LAUNCHER,
                    new CompatPackageInfo("com.huawei.android.launcher", "com.hihonor.android.launcher"));
            put(PackageName.TIPS, new CompatPackageInfo("com.huawei.android.tips", "com.hihonor.tips"));
            put(PackageName.DESKCLOCK,  new CompatPackageInfo("com.huawei.deskclock", "com.hihonor.deskclock"));
            put(PackageName.SOUNDRECORDER,
                    new CompatPackageInfo("com.huawei.soundrecorder", "com.hihonor.soundrecorder"));
            put(PackageName.CALCULATOR,  new CompatPackageInfo("com.huawei.calculator", "com.hihonor.calculator"));
            put(PackageName.PHOTOS,  new CompatPackageInfo("com.huawei.photos", "com.hihonor.photos"));
            put(PackageName.MMS,  new CompatPackageInfo("com.android.mms", "com.hihonor.mms"));
            put(PackageName.CONTACTS,  new CompatPackageInfo("com.huawei.contacts", "com.hihonor.contacts"));
            put(PackageName.VMALL,  new CompatPackageInfo("com.vmall.client", "com.hihonor.vmall"));
            put(PackageName.WEATHER,
                    new CompatPackageInfo("com.huawei.android.totemweather", "com.hihonor.android.totemweather"));
            put(PackageName.SECURITY_SERVER,
                    new CompatPackageInfo("com.huawei.securityserver", "com.hihonor.securityserver"));
            put(PackageName.BETA_CLUB,  new CompatPackageInfo("com.huawei.betaclub", "com.hihonor.betaclub"));
            put(PackageName.ICONNECT,  new CompatPackageInfo("com.huawei.iconnect", "com.hihonor.iconnect"));
            put(PackageName.STARTUP_GUIDE,
                    new CompatPackageInfo("com.huawei.hwstartupguide", "com.hihonor.hnstartupguide"));
            put(PackageName.SCREEN_RECORDER,
                    new CompatPackageInfo("com.huawei.screenrecorder", "com.hihonor.screenrecorder"));
            put(PackageName.MOTION_SERVICE,
                    new CompatPackageInfo("com.huawei.motionservice", "com.hihonor.motionservice"));
            put(PackageName.DOCKBAR,  new CompatPackageInfo("com.huawei.hwdockbar", "com.hihonor.hwdockbar"));
            put(PackageName.THEME_MANAGER,
                    new CompatPackageInfo("com.huawei.android.thememanager", "com.hihonor.android.thememanager"));
            put(PackageName.MULTI_SCREENSHOT,
                    new CompatPackageInfo("com.huawei.HwMultiScreenShot", "com.hihonor.HnMultiScreenShot"));
            put(PackageName.CAMERA,  new CompatPackageInfo("com.huawei.camera", "com.hihonor.camera"));
            put(PackageName.FM_RADIO,  new CompatPackageInfo("com.huawei.android.fmradio", "com.hihonor.android.fmradio"));
        }
    };

    /**
     * Each field like this holds the side of its pair chosen by getCompatPackageName; for example
     * deskClockPackage is "com.hihonor.deskclock" when isHonorManufacturer() is true and
     * "com.huawei.deskclock" otherwise.
     */
    public static final String deskClockPackage = getCompatPackageName(PackageName.DESKCLOCK);

    public static final String soundRecorderPackage = getCompatPackageName(PackageName.SOUNDRECORDER);

    public static final String calculatorPackage = getCompatPackageName(PackageName.CALCULATOR);

    public static final String securityServerPackage = getCompatPackageName(PackageName.SECURITY_SERVER);

    public static final String photosPackage = getCompatPackageName(PackageName.PHOTOS);

    public static final String iconnectPackage = getCompatPackageName(PackageName.ICONNECT);

    public static final String tipsPackage = getCompatPackageName(PackageName.TIPS);

    public static final String screenRecorderPackage = getCompatPackageName(PackageName.SCREEN_RECORDER);

    public static final String multiScreenshotPackage = getCompatPackageName(PackageName.MULTI_SCREENSHOT);

    public static final String mmsPackage = getCompatPackageName(PackageName.MMS);

    public static final String systemManagerPackage = getCompatPackageName(PackageName.SYSTEMMANAGER);

    public static final String cameraPackage = getCompatPackageName(PackageName.CAMERA);

    public static final String launcherPackage = getCompatPackageName(PackageName.LAUNCHER);

    public static final String contactsPackage = getCompatPackageName(PackageName.CONTACTS);

    public static final String weatherPackage = getCompatPackageName(PackageName.WEATHER);

    public static final String fmRadioPackage = getCompatPackageName(PackageName.FM_RADIO);

    /**
     * The app that keeps playing from its service when its task is removed, so closing it by voice
     * also force-stops it.
     */
    public static final String forceStopOnClosePackage = fmRadioPackage;

    /**
     * When isHonorManufacturer() is true the compat contacts name is used; otherwise the
     * ro.packagename.contacts system property, with "com.android.contacts" when it is unset.
     * Calendar, email and notepad below follow the same pattern with their own fixed name,
     * property and default.
     */
    public static final String contactsAltPackage = PropertyUtil.isHonorManufacturer()
            ? getCompatPackageName(PackageName.CONTACTS) : SystemPropertiesEx
            .get("ro.packagename.contacts", "com.android.contacts");

    public static final String calendarPackage = PropertyUtil.isHonorManufacturer()
            ? "com.hihonor.calendar" : SystemPropertiesEx
            .get("ro.packagename.calendar", "com.android.calendar");

    public static final String emailPackage = PropertyUtil.isHonorManufacturer()
            ? "com.hihonor.email"
            : SystemPropertiesEx.get("ro.packagename.email", "com.android.email");

    public static final String notepadPackage = PropertyUtil.isHonorManufacturer()
            ? "com.hihonor.notepad"
            : SystemPropertiesEx.get("ro.packagename.notepad", "com.example.android.notepad");

    /**
     * Checked once at class load: galleryPackage is photosPackage when PackageUtil reports it
     * available, else "com.android.gallery3d". The resolved sound recorder, desk clock and
     * calculator fields, and music and browser, each make the same choice with their own fallback.
     */
    public static final String galleryPackage = PackageUtil.isPackageAvailable(photosPackage, false)
            ? photosPackage : "com.android.gallery3d";

    public static final String soundRecorderResolvedPackage = PackageUtil.isPackageAvailable(soundRecorderPackage, false)
            ? soundRecorderPackage : "com.android.soundrecorder";

    public static final String deskClockResolvedPackage = PackageUtil.isPackageAvailable(deskClockPackage, false)
            ? deskClockPackage : "com.android.deskclock";

    public static final String calculatorResolvedPackage = PackageUtil.isPackageAvailable(calculatorPackage, false)
            ? calculatorPackage : "com.android.calculator2";

    public static final String musicPackage = PackageUtil.isPackageAvailable("com.huawei.music", false)
            ? "com.huawei.music" : "com.android.mediacenter";

    public static final String browserPackage = PackageUtil.isPackageAvailable("com.huawei.browser", false)
            ? "com.huawei.browser" : "com.android.browser";

    public static final String vmallPackage = getCompatPackageName(PackageName.VMALL);

    public static final String betaClubPackage = getCompatPackageName(PackageName.BETA_CLUB);

    public static final String startupGuidePackage = getCompatPackageName(PackageName.STARTUP_GUIDE);

    public static final String motionServicePackage = getCompatPackageName(PackageName.MOTION_SERVICE);

    public static final String dockbarPackage = getCompatPackageName(PackageName.DOCKBAR);

    public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

    /**
     * Maps a name a caller might hold to the name resolved for this device; 9 is only an initial
     * capacity and the map grows past it.
     */
    public static final Map<String, String> packageAliasMap = new ArrayMap<>(9);

    static {
        // Each check adds an alias only when the stock name differs from the resolved one, so none
        // of these entries maps a name to itself.
        if (!"com.android.soundrecorder".equals(PackageNameConst.soundRecorderResolvedPackage)) {
            packageAliasMap.put("com.android.soundrecorder",
                    PackageNameConst.soundRecorderResolvedPackage);
        }
        if (!"com.android.contacts".equals(PackageNameConst.contactsAltPackage)) {
            packageAliasMap.put("com.android.contacts",
                    PackageNameConst.contactsAltPackage);
        }
        if (!"com.android.calendar".equals(PackageNameConst.calendarPackage)) {
            packageAliasMap.put("com.android.calendar",
                    PackageNameConst.calendarPackage);
        }
        if (!"com.android.email".equals(PackageNameConst.emailPackage)) {
            packageAliasMap.put("com.android.email",
                    PackageNameConst.emailPackage);
        }
        if (!"com.example.android.notepad".equals(PackageNameConst.notepadPackage)) {
            packageAliasMap.put("com.example.android.notepad", PackageNameConst.notepadPackage);
        }
        if (!"com.android.deskclock".equals(PackageNameConst.deskClockResolvedPackage)) {
            packageAliasMap.put("com.android.deskclock",
                    PackageNameConst.deskClockResolvedPackage);
        }
        if (!"com.android.calculator2".equals(PackageNameConst.calculatorResolvedPackage)) {
            packageAliasMap.put("com.android.calculator2",
                    PackageNameConst.calculatorResolvedPackage);
        }
        // For example, if photosPackage is unavailable, galleryPackage is "com.android.gallery3d":
        // this check adds nothing and the photosPackage check below adds photosPackage to
        // gallery3d. If photosPackage is available, only gallery3d to photosPackage is added here.
        if (!"com.android.gallery3d".equals(PackageNameConst.galleryPackage)) {
            packageAliasMap.put("com.android.gallery3d",
                    PackageNameConst.galleryPackage);
        }
        if (!"com.android.mediacenter".equals(PackageNameConst.musicPackage)) {
            packageAliasMap.put("com.android.mediacenter", PackageNameConst.musicPackage);
        }
        if (!"com.android.browser".equals(PackageNameConst.browserPackage)) {
            packageAliasMap.put("com.android.browser", PackageNameConst.browserPackage);
        }
        // These checks go the other way: the preferred name becomes the key when the device fell
        // back to the stock package.
        if (!PackageNameConst.soundRecorderPackage.equals(PackageNameConst.soundRecorderResolvedPackage)) {
            packageAliasMap.put(PackageNameConst.soundRecorderPackage,
                    PackageNameConst.soundRecorderResolvedPackage);
        }
        if (!PackageNameConst.photosPackage.equals(PackageNameConst.galleryPackage)) {
            packageAliasMap.put(PackageNameConst.photosPackage,
                    PackageNameConst.galleryPackage);
        }
        if (!PackageNameConst.deskClockPackage.equals(PackageNameConst.deskClockResolvedPackage)) {
            packageAliasMap.put(PackageNameConst.deskClockPackage,
                    PackageNameConst.deskClockResolvedPackage);
        }
        if (!PackageNameConst.calculatorPackage.equals(PackageNameConst.calculatorResolvedPackage)) {
            packageAliasMap.put(PackageNameConst.calculatorPackage,
                    PackageNameConst.calculatorResolvedPackage);
        }
        // Fixed music, browser and email names are pointed at whatever was resolved; the email
        // entry is added whenever emailPackage came out as any other name, including a value read
        // from the system property.
        if (!"com.huawei.music".equals(PackageNameConst.musicPackage)) {
            packageAliasMap.put("com.huawei.music",
                    PackageNameConst.musicPackage);
        }
        if (!"com.huawei.browser".equals(PackageNameConst.browserPackage)) {
            packageAliasMap.put("com.huawei.browser",
                    PackageNameConst.browserPackage);
        }
        if (!"com.huawei.email".equals(PackageNameConst.emailPackage)) {
            packageAliasMap.put("com.huawei.email", PackageNameConst.emailPackage);
        }

        // Only when isHonorManufacturer() and isAndroidSOrLater() are both true, every pair in
        // compatPackageMap maps its getHuaweiPackage name to its getHonorPackage name; put
        // replaces any earlier entry with the same key.
        if (PropertyUtil.isHonorManufacturer() && PropertyUtil.isAndroidSOrLater()) {
            for (Object value : compatPackageMap.values()) {
                // compatPackageMap is declared without type arguments, so each value is
                // type-checked before the cast.
                if (value instanceof CompatPackageInfo) {
                    CompatPackageInfo packageInfo = (CompatPackageInfo) value;
                    String targetPkgName = packageInfo.getHonorPackage();
                    packageAliasMap.put(packageInfo.getHuaweiPackage(), targetPkgName);
                }
            }
        }
    }

    /**
     * 根据设备类型获取兼容包名
     *
     * @param packageName 包名
     * @return 兼容包名
     */
    public static String getCompatPackageName(PackageName packageName) {
        // A null key and a missing or mistyped entry both log a warning and return the same fixed
        // fallback package, so this method does not return null for the entries defined above.
        if (packageName == null) {
            VaLog.w("PackageNameManager", "packageName is null, set to defaultPackageName");
            return "com.huawei.hiassistantoversea";
        }
        Object packageObject = compatPackageMap.get(packageName);
        if (!(packageObject instanceof CompatPackageInfo)) {
            VaLog.w("PackageNameManager", "packageObject type error");
            return "com.huawei.hiassistantoversea";
        }
        CompatPackageInfo compatPackageInfo = (CompatPackageInfo) packageObject;
        String targetPackageName;
        // isHonorManufacturer() is asked on every call; for example CAMERA yields
        // "com.hihonor.camera" when it is true and "com.huawei.camera" otherwise.
        if (PropertyUtil.isHonorManufacturer()) {
            targetPackageName = compatPackageInfo.getHonorPackage();
        } else {
            targetPackageName = compatPackageInfo.getHuaweiPackage();
        }
        VaLog.d("PackageNameManager", "getCompatPackageName:[{}]:[{}]",
                packageName, targetPackageName);
        return targetPackageName;
    }

    /**
     * 包名相关信息
     */
    static class CompatPackageInfo {
        /**
         * Holds the two names of one app: the first constructor argument is returned by
         * getHuaweiPackage and the second by getHonorPackage.
         */
        public String huaweiPackage;
        public String honorPackage;

        public CompatPackageInfo(String huawei, String honor) {
            this.huaweiPackage = huawei;
            this.honorPackage = honor;
        }

        public String getHuaweiPackage() {
            return huaweiPackage;
        }

        public String getHonorPackage() {
            return honorPackage;
        }
    }

    /**
     * 包名枚举类型
     */
    public enum PackageName {
        /**
         * Keys of compatPackageMap; a constant added here needs a matching put there, or
         * getCompatPackageName logs a warning and returns the fallback package.
         */
        SYSTEMMANAGER,
        LAUNCHER,
        TIPS,
        DESKCLOCK,
        SOUNDRECORDER,
        CALCULATOR,
        PHOTOS,
        MMS,
        CONTACTS,
        VMALL,
        WEATHER,
        SECURITY_SERVER,
        BETA_CLUB,
        ICONNECT,
        STARTUP_GUIDE,
        SCREEN_RECORDER,
        MOTION_SERVICE,
        DOCKBAR,
        THEME_MANAGER,
        MULTI_SCREENSHOT,
        CAMERA,
        FM_RADIO,
    }

    private static class HuaweiPackageNames {
        public HuaweiPackageNames() {}
    }

    private static class HonorPackageNames {
        public HonorPackageNames() {}
    }

}
