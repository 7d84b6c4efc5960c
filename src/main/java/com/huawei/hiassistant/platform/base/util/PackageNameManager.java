/*
 * Resolves which package name to use for system apps that exist under both an older and a newer
 * name, so callers can target whichever one the device actually has. Six names are chosen when the
 * class is first loaded, by asking the package manager whether the newer package is installed.
 * Four more are read from system properties that default to the older name. The resolved names
 * then stay fixed for the process lifetime. A lookup table sends both the old and the new name of
 * each app to its resolved name, and getCurrentPackageName serves that table to callers.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 包名管理类，适配新老包名，涉及跨版本适配时修改此处代码
 *
 */
public final class PackageNameManager {
    /**
     * TAG is initialized first in textual order, so it is already set when isAppExist logs during
     * the static initializers below.
     */
    public static final String TAG = PackageNameManager.class.getSimpleName();

    /**
     * System property keys whose values give the package name in use for the matching app; the
     * contacts, calendar, email and notepad keys are read below with the old name as the fallback.
     */
    public static final String PROP_CONTACTS_PKG_NEME = "ro.packagename.contacts";
    public static final String PROP_EMAIL_PKG_NEME = "ro.packagename.email";
    public static final String PROP_NOTEPAD_PKG_NEME = "ro.packagename.notepad";
    public static final String PROP_CALCULATOR_PKG_NEME = "ro.packagename.calculator";
    public static final String PROP_SOUNDRECORDER_PKG_NEME = "ro.packagename.soundrecorder";
    public static final String PROP_DESKCLOCK_PKG_NEME = "ro.packagename.deskclock";
    public static final String PROP_CALENDAR_PKG_NEME = "ro.packagename.calendar";

    public static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";

    public static final String PACKAGE_NAME_SOUNDRECORDER_NEW = "com.huawei.soundrecorder";
    public static final String PACKAGE_NAME_SOUNDRECORDER_OLD = "com.android.soundrecorder";
    /**
     * Evaluated once when the class is first loaded. If the app context is not yet available at
     * that moment, isAppExist returns false and the old name is kept for the rest of the process,
     * even if the new app is installed.
     */
    public static final String PACKAGE_NAME_SOUNDRECORDER = isAppExist(PACKAGE_NAME_SOUNDRECORDER_NEW)
            ? PACKAGE_NAME_SOUNDRECORDER_NEW : PACKAGE_NAME_SOUNDRECORDER_OLD;

    public static final String PACKAGE_NAME_DESKCLOCK_NEW = "com.huawei.deskclock";
    public static final String PACKAGE_NAME_DESKCLOCK_OLD = "com.android.deskclock";
    public static final String PACKAGE_NAME_DESKCLOCK = isAppExist(PACKAGE_NAME_DESKCLOCK_NEW)
            ? PACKAGE_NAME_DESKCLOCK_NEW : PACKAGE_NAME_DESKCLOCK_OLD;

    public static final String PACKAGE_NAME_HUAWEI_MUSIC_NEW = "com.huawei.music";
    public static final String PACKAGE_NAME_HUAWEI_MUSIC_OLD = "com.android.mediacenter";
    public static final String PACKAGE_NAME_HUAWEI_MUSIC = isAppExist(PACKAGE_NAME_HUAWEI_MUSIC_NEW)
            ? PACKAGE_NAME_HUAWEI_MUSIC_NEW : PACKAGE_NAME_HUAWEI_MUSIC_OLD;

    public static final String PACKAGE_NAME_CALCULATOR_NEW = "com.huawei.calculator";
    public static final String PACKAGE_NAME_CALCULATOR_OLD = "com.android.calculator2";
    public static final String PACKAGE_NAME_CALCULATOR = isAppExist(PACKAGE_NAME_CALCULATOR_NEW)
            ? PACKAGE_NAME_CALCULATOR_NEW : PACKAGE_NAME_CALCULATOR_OLD;

    public static final String PACKAGE_NAME_MEETIME_NEW = "com.huawei.meetime.multimedia";
    public static final String PACKAGE_NAME_MEETIME_OLD = "com.huawei.homevision.videocall";
    public static final String PACKAGE_NAME_MEETIME = isAppExist(PACKAGE_NAME_MEETIME_NEW)
            ? PACKAGE_NAME_MEETIME_NEW : PACKAGE_NAME_MEETIME_OLD;

    public static final String PACKAGE_NAME_GALLERY_NEW = "com.huawei.photos";
    public static final String PACKAGE_NAME_GALLERY_OLD = "com.android.gallery3d";
    public static final String PACKAGE_NAME_GALLERY = isAppExist(PACKAGE_NAME_GALLERY_NEW)
            ? PACKAGE_NAME_GALLERY_NEW : PACKAGE_NAME_GALLERY_OLD;

    public static final String PACKAGE_NAME_CONTACTS_NEW = "com.huawei.contacts";
    public static final String PACKAGE_NAME_CONTACTS_OLD = "com.android.contacts";
    /**
     * Unlike the names above, this one comes from a system property rather than an install check;
     * when the property is unset, the old package name is used.
     */
    public static final String PACKAGE_NAME_CONTACTS = SystemProxyFactory.getProxy()
            .getSystemProperty(PROP_CONTACTS_PKG_NEME, PACKAGE_NAME_CONTACTS_OLD);

