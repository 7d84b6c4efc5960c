package com.huawei.hiai.pdk.utils;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidException;
import android.util.LruCache;

import java.util.List;
import java.util.Optional;

/**
 * App information utils.
 *
 */
public class AppUtil {
    public static final String TAG = "AppUtil";

    public static final String INVALID_STRING = "";

    public static final int INVALID_VERSION_CODE = 0;

    public static final int MAX_CACHE_SIZE = 8;

    public static final String SEPARATOR = "-";

    public static final String SHARED_UID_STRING = ":";

    public static final String SYSTEM_APPLICATION = "android.uid.system";

    public static final String ANDROID_PERMISSION_REAL_GET_TASKS = "android.permission.REAL_GET_TASKS";

    public static final String UNKNOW_PACKAGE_NAME = "unknow";

    /**
     * Set only to "on_device_AI" and never reset, so once isOnDeviceType answers true it keeps
     * doing so for the life of the process.
     */
    public static String sOnDeviceType;

    /**
     * Written only while RUNNING_TASK_INFO_LOCK is held, and set back to null before the lock is
     * released, so outside the lock it is always null.
     */
    public static List<ActivityManager.RunningTaskInfo> sRunningTaskInfos;

    /**
     * Maps "pid-uid" keys to resolved package names and keeps at most 8 entries. Only names
     * resolved through searchPkgName are stored here.
     */
    public static LruCache<String, String> sPkgNameCache = new LruCache<>(MAX_CACHE_SIZE);

    /**
     * Keyed by package name and holds at most 8 entries. Entries are never refreshed, so version
     * data stays as first read until the entry is evicted.
     */
    public static LruCache<String, PackageInfo> sPackageInfoCache = new LruCache<>(MAX_CACHE_SIZE);

    public static final Object RUNNING_TASK_INFO_LOCK = new Object();

    /**
     * Returns empty for a null context, an empty package name, a missing package manager, or a
     * package that cannot be found. NameNotFoundException is an AndroidException, so it lands in
     * the catch.
     */
    public static Optional<ApplicationInfo> getApplicationInfo(Context aContext, String aPackageName) {
        if (aContext == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(aPackageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }

        Optional<PackageManager> optPackageManager = getPackageManager(aContext);
        if (!optPackageManager.isPresent()) {
            return Optional.empty();
        }

        PackageManager packageManager = optPackageManager.get();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(aPackageName, 0);
            if (applicationInfo == null) {
                HiAILog.e(TAG, "applicationInfo is null");
                return Optional.empty();
            }
            return Optional.of(applicationInfo);
        } catch (AndroidException ex) {
            HiAILog.e(TAG, "remote error");
            return Optional.empty();
        }
    }

    /**
     * Obtains the client app name.
     *
     * @param aContext     Context
     * @param aPackageName packageName
     * @return String
     */
    public static String getClientAppName(Context aContext, String aPackageName) {
        Optional<ApplicationInfo> optAppInfo = getApplicationInfo(aContext, aPackageName);
        if (!optAppInfo.isPresent()) {
            return INVALID_STRING;
        }

        ApplicationInfo applicationInfo = optAppInfo.get();
        Optional<PackageManager> optPackageManager = getPackageManager(aContext);
        if (!optPackageManager.isPresent()) {
            return INVALID_STRING;
        }

        CharSequence appName = optPackageManager.get().getApplicationLabel(applicationInfo);
        if (appName == null) {
            HiAILog.e(TAG, "appName is null!");
            return INVALID_STRING;
        }
        return appName.toString();
    }

    /**
     * Gets the package name.
     *
     * @param aContext     Context
     * @param aCallingUid  int
     * @return string
     */
    public static String getClientPackageName(Context aContext, int aCallingUid) {
        // Uid 0 and negative uids are rejected, so a caller running as root gets the empty string.
        if (aCallingUid <= 0) {
            HiAILog.e(TAG, "illegal callingUid: " + aCallingUid);
            return INVALID_STRING;
        }

        Optional<PackageManager> optPackageManager = getPackageManager(aContext);
        if (!optPackageManager.isPresent()) {
            return INVALID_STRING;
        }
        // getNameForUid gives null for a uid with no package, so callers must handle null as well
        // as the empty string.
        return optPackageManager.get().getNameForUid(aCallingUid);
    }

    /**
     * Get the configuration and return an {@link Optional} describing the specified value of this
     * {@code Configuration}, or an empty {@code Optional} if the value is not present.
     *
     * @param aContext context.
     * @return The Configuration.
     */
    public static Optional<Configuration> getConfiguration(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        Resources resources = aContext.getResources();
        if (resources == null) {
            HiAILog.e(TAG, "resources is null");
            return Optional.empty();
        }
        return Optional.ofNullable(resources.getConfiguration());
    }

