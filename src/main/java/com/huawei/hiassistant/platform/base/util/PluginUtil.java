/*
 * Checks whether packages, classes and split modules of the hiai package are present, using the
 * package manager for installs and splits and reflection for classes. isHiaiExist combines a split
 * check for the dm module with three class lookups and caches the answer in a static field.
 * checkIdsExist pairs an install check of the hiai package with the EMUI API level check in
 * PropertyUtil. getHiAiPluginVersionCode pairs each split name with its version code by position.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

/**
 * 端侧语音框架当前模块是否在位校验
 *
 */
public class PluginUtil {
    public static final String TAG = "PluginUtil";
    public static final String HIAI_PACKAGE_NAME = "com.huawei.hiai";
    public static final String ASR_PLUGIN = "asr";
    public static final String DM_PLUGIN = "dm";
    public static final String NLU_PLUGIN = "nlu";
    public static final String TTS_PLUGIN = "tts";
    /**
     * null means not yet computed; once set, true or false is kept for the life of the process.
     */
    public static Boolean isHiaiExist = null;

    public static boolean checkIdsExist() {
        // True only if the hiai package is installed and the EMUI API level parses to at least 25.
        return (PluginUtil.checkAppExist(HIAI_PACKAGE_NAME) && PropertyUtil.isGreaterThanEmuiEleven());
    }

    /**
     * 校验应用是否存在
     *
     * @param packageName 应用包名
     * @return 存在返回true
     */
    public static boolean checkAppExist(String packageName) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            KitLog.warn(TAG, "context or packageName is null");
            return false;
        }
        try {
            // Flag 0 requests basic info only; an unknown name throws NameNotFoundException, which
            // is logged and turned into false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "pkg not found:" + packageName);
        }
        return false;
    }

    /**
     * 通过判断hiai的dm模块及几个类来判断hiai是否存在
     *
     * @return true代表有依赖关系的hiai均在位，否则为false
     */
    public static Boolean isHiaiExist() {
        // The first call fixes the cached result. If the app context is still null then,
        // checkPlugin returns false, and false stays cached even after the context is set. The &&
        // chain stops at the first failed check, so later classes are not loaded.
        if (isHiaiExist == null) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            isHiaiExist = checkPlugin(context, DM_PLUGIN) &&
                    hasClass("com.huawei.hiai.asr.AsrRecognizer") &&
                    hasClass("com.huawei.hiai.dm.service.DmService") &&
                    hasClass("com.huawei.hiai.nlu.service.INLPService");
        }
        return isHiaiExist;
    }

    /**
     * 查询hiai中指定的模块是否存在
     *
     * @return 模块存在返回true，否则返回false
     */
    public static boolean checkPlugin(Context context, String plugin) {
        if (context == null || TextUtils.isEmpty(plugin)) {
            return false;
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(HIAI_PACKAGE_NAME, 0);
            // splitNames is null for a package installed without split APKs, and that counts as
            // the module being absent.
            if (applicationInfo == null || applicationInfo.splitNames == null) {
                return false;
            }
            // Example: with splitNames ["asr", "dm"], "dm" returns true and "tts" returns false;
            // matching is exact and case-sensitive.
            for (String splitName : applicationInfo.splitNames) {
                if (plugin.equals(splitName)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "hiai pkg not found");
        }
        return false;
    }

    /**
     * 获取hiai模块的versionCode
     *
     * @return 返回hiai模块的versionCode
     */
    public static int getHiAiPluginVersionCode(Context context, String plugin) {
        if (context == null || TextUtils.isEmpty(plugin)) {
            return 0;
        }

        try {
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(HIAI_PACKAGE_NAME, 0);
            int[] splitVersionCodes = SystemProxyFactory.getProxy().getSplitVersionCodes(applicationInfo);

            if (splitVersionCodes == null) {
                return 0;
            }
            // Split names and version codes are read as parallel arrays, so a length mismatch
            // returns 0 rather than pairing a name with the wrong code.
            if (applicationInfo == null || applicationInfo.splitNames == null ||
                    splitVersionCodes.length != applicationInfo.splitNames.length) {
                return 0;
            }

            // Example: splitNames ["asr", "dm"] with codes [101, 205] gives 205 for "dm"; a name
            // not in the list falls through to 0.
            for (int i = 0; i < applicationInfo.splitNames.length; i++) {
                if (plugin.equals(applicationInfo.splitNames[i])) {
                    return splitVersionCodes[i];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "hiai pkg not found");
        }
        return 0;
    }

    public static boolean hasClass(String classStr) {
        try {
            // Class.forName with only a name also initializes the class, so its static
            // initializers run when it is found.
            Class.forName(classStr);
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "sdk is not exist: " + classStr);
            return false;
        }
        return true;
    }

    public static boolean hasClassAndMethod(String classStr, String methodStr) {
        try {
            Class<?> classObj = Class.forName(classStr);
            // getDeclaredMethod with no parameter types finds only a no-argument method declared
            // directly in that class; inherited methods and overloads with parameters do not
            // match.
            classObj.getDeclaredMethod(methodStr);
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "no class: " + classStr);
            return false;
        } catch (NoSuchMethodException e) {
            KitLog.error(TAG, "no method: " + methodStr);
            return false;
        }
        return true;
    }
}
