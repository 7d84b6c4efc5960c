/*
 * Static helpers for installed apps and the device region: presence checks for specific packages,
 * version gates for music apps, name lookups with a small alias table, an app market search
 * launch, and a foreground check for this process. musicNameMap and packageNameMap are shared
 * static state. initMusicNameMap fills them while they are empty, and getMappedAppName calls it so
 * the music package's label can be rewritten. overseasPackageName caches the first non-empty
 * version name read for one package.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 应用相关封装接口
 *
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Maps a displayed app label to the label to show instead. packageNameMap below maps a package
     * name to one such table.
     */
    public static final Map<String, String> musicNameMap = new ArrayMap<>(1);

    public static final Map<String, Map<String, String>> packageNameMap = new ArrayMap<>(1);

    public static String cachedAppVersion = "";
    public static String overseasPackageName = "";

    /**
     * 判断是否存在快应用
     *
     * @param context 上下文对象
     * @return true:存在，false:不存在
     */
    public static boolean isFastAppExist(Context context) {
        if (context == null) {
            return false;
        }
        PackageInfo info = null;
        try {
            // Flag 0 is enough because only existence matters. An uninstalled package throws
            // NameNotFoundException, which is caught, and the method returns false.
            info = context.getPackageManager().getPackageInfo("com.huawei.fastapp", 0);
            if (info != null) {
                VaLog.i(TAG, "fastapp is exist");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.e(TAG, "NameNotFoundException");
        }
        return false;
    }

    /**
     * 获取映射后的包名
     *
     * @param appName 输入的app包名
     * @return 输出的映射包名
     */
    public static String getMappedPackageName(String appName) {
        // Names without an alias come back unchanged.
        String result = PackageNameConst.packageAliasMap.getOrDefault(appName, appName);
        VaLog.i(TAG, "getCurrentPackageName: {}, result: {}", appName, result);
        return result;
    }

    public static boolean isChinaRegion() {
        String prop = SystemPropertiesEx.get("ro.product.locale.region", "");
        // The region property wins when set: only "cn", ignoring case, gives true.
        if (!TextUtils.isEmpty(prop)) {
            return "cn".equalsIgnoreCase(prop);
        }
        prop = SystemPropertiesEx.get("ro.product.locale", "");
        if (!TextUtils.isEmpty(prop)) {
            // The fallback matches "cn" anywhere after lowercasing. For example, "zh-CN" becomes
            // "zh-cn" and gives true. With both properties empty the result is false.
            return prop.toLowerCase(Locale.US).contains("cn");
        }
        return false;
    }

    /**
     * 判断contentsensor是否存在
     *
     * @return true:存在，false:不存在
     */
    public static boolean isContentSensorExist() {
        // After the first lookup the result is stored in MemoryCache, so later calls return it
        // without asking PackageManager again.
        if (MemoryCache.hasCached("isContentSensorExist")) {
            return MemoryCache.getCached("isContentSensorExist", Boolean.valueOf(false)).booleanValue();
        }
        PackageManager pm = AppConfig.getAppContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo("com.huawei.contentsensor", 0);
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.e(TAG, "get package info failed");
        }
        MemoryCache.putCached("isContentSensorExist", packageInfo != null);
        return packageInfo != null;
    }

    /**
     * 检查当前版本是否适配音乐意图
     *
     * @param context 上下文对象
     * @param packageName 应用包名
     * @return 是否是老的版本
     */
    public static boolean isMusicAppOutdated(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        switch (packageName) {
            case "com.android.mediacenter":
            case "com.huawei.music":
                // Both music package names check the version of PackageNameConst.musicPackage
                // rather than the name passed in.
                return PackageUtil.getAppLongVersionCode(context, PackageNameConst.musicPackage) < 121107309L;
            case "com.tencent.qqmusic":
                // Versions below the constant count as outdated. For example, 1213 gives true and
                // 1214 gives false. Unlisted packages always give false.
                return PackageUtil.getAppLongVersionCode(context, "com.tencent.qqmusic") < 1214L;
            case "com.ximalaya.ting.android":
                return PackageUtil.getAppLongVersionCode(context, "com.ximalaya.ting.android") < 268L;
            default:
                return false;
        }
    }

    /**
     * 获取海外版本 hiassistant版本信息
     *
     * @return 版本名称
     */
    public static String getOverseaHiAssistantPackage() {
        // Returns a version name, not a package name. An empty result is not cached, so the lookup
        // is retried on the next call.
        if (TextUtils.isEmpty(overseasPackageName)) {
            overseasPackageName = PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                "com.huawei.hiassistantoversea");
        }
        return overseasPackageName;
    }

    /**
     * 根据包名获取应用名称
     *
     * @param packageName 包名获取应用名称
     * @return 应用名称
     */
    public static String getAppName(String packageName) {
        return AppNameUtil.getAppName(packageName);
    }

    public static void initMusicNameMap() {
        // Each map is filled only while it is empty, so repeated calls add no duplicates.
        if (musicNameMap.size() == 0) {
            musicNameMap.put("音乐", "华为音乐");
        }
        if (packageNameMap.size() == 0) {
            packageNameMap.put(PackageNameConst.musicPackage, musicNameMap);
        }
    }

    /**
     * 跳转应用市场搜索应用
     *
     * @param context 上下文对象
     * @param label 搜索关键字
     * @return 是否跳转成功
     */
    public static boolean searchAppFromWeb(Context context, String label) {
        VaLog.i(TAG, "searchAppFromWeb: label = {}", label);
        // A null context or label returns false without launching anything.
        if (context == null || label == null) {
            VaLog.e(TAG, "Null input params");
            return false;
        }
        Intent intent = new Intent();
        try {
            // 上报出口打点
            CommonOperationReport.setExitType("1");
            intent.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity");
            // CLEAR_TASK together with NEW_TASK clears any existing app market task, so the search
            // opens fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("keyWord", label);
            intent.setPackage("com.huawei.appmarket");
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "searchAppFromWeb appmarket not found");
            return false;
        }
    }

    /**
     * 获取应用名称
     *
     * @param context 上下文对象
     * @param packageName 包名
     * @return 应用名称
     */
    public static String getMappedAppName(Context context, String packageName) {
        if (packageNameMap.size() == 0) {
            initMusicNameMap();
        }
        String appName = PackageUtil.getApplicationName(context, packageName);
        Map<String, String> subMap = packageNameMap.get(packageName);
        // The alias applies only when a label was found and the package has a table. For the music
        // package, a label that matches a key in musicNameMap is replaced; any other label is
        // returned as it is.
        if (!TextUtils.isEmpty(appName) && subMap != null) {
            return subMap.getOrDefault(appName, appName);
        }
        return appName;
    }

    /**
     * Whether this app's process is in the foreground.
     *
     * @return true when the process importance is foreground
     */
    public static boolean isAppInForeground() {
        Context context = AppConfig.getAppContext();
        // A missing context or a service that is not an ActivityManager gives false.
        Object service = context == null ? null : context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(service instanceof ActivityManager)) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) service).getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts, so a merely visible process returns false. If
                // this process is not listed, the method falls through to false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
