/*
 * Static helpers used around translation requests. isNetworkAvailable reports whether there is an
 * active network. createBasePayload reads system properties and the caller's app version (through
 * getPackageVersion and VersionUtils.compareVersion) to describe the device, OS, app and engine.
 * checkConditions screens a package against an Authentication. anonymousUuid masks an ID for
 * display. buildSingleThreadPool makes a one-thread executor and stores its rejection handler in a
 * static field that every call overwrites.
 */
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.engine.CommonRejectedExecutionHandler;
import com.huawei.sdkhiai.translate.service.engine.RejectedExecutionCallback;
import com.huawei.sdkhiai.translate2.ErrorCode;
import com.huawei.system.BuildEx;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TranslationUtils {
    public static final String TAG = "TranslationUtils";
    /**
     * 引擎版本号
     */
    private static final String PLUGIN_VERSION = "1.0.0.11";

    /**
     * EMUI 版本达到该版本且为鸿蒙品牌时，上报鸿蒙版本号
     */
    public static final String EMUI_ISOLATION_VERSION = "EmotionUI_11.0.0";

    /**
     * 鸿蒙品牌
     */
    public static final String HM_BRAND = "harmony";

    /**
     * 线程池线程数量
     */
    public static final int CORE_POOL_SIZE = 1;

    /**
     * 线程池任务队列数量
     */
    public static final int WORK_QUEUE_SIZE = 100;

    /**
     * Shared by every handler that buildSingleThreadPool creates; it only logs the error code it
     * is given.
     */
    public static RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int errorCode) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
        }
    };

    /**
     * Null until buildSingleThreadPool first runs; each call replaces it, so it refers to the
     * handler of the most recently built pool.
     */
    public static CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * 获取当前网路状态
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false without asking for any system service.
        if (context == null) {
            SDKNmtLog.err(TAG, "isNetworkAvailable null");
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also covers a null service.
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }
        ConnectivityManager netWorkManager = (ConnectivityManager) service;
        NetworkInfo netInfo = netWorkManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and this reports false.
        return netInfo != null && netInfo.isAvailable();
    }

    /**
     * 创建BasePayload
     *
     * @param packageName 包名
     * @return {@link BasePayload}
     */
    public static BasePayload createBasePayload(String packageName) {
        BasePayload basePayload = new BasePayload();
        // Each missing property becomes "", so the payload fields are empty strings rather than
        // null.
        basePayload.setBrand(SystemPropertiesUtil.getProp("ro.product.brand", ""));
        basePayload.setManufacturer(SystemPropertiesUtil.getProp("ro.product.manufacturer", ""));
        basePayload.setModel(SystemPropertiesUtil.getProp("ro.product.model", ""));
        // Example: with property "EmotionUI_11.0.0", brand "harmony" and platform version "2.0.0",
        // osVersion becomes "HarmonyOS_2.0.0". If the property is "" or has no digits,
        // compareVersion throws, and the catch clears osVersion.
        String osVersion = SystemPropertiesUtil.getProp("ro.build.version.emui", "");
        try {
            // The comparison is numeric per segment, so "EmotionUI_10.1.0" is below 11.0.0 and
            // keeps its own string. If the platform property is missing, the result is
            // "HarmonyOS_", which is not empty, so the android_ fallback is skipped.
            if (VersionUtils.compareVersion(osVersion, EMUI_ISOLATION_VERSION) >= 0
                    && HM_BRAND.equalsIgnoreCase(BuildEx.getOsBrand())) {
                String harmonyOsVersion = SystemPropertiesUtil.getProp("hw_sc.build.platform.version", "");
                osVersion = "HarmonyOS_" + harmonyOsVersion;
            }
        } catch (IllegalArgumentException e) {
            SDKNmtLog.err(TAG, "Version format is invalid.");

            // Clearing the value sends control to the android_ fallback below.
            osVersion = "";
        }
        // Reached when the property is absent or unparseable. For example, release "10" gives
        // "android_10".
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = "android_" + SystemPropertiesUtil.getProp("ro.build.version.release", "");
        }
        basePayload.setOsVersion(osVersion);
        // getPackageVersion returns "" on any lookup failure, so a missing app never throws here.
        basePayload.setAppVersion(getPackageVersion(ATConfig.getAppContext(), packageName));
        basePayload.setEngineVersion(PLUGIN_VERSION);

        return basePayload;
    }

    /**
     * 校验sdk建立链接请求入口参数
     *
     * @param packageName 包名
     * @param auth        权限授权
     * @return 校验结果
     */
    public static int checkConditions(String packageName, Authentication auth) {
        // A null auth is treated as a plain failure, ERROR_FAIL (103).
        if (auth == null) {
            SDKNmtLog.warn(TAG, "input authentication is null.");
            return ErrorCode.ERROR_FAIL;
        }

        // The blacklist is checked before authorization. A blacklisted package therefore gets
        // ERROR_CLIENT_IS_NOT_SUPPORT (114) rather than the generic ERROR_FAIL.
        if (auth.isPackageInBlacklist(packageName)) {
            SDKNmtLog.debug(TAG, "auth this client is not support " + packageName);
            return ErrorCode.ERROR_CLIENT_IS_NOT_SUPPORT;
        }

        if (!auth.isAuthPackageName(packageName)) {
            SDKNmtLog.debug(TAG, "auth this client is failed " + packageName);
            return ErrorCode.ERROR_FAIL;
        }

        // ERROR_OK (200) is returned only when the package is not blacklisted and is authorized.
        return ErrorCode.ERROR_OK;
    }

    /**
     * 对UUID反馈给用户的脱敏处理逻辑
     *
     * @param uuid 原始UUID
     * @return 处理后的UUID
     */
    public static String anonymousUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            SDKNmtLog.err(TAG, "AnonymousUuid err, input params is empty.");
            return "";
        }
        //并且在保证UUID至少32位（换言之就是正常的UUID）
        int length = 32;
        // Inputs shorter than 32 characters also return "", the same result as empty input.
        if (uuid.length() < length) {
            SDKNmtLog.err(TAG, "AnonymousUuid err, input params is empty.");
            return "";
        }

        //保留前三位，中间部分用**替代，最后保留5位
        try {
            // Example: "123e4567-e89b-12d3-a456-426614174000" becomes "123" + "**" + "74000" =
            // "123**74000".
            String preNumbers = uuid.substring(0, 3);
            String fourNumbers = uuid.substring(uuid.length() - 5, uuid.length());
            return preNumbers + "**" + fourNumbers;
        } catch (IndexOutOfBoundsException e) {
            SDKNmtLog.err(TAG, "AnonymousUuid::" + "IndexOutOfBoundsException");
        }
        return "";
    }

    /**
     * 创建线程池
     *
     * @return 线程池
     */
    public static ThreadPoolExecutor buildSingleThreadPool() {
        // The pool has one worker plus up to 100 queued tasks. While both are full, a further
        // submission goes to the rejection handler.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(
                WORK_QUEUE_SIZE);
        mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);

        // Core and maximum size are equal, so the zero keep-alive does not end the single thread.
        return new ThreadPoolExecutor(CORE_POOL_SIZE,
                CORE_POOL_SIZE, 0, TimeUnit.MILLISECONDS, workQueue,
                mRejectedExecutionHandler);
    }

    /**
     * Returns "" for a null context, a null PackageManager, an unknown package or a null
     * PackageInfo. Otherwise it returns versionName as it is, which may be null.
     */
    public static String getPackageVersion(Context context, String packageName) {
        if (context == null) {
            SDKNmtLog.err(TAG, "getPackageName err, input context is null");
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            SDKNmtLog.err(TAG, "getPackageName err, packageManager is null");
            return "";
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SDKNmtLog.err(TAG, "getPackageName err, getPackageInfo name not found.");
            return "";
        }

        if (packageInfo == null) {
            SDKNmtLog.err(TAG, "getPackageName err, packageInfo is null.");
            return "";
        }

        String version = packageInfo.versionName;
        SDKNmtLog.info(TAG, packageName + ", version=" + version);
        return version;
    }
}