    public static final String PACKAGE_NAME_CALENDAR_NEW = "com.huawei.calendar";
    public static final String PACKAGE_NAME_CALENDAR_OLD = "com.android.calendar";
    public static final String PACKAGE_NAME_CALENDAR = SystemProxyFactory.getProxy()
            .getSystemProperty(PROP_CALENDAR_PKG_NEME, PACKAGE_NAME_CALENDAR_OLD);

    public static final String PACKAGE_NAME_EMAIL_NEW = "com.huawei.email";
    public static final String PACKAGE_NAME_EMAIL_OLD = "com.android.email";
    public static final String PACKAGE_NAME_EMAIL = SystemProxyFactory.getProxy()
            .getSystemProperty(PROP_EMAIL_PKG_NEME, PACKAGE_NAME_EMAIL_OLD);

    public static final String PACKAGE_NAME_NOTEPAD_NEW = "com.huawei.notepad";
    public static final String PACKAGE_NAME_NOTEPAD_OLD = "com.example.android.notepad";
    public static final String PACKAGE_NAME_NOTEPAD = SystemProxyFactory.getProxy()
            .getSystemProperty(PROP_NOTEPAD_PKG_NEME, PACKAGE_NAME_NOTEPAD_OLD);

    /**
     * Arrays.asList gives a fixed-size list, so adding or removing entries at runtime throws; only
     * existing elements can be replaced.
     */
    public static final List<String> LITE_UNSUPPORTED_APPS = Arrays.asList(
            "com.huawei.hitouch",
            "com.huawei.scanner"
    );

    public static final String PACKAGE_NAME_BROWSER_MAIN = "com.huawei.browser.Main";
    public static final String PACKAGE_NAME_BROWSER = "com.huawei.browser";
    public static final String PACKAGE_NAME_AI_TOUCH = "com.huawei.hitouch";
    public static final String PACKAGE_NAME_CAMERA = "com.huawei.camera";
    public static final String PACKAGE_NAME_DISK = "com.huawei.hidisk";
    public static final String PACKAGE_NAME_SCANNER = "com.huawei.scanner";

    /**
     * Maps each old and each new name to the single resolved name chosen above, so a caller
     * holding either spelling reaches the installed app.
     */
    public static final HashMap<String, String> MAP_REAL_PACKAGE_NAMES = new HashMap<>(14);

    public static final int MAP_PACKAGE_NAME_COUNT = 14;

    static {
        // The block relies on textual order: it runs after the static fields above it, so each
        // resolved name is already computed when it is stored here.
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_DESKCLOCK_OLD, PACKAGE_NAME_DESKCLOCK);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_DESKCLOCK_NEW, PACKAGE_NAME_DESKCLOCK);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_SOUNDRECORDER_OLD, PACKAGE_NAME_SOUNDRECORDER);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_SOUNDRECORDER_NEW, PACKAGE_NAME_SOUNDRECORDER);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_CONTACTS_OLD, PACKAGE_NAME_CONTACTS);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_CONTACTS_NEW, PACKAGE_NAME_CONTACTS);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_CALENDAR_OLD, PACKAGE_NAME_CALENDAR);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_CALENDAR_NEW, PACKAGE_NAME_CALENDAR);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_NOTEPAD_OLD, PACKAGE_NAME_NOTEPAD);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_NOTEPAD_NEW, PACKAGE_NAME_NOTEPAD);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_CALCULATOR_OLD, PACKAGE_NAME_CALCULATOR);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_CALCULATOR_NEW, PACKAGE_NAME_CALCULATOR);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_GALLERY_NEW, PACKAGE_NAME_GALLERY);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_GALLERY_OLD, PACKAGE_NAME_GALLERY);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_HUAWEI_MUSIC_NEW, PACKAGE_NAME_HUAWEI_MUSIC);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_HUAWEI_MUSIC_OLD, PACKAGE_NAME_HUAWEI_MUSIC);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_EMAIL_OLD, PACKAGE_NAME_EMAIL);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_EMAIL_NEW, PACKAGE_NAME_EMAIL);

        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_MEETIME_NEW, PACKAGE_NAME_MEETIME);
        MAP_REAL_PACKAGE_NAMES.put(PACKAGE_NAME_MEETIME_OLD, PACKAGE_NAME_MEETIME);
    }

    /**
     * 获取实际packageName
     *
     * @param packageName 包名
     * @return 映射后的实际apk包名
     */
    public static String getCurrentPackageName(String packageName) {
        // Example: "com.android.deskclock" returns "com.huawei.deskclock" when the new clock was
        // found at class load, and otherwise returns itself. A name that is not a key, such as
        // "com.huawei.browser", comes back unchanged, and so does null, since the map holds no
        // null key.
        String realPackageName = packageName;

        if (MAP_REAL_PACKAGE_NAMES.containsKey(realPackageName)) {
            realPackageName = MAP_REAL_PACKAGE_NAMES.getOrDefault(realPackageName, realPackageName);
        }
        KitLog.debug(TAG, "getCurrentPackageName: " + packageName + ", result: " + realPackageName);
        return realPackageName;
    }

    /**
     * Returns true only when the package manager reports the package as installed; an empty name,
     * a missing context or package manager, and NameNotFoundException all yield false. It is
     * called from the static initializers above, so it must not read static fields declared later
     * in this class.
     */
    public static boolean isAppExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null ||
                context.getPackageManager() == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks for basic package info only; an unknown name throws rather than
            // returning null, and the catch turns that into false.
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "package is NOT exist");
        }
        return false;
    }
}
