/*
 * Holds process-wide SDK settings in static fields and reads a few device and asset values.
 * Setters store the app context, GRS URL, region and device id, and the matching getters return
 * them as stored. Three of those getters log the value through SDKNmtLog.sd first, and getDevF
 * needs setAppContext to have run with a non-null context. getServerConfigFromAssets reads an
 * assets file through FileUtil and maps one top-level JSON key to an AssetsServerConfigBean with
 * the shared Gson from GsonUtil. Feature and logging switches are read from system properties
 * through SystemPropertiesUtil.
 */
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;

/**
 * config for sdk
 */
public class ATConfig {
    public static final String TAG = "ATConfig";

    public static final int MAX_THREAD_POOL_COUNT = 5;

    public static final String UTF_8_ENCODE = "UTF-8";

    /**
     * Set only by setAppContext; getDevF returns "" while it is null.
     */
    public static Context mAppContext;

    public static String mDeviceId;

    public static int mRegion;

    public static String mGrsUrl;

    public static final boolean IS_PRINT_SECURITY_INFO = false;

    public static final String FULL_FEATURE_OPEN = "1";

    public static final String FULL_FEATURE_PROP_KEY = "ro.config.hiai.translation_engine.full_feature";

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Builds a masked serial from the first three characters, "**", then the last five, so
     * "ABCDEFGHIJ" gives "ABC**FGHIJ". It returns "" when there is no context or no serial. It
     * also returns "" when the serial is too short for either substring, such as a four-character
     * one where length - 5 is negative.
     */
    public static String getDevF() {
        if (mAppContext == null) {
            SDKNmtLog.err(TAG, "getDevF::context is null");
            return "";
        }
        String serialNumber = getSerialNumber();
        if (TextUtils.isEmpty(serialNumber)) {
            SDKNmtLog.err(TAG, "getDevF::serial number is empty");
            return "";
        }
        try {
            return serialNumber.substring(0, 3) + "**" + serialNumber.substring(serialNumber.length() - 5);
        } catch (IndexOutOfBoundsException e) {
            SDKNmtLog.err(TAG, "getDevF::IndexOutOfBoundsException");
            return "";
        }
    }

    public static String getGrsUrl() {
        SDKNmtLog.sd(TAG, "mGrsUrl: " + mGrsUrl);
        return mGrsUrl;
    }

    public static int getRegion() {
        SDKNmtLog.sd(TAG, "mRegion: " + mRegion);
        return mRegion;
    }

    /**
     * get device serial number, empty when permission is missing
     *
     * @return serial number
     */
    public static String getSerialNumber() {
        try {
            // Below API 26 the static Build.SERIAL field is read. From 26 on, Build.getSerial() is
            // called, which throws SecurityException without the phone-state permission; that is
            // caught below and turned into "".
            return Build.VERSION.SDK_INT < 26 ? Build.SERIAL : Build.getSerial();
        } catch (SecurityException e) {
            SDKNmtLog.err(TAG, " getSerialNumber Exception : getSerial without READ_PHONE_STATE permission");
            return "";
        }
    }

    /**
     * get server config from assets
     *
     * @param context  The android context
     * @param filePath Assets file path
     * @param property Json key
     * @return AssetsServerConfigBean
     */
    public static AssetsServerConfigBean getServerConfigFromAssets(Context context,
                                                                   String filePath,
                                                                   String property) {
        SDKNmtLog.debug(TAG, "getServerConfigFromAssets");

        AssetsServerConfigBean result = new AssetsServerConfigBean();

        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(property)) {
            SDKNmtLog.warn(TAG, "getServerConfigFromAssets invalid input param.");
            return result;
        }

        // The file is read through the context argument. When the read yields empty, the default
        // bean is returned.
        String jsonFile = FileUtil.getContentsFromAssets(context, filePath, UTF_8_ENCODE);
        if (TextUtils.isEmpty(jsonFile)) {
            SDKNmtLog.warn(TAG, "getServerConfigFromAssets load server config fail.");
            return result;
        }

        // JsonSanitizer rewrites the asset text into well-formed JSON before Gson parses it as an
        // object. Only the value under property is mapped, so other top-level keys are ignored and
        // a missing key leaves the default bean.
        JsonObject json = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(jsonFile), JsonObject.class);
        if ((json != null) && json.has(property)) {
            JsonElement jsonElement = json.get(property);
            if (null != jsonElement) {
                result = GsonUtil.getGson().fromJson(jsonElement, AssetsServerConfigBean.class);
            }
        }
        return result;
    }

    public static String getUdid() {
        SDKNmtLog.sd(TAG, "mDeviceId: " + mDeviceId);
        return mDeviceId;
    }

    public static boolean isFullFeatureSupport() {
        String result = SystemPropertiesUtil.getProp(FULL_FEATURE_PROP_KEY, FULL_FEATURE_OPEN);
        // True only when the property value equals "1"; that same constant is also passed as
        // getProp's second argument.
        if (TextUtils.equals(result, FULL_FEATURE_OPEN)) {
            return true;
        }
        return false;
    }

    public static boolean isLogSecurityInfo() {
        // IS_PRINT_SECURITY_INFO is false, so this returns false, and short-circuiting skips both
        // property reads.
        return IS_PRINT_SECURITY_INFO && SystemPropertiesUtil.isBetaType() && SystemPropertiesUtil.isDebugOn();
    }

    public static void setAppContext(Context appContext) {
        ATConfig.mAppContext = appContext;
    }

    public static void setGrsUrl(String grsUrl) {
        ATConfig.mGrsUrl = grsUrl;
    }

    public static void setRegion(int region) {
        ATConfig.mRegion = region;
    }

    public static void setUdid(String deviceId) {
        ATConfig.mDeviceId = deviceId;
    }
}