    /**
     * Obtains the meta-data.
     *
     * @param aContext     Context
     * @param aPackageName PackageId
     * @param aMetaDataKey PackageId
     * @return Optional<String>
     */
    public static Optional<String> getMetaData(Context aContext, String aPackageName, String aMetaDataKey) {
        HiAILog.i(TAG, "getMetaData method start");
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");

            return Optional.empty();
        }
        if (TextUtils.isEmpty(aPackageName) || TextUtils.isEmpty(aMetaDataKey)) {
            HiAILog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }

        try {
            PackageManager pm = aContext.getPackageManager();
            if (pm == null) {
                return Optional.empty();
            }
            // GET_META_DATA is needed for metaData to be filled in. Without a meta-data block the
            // bundle is null and the result is empty. A non-string value under the key also yields
            // empty.
            ApplicationInfo appInfo = pm.getApplicationInfo(aPackageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return Optional.ofNullable(bundle.getString(aMetaDataKey));
            }
        } catch (AndroidException ex) {
            HiAILog.e(TAG, "remote error");
        }
        return Optional.empty();
    }

    /**
     * Gets package Context, if not exists return null.
     *
     * @param aContext Context
     * @param aPackageName String
     * @return Context
     */
    public static Context getPackageContext(Context aContext, String aPackageName) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return null;
        }

        if (TextUtils.isEmpty(aPackageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return null;
        }

        try {
            // An uninstalled package throws NameNotFoundException, which becomes null here.
            return aContext.createPackageContext(aPackageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException ex) {
            HiAILog.e(TAG, "createPackageContext packageName: " + aPackageName);
            return null;
        }
    }

    /**
     * Get the PackageInfo and return an {@link Optional} describing the specified value of this
     * {@code PackageInfo}, or an empty {@code Optional} if the value is not present.
     *
     * @param aContext     context.
     * @param aPackageName package name.
     * @return The PackageInfo.
     */
    public static Optional<PackageInfo> getPackageInfo(Context aContext, String aPackageName) {
        if (TextUtils.isEmpty(aPackageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }

        // The cache is checked before the context, so a cached package is answered even when the
        // context is null.
        PackageInfo packageInfo = sPackageInfoCache.get(aPackageName);
        if (packageInfo != null) {
            return Optional.of(packageInfo);
        }

        if (aContext == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }

        Optional<PackageManager> optPackageManager = getPackageManager(aContext);
        if (!optPackageManager.isPresent()) {
            return Optional.empty();
        }

        PackageManager packageManager = optPackageManager.get();
        try {
            packageInfo = packageManager.getPackageInfo(aPackageName, 0);
            if (packageInfo == null) {
                HiAILog.e(TAG, "packageInfo is null");
                return Optional.empty();
            }
            sPackageInfoCache.put(aPackageName, packageInfo);
            return Optional.of(packageInfo);
        } catch (AndroidException ex) {
            HiAILog.e(TAG, "remote error");
            return Optional.empty();
        }
    }

    /**
     * Get the PackageManager and return an {@link Optional} describing the specified value of this
     * {@code PackageManager}, or an empty {@code Optional} if the value is not present.
     *
     * @param aContext context
     * @return The PackageManager
     */
    public static Optional<PackageManager> getPackageManager(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }

        PackageManager packageManager = aContext.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "packageManager is null");
            return Optional.empty();
        }

        return Optional.of(packageManager);
    }

    /**
     * to get the package name of the client app.
     *
     * @param context context
     * @param aPid    pid of the client, -1 for the calling pid
     * @param aUid    uid of the client, -1 for the calling uid
     * @return packageName
     */
    public static String getPkgName(Context context, int aPid, int aUid) {
        String pkgName = null;
        int pid = aPid;
        // -1 selects the binder caller. Those values name a remote client only while this runs
        // inside a binder transaction.
        if (pid == -1) {
            pid = Binder.getCallingPid();
        }

        int uid = aUid;
        if (uid == -1) {
            uid = Binder.getCallingUid();
        }

        // Example: pid 1234 and uid 10056 give the key "1234-10056".
        String key = pid + SEPARATOR + uid;
        pkgName = AppUtil.sPkgNameCache.get(key);
        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }

        // Reached only on a cache miss; a hit needs no context.
        if (context == null) {
            HiAILog.e(TAG, "getPkgName context is null");
            return UNKNOW_PACKAGE_NAME;
        }

        pkgName = context.getPackageManager().getNameForUid(uid);

        // Empty or null names are returned unchanged and are not cached.
        if (TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }

        // Names for shared user ids carry a colon, e.g. "android.uid.system:1000", and do not
        // identify one app, so they are narrowed down through the process with this pid. Plain
        // names are not cached and are looked up again on every call.
        if (pkgName.contains(SYSTEM_APPLICATION) || pkgName.contains(SHARED_UID_STRING)) {
            pkgName = searchPkgName(context, pkgName, pid);
            sPkgNameCache.put(key, pkgName);
        }

        return pkgName;
    }

    /**
     * Returns the first package of the process with this pid whose name contains neither the
     * system marker nor a colon. Falls back to pkgName when there is no process list, no matching
     * process, no package list, or no such package.
     */
    public static String searchPkgName(Context context, String pkgName, int pid) {
        String result = pkgName;
        Object object = context.getSystemService("activity");
        if (!(object instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return pkgName;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) object).getRunningAppProcesses();
        if (processInfos == null || processInfos.size() == 0) {
            return result;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid != pid) {
                continue;
            }

            String[] pkgList = info.pkgList;
            if (pkgList == null || pkgList.length <= 0) {
                return result;
            }

            for (String name : pkgList) {
                if (!name.contains(SYSTEM_APPLICATION) && !name.contains(SHARED_UID_STRING)) {
                    result = name;
                    return result;
                }
            }
            // Only one process can have this pid, so the search stops here even when every package
            // was filtered out.
            break;
        }
        return result;
    }

    /**
     * Obtains the process name.
     *
     * @param aContext Context
     * @return packageName
     */
    public static String getProcessName(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }
        Object activityManagerObject = aContext.getSystemService("activity");
        if (activityManagerObject == null) {
            HiAILog.e(TAG, "activityManagerObject is null");
            return INVALID_STRING;
        }
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "activityManagerObject is not an instance of ActivityManager");
            return INVALID_STRING;
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        int processId = android.os.Process.myPid();
        String processName = null;

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

        // Returns null, not the empty string, when this process's pid is absent from the list.
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == processId) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Get top activity
     *
     * @param aContext context
     * @return Component Name
     */
    public static ComponentName getTopActivity(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return null;
        }
        // the AppUtil class use for check client app is running foreground
        // the REAL_GET_TASKS permission is needed at android 6.0
        if (Build.VERSION.SDK_INT >= 23
                && aContext.checkSelfPermission(ANDROID_PERMISSION_REAL_GET_TASKS)
                != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "PERMISSION_GRANTED denied");
            return null;
        }

        Object activityManagerObject = aContext.getSystemService("activity");
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return null;
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        ComponentName componentInfo = null;
        // The lock keeps concurrent callers from overwriting the shared static list between the
        // read and get(0).
        synchronized (RUNNING_TASK_INFO_LOCK) {
            // Only the topmost task is requested; its top activity is taken as the foreground app.
            sRunningTaskInfos = activityManager.getRunningTasks(1);
            if (sRunningTaskInfos == null || sRunningTaskInfos.size() <= 0) {
                HiAILog.d(TAG, "runningTaskInfos empty");
                sRunningTaskInfos = null;
                return null;
            }
            componentInfo = sRunningTaskInfos.get(0).topActivity;
            // Cleared so the static field does not hold the task list after the call.
            sRunningTaskInfos = null;
        }

        return componentInfo;
    }

    /**
     * to get the uid of the application.
     *
     * @param aContext     Context
     * @param aPackageName packageName
     * @return uid
     */
    public static int getUid(Context aContext, String aPackageName) {
        Optional<ApplicationInfo> optAppInfo = getApplicationInfo(aContext, aPackageName);
        // Integer.MIN_VALUE marks failure because 0 is a valid uid.
        return optAppInfo.isPresent() ? optAppInfo.get().uid : Integer.MIN_VALUE;
    }

    /**
     * to get the current package versionCode.
     *
     * @param aContext     Context
     * @return version code
     */
    public static int getVersionCode(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_VERSION_CODE;
        }
        return getVersionCode(aContext, aContext.getPackageName());
    }

    /**
     * to get the package versionCode.
     *
     * @param aContext     Context
     * @param aPackageName packageName
     * @return version code
     */
    public static int getVersionCode(Context aContext, String aPackageName) {
        Optional<PackageInfo> optPackageInfo = getPackageInfo(aContext, aPackageName);
        // Reads through sPackageInfoCache, so an app updated after the first lookup can report its
        // old versionCode until the entry is evicted.
        return optPackageInfo.isPresent() ? optPackageInfo.get().versionCode : INVALID_VERSION_CODE;
    }

    /**
     * to get the current package versionName.
     *
     * @param aContext     Context
     * @return versionName
     */
    public static String getVersionName(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }
        return getVersionName(aContext, aContext.getPackageName());
    }

    /**
     * to get the package versionName.
     *
     * @param aContext     Context
     * @param aPackageName packageName
     * @return versionName
     */
    public static String getVersionName(Context aContext, String aPackageName) {
        Optional<PackageInfo> optPackageInfo = getPackageInfo(aContext, aPackageName);
        return optPackageInfo.isPresent() ? optPackageInfo.get().versionName : INVALID_STRING;
    }

    /**
     * Check whether the app exists.
     *
     * @param aContext     context.
     * @param aPackageName packageId
     * @return true if the app exists.
     */
    public static boolean isAppExists(Context aContext, String aPackageName) {
        if (TextUtils.isEmpty(aPackageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }
        Optional<PackageManager> optPackageManager = getPackageManager(aContext);
        if (!optPackageManager.isPresent()) {
            return false;
        }

        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
            // so those count as existing.
            optPackageManager.get().getApplicationInfo(aPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (AndroidException ex) {
            HiAILog.e(TAG, "remote error");
            return false;
        }
    }

    /**
     * check whether the app with the given package name is running foreground.
     *
     * @param aContext     context.
     * @param aPackageName package name.
     * @return boolean, the boolean value.
     */
    public static boolean isAppForeground(Context aContext, String aPackageName) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        if (TextUtils.isEmpty(aPackageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        ComponentName componentName = AppUtil.getTopActivity(aContext);
        if (componentName == null) {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }

        return aPackageName.equals(componentName.getPackageName());
    }

    /**
     * check whether the client app is running foreground.
     *
     * @param aContext     context.
     * @param aCallingUid  client app uid.
     * @return boolean, the boolean value.
     */
    public static boolean isAppForeground(Context aContext, int aCallingUid) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        if (aCallingUid <= 0) {
            HiAILog.e(TAG, "illegal callingUid: " + aCallingUid);
            return false;
        }

        String packageName = AppUtil.getClientPackageName(aContext, aCallingUid);
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        ComponentName componentName = AppUtil.getTopActivity(aContext);
        if (componentName == null) {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }

        return packageName.equals(componentName.getPackageName());
    }

    /**
     * Checks whether the current screen is a large screen.
     *
     * @param aContext context
     * @return boolean
     */
    public static boolean isLargeScreen(Context aContext) {
        Configuration config = getConfiguration(aContext).orElse(null);
        if (config == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }

        // The masked size is compared as a number: LARGE and XLARGE pass, while SMALL, NORMAL and
        // UNDEFINED fail.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Deterrmine whether the device type is ondevice. From getting metadata.
     *
     * @param aContext The given context.
     * @return true is ondevice,otherwise false.
     */
    public static boolean isOnDeviceType(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }
        // Only a positive result is buffered; a negative answer reads the meta-data again on every
        // call.
        if ("on_device_AI".equals(sOnDeviceType)) {
            HiAILog.i(TAG, "It is on device Ai in buffer");
            return true;
        } else {
            Optional<String> disPackageName =
                    AppUtil.getMetaData(aContext, "com.huawei.hiai", "voice_device_type");
            String distributionDeviceType = disPackageName.isPresent() ? disPackageName.get() : null;
            if ("on_device_AI".equals(distributionDeviceType)) {
                HiAILog.d(TAG, "It is on device Ai");
                sOnDeviceType = "on_device_AI";
                return true;
            }
            HiAILog.d(TAG, "on device AI meta data value is null");
            return false;
        }
    }

    /**
     * Detects the current screen orientation.
     *
     * @param aContext context
     * @return boolean
     */
    public static boolean isScreenOrientationPortrait(Context aContext) {
        Configuration config = getConfiguration(aContext).orElse(null);
        if (config == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }

        // Landscape, square and undefined orientations all give false.
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * judge if the device is TV or not.
     *
     * @param aContext context
     * @return boolean
     */
    public static Optional<Boolean> isTvDeviceType(Context aContext) {
        if (aContext == null) {
            HiAILog.e(TAG, "AppUtil context is null");
            return Optional.empty();
        }

        Object modeManager = aContext.getSystemService("uimode");
        if (modeManager == null) {
            HiAILog.e(TAG, "AppUtil object is null");
            return Optional.empty();
        }
        // Empty means no service object was obtained. false means the object is of another type.
        if (!(modeManager instanceof UiModeManager)) {
            return Optional.of(false);
        }
        return Optional.of(((UiModeManager) modeManager).getCurrentModeType()
                == Configuration.UI_MODE_TYPE_TELEVISION);
    }
}
