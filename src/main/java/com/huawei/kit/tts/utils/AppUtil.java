/*
 * Reads facts about the running app and the device from Android system services. It finds the
 * current process name by matching this process's pid against ActivityManager's running-process
 * list. It gets a package's version name or code from PackageManager. It detects Huawei devices
 * that carry the PKI SDK by checking the manufacturer and then looking up a class by name. On a
 * null context or missing data the methods log and return "", 0 or false instead of throwing, with
 * the process-name lookup as the exception described below.
 */
package com.huawei.kit.tts.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidException;

import java.util.List;

public class AppUtil {

    public static final String TAG = "AppUtil";

    /**
     * get current process name
     *
     * @param context context
     * @return current process name
     */
    public static String getCurrentProcessName(Context context) {
        // Stays null when no running process has this pid, so that path returns null while the
        // early exits return "".
        String currentProcessName = null;
        int currentPid = 0;

        if (null == context) {
            TLog.logError(TAG, "context is null");
            return "";
        }
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManagerObject) {
            TLog.logError(TAG, "activityManagerObject is null");
            return "";
        }

        if (!(activityManagerObject instanceof ActivityManager)) {
            TLog.logError(TAG, "activityManagerObject is not an instance of ActivityManager");
            return "";
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;

        currentPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
        // Linear scan; the first entry whose pid equals Process.myPid() supplies the name.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
            if (processInfo.pid == currentPid) {
                currentProcessName = processInfo.processName;
                break;
            }
        }

        return currentProcessName;
    }

    /**
     * get the version name
     *
     * @param context context
     * @param packageName package name
     * @return version name
     */
    public static String getVersionName(Context context, String packageName) {
        if (context == null) {
            TLog.logError(TAG, "context is null");
            return "";
        }

        if (TextUtils.isEmpty(packageName)) {
            TLog.logError(TAG, "packageName is empty");
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                TLog.logError(TAG, "get PackageManager failed");
                return "";
            }
            // Flag 0 requests only the basic PackageInfo fields, which already include versionName
            // and versionCode.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                TLog.logError(TAG, "packageInfo is null");
                return "";
            }
            return packageInfo.versionName;
        } catch (AndroidException ex) {
            TLog.logError(TAG, "remote error");
            return "";
        }
    }

    /**
     * get the version code
     *
     * @param context context
     * @param packageName package name
     * @return version code
     */
    public static int getVersionCode(Context context, String packageName) {
        if (context == null) {
            TLog.logError(TAG, "context is null");
            return 0;
        }

        if (TextUtils.isEmpty(packageName)) {
            TLog.logError(TAG, "packageName is empty");
            return 0;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                TLog.logError(TAG, "get PackageManager failed");
                return 0;
            }
            // Same lookup as getVersionName. Every failure returns 0, so callers cannot tell a
            // failure from a real version code of 0.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                TLog.logError(TAG, "packageInfo is null");
                return 0;
            }
            return packageInfo.versionCode;
        } catch (AndroidException ex) {
            TLog.logError(TAG, "remote error");
            return 0;
        }
    }

    /**
     * Check whether the device manufacturer is "huawei", ignoring case
     *
     * @return true if the manufacturer matches
     */
    public static boolean isMatchingManufacturer() {
        // Case-insensitive, so "HUAWEI" and "Huawei" both match. A null Build.MANUFACTURER gives
        // false.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Whether the device's PKI service can give this app an authentication certificate: only on
     * Huawei devices that carry the PKI SDK.
     *
     * @return true if PKI is supported
     */
    public static boolean isPkiSupported() {
        // The cheap manufacturer test runs first, so the class lookup is skipped on other devices.
        if (!isMatchingManufacturer()) {
            return false;
        }
        try {
            // Only the class's presence is tested; nothing from the SDK is instantiated or called
            // here.
            Class.forName("com.huawei.security.pkisdk.PKIAuthClient");
            return true;
        } catch (ClassNotFoundException e) {
            TLog.logInfo(TAG, "PKI SDK not present");
            return false;
        }
    }
}
