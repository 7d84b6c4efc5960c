/*
 * Connects a client to the engine's recognition service and answers questions about the installed
 * engine package. bindRecognitionService asks isPluginSupported whether to target the plugin
 * service component or the action-based service intent. isPluginSupported decides this by
 * comparing the engine's versionCode with a fixed threshold. isOnDeviceAi reads the engine's
 * application meta-data through getMetaData and stores a positive answer in the static
 * cachedDeviceType, so later calls skip the package query.
 */
package com.huawei.hiai.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidException;

import java.util.Optional;

public class RecognizerUtil {

    /**
     * This is static and unsynchronized, and this class only ever sets it to the on-device value
     * and never resets it.
     */
    public static String cachedDeviceType = null;

    /**
     * Returns true only when bindService accepts the request. A null argument, a refused bind or a
     * SecurityException all return false without binding.
     */
    public static boolean bindRecognitionService(Context context, ServiceConnection connection) {
        Intent intent;

        if (connection == null) {
            AsrLog.e("RecognizerUtil", "connection is null");
            return false;
        }

        if (context == null) {
            AsrLog.e("RecognizerUtil", "connect to service params context is null");
            return false;
        }

        // Engines that support plugins expose recognition through the plugin service
        if (isPluginSupported(context)) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.hiai", "com.huawei.hiai.plugin.PluginService"));
        } else {
            intent = new Intent("com.huawei.hiai.asr.service.IAsrService");
            intent.setPackage("com.huawei.hiai");
        }
        try {
            // BIND_AUTO_CREATE creates the service if it is not running. A false return means the
            // system could not find or bind the service.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                AsrLog.e("RecognizerUtil", "bind to recognition service failed");
                return false;
            }
        } catch (SecurityException exception) {
            AsrLog.e("RecognizerUtil", "bind to recognition catch security exception");
            return false;
        }
        AsrLog.d("RecognizerUtil", "bind to recognition service success");
        return true;
    }

    /**
     * A null context, a null PackageManager or an absent engine package all give false, so callers
     * fall back to the action-based service.
     */
    public static boolean isPluginSupported(Context context) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = null;
            if (packageManager == null) {
                AsrLog.i("RecognizerUtil", "packageManager is null");
                return false;
            }
            try {
                info = packageManager.getPackageInfo("com.huawei.hiai", 0);
                AsrLog.d("RecognizerUtil", "Engine versionName: " + info.versionName + " ,versionCode: " +
                        info.versionCode);
                // The int versionCode is widened to long for the comparison. For example,
                // 999999999 gives false, while 1000000000 or above gives true.
                if (info.versionCode >= 1000000000L) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException exception) {
                return false;
            }
        } else {
            AsrLog.i("RecognizerUtil", "is support plugin params context is null");

        }
        return false;
    }

    /**
     * Returns true from the cache or from an exact, case-sensitive meta-data match. A negative
     * result is not cached, so it is queried again on every call.
     */
    public static boolean isOnDeviceAi(Context context) {
        if (context == null) {
            AsrLog.e("RecognizerUtil", "isOndDeviceType params context is null");
            return false;
        }
        if ("on_device_AI".equals(cachedDeviceType)) {
            AsrLog.i("RecognizerUtil", "It is on device Ai in buffer");
            return true;
        }
        Optional<String> deviceType = getMetaData(context, "com.huawei.hiai", "voice_device_type");
        if (deviceType.isPresent() && deviceType.get().equals("on_device_AI")) {
            AsrLog.d("RecognizerUtil", "It is on device Ai");
            cachedDeviceType = "on_device_AI";
            return true;
        }
        AsrLog.d("RecognizerUtil", "on device AI meta data value is null");
        return false;
    }

    /**
     * get meta data.
     *
     * @param context target context.
     * @return meta-data value, if error, return empty
     */
    public static Optional<String> getMetaData(Context context, String packageName, String key) {
        // Returns empty for a null context, an empty package name or key, a missing package or an
        // absent meta-data bundle, instead of throwing.
        AsrLog.i("RecognizerUtil", "getMetaData method start");
        if (context == null) {
            AsrLog.e("RecognizerUtil", "context is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(key)) {
            AsrLog.e("RecognizerUtil", "packageName or meta data key is null");
            return Optional.empty();
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }
            // getApplicationInfo throws NameNotFoundException, a subclass of AndroidException,
            // when the package is not installed. The catch below turns that into an empty result.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // Bundle.getString returns null when the key is absent or holds a non-string
                // value, so both cases give an empty Optional.
                return Optional.ofNullable(metaData.getString(key));
            }
        } catch (AndroidException exception) {
            AsrLog.e("RecognizerUtil", "remote error");
        }
        return Optional.empty();
    }
}
