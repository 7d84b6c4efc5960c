/*
 * Reads and writes random UUID strings in the default app key-value store. Voice UUIDs live under
 * one of two keys, chosen by a type or region value. They are returned only when that region's
 * improve-AI-voice switch is on, and as an empty string otherwise. getDeviceId returns the stored
 * privacy UUID, or generates a new one and saves it only when privacy for the current region is
 * agreed.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.UUID;

/**
 * util method about uuid
 *
 */
public class UuidUtils {
    private static final String TAG = "UuidUtils";

    private static final String APP_PRIVACY_UUID = "app_privacy_uuid";

    private static final String APP_VOICE_UUID_HK = "app_voice_uuid_hk";

    private static final String APP_VOICE_UUID_ASP = "app_voice_uuid_asp";

    public static void saveValue(String key, String value) {
        AppManager.BaseStorage.appShareKvDefault.set(key, value);
    }

    public static String getVoiceUuidByType(int type) {
        return AppManager.BaseStorage.appShareKvDefault.getString(getVoiceUuidKey(type));
    }

    /**
     * Type 2 maps to the ASP key; every other value, including 0 and negatives, maps to the HK
     * key.
     */
    public static String getVoiceUuidKey(int type) {
        if (type == 2) {
            return APP_VOICE_UUID_ASP;
        }
        return APP_VOICE_UUID_HK;
    }

    /**
     * Get the anonymous uuid based on country
     *
     * @return anonymous uuid
     */
    public static String getCurrentAppVoiceUuid() {
        return getAppVoiceUuid(PrivacyHelper.getRegion());
    }

    /**
     * 根据区域返回匿名uuid
     *
     * @param region 区域
     * @return 匿名uuid
     */
    public static String getAppVoiceUuid(int region) {
        VaLog.logIfEnabled(TAG, "getAppVoiceUuid");
        // With the switch off, callers get "" even when a UUID is stored.
        if (!PrivacyHelper.isImproveAiVoiceSwitchOn(region)) {
            return "";
        }
        // The region is used as the type, so region 2 reads the ASP key and every other region
        // reads the HK key.
        return getVoiceUuidByType(region);
    }

    /**
     * Get anonymous uuid from KV
     */
    public static String getPrivacyUuid() {
        return AppManager.BaseStorage.appShareKvDefault.getString(APP_PRIVACY_UUID);
    }

    /**
     * Get deviceId
     *
     * @return deviceId String
     */
    public static String getDeviceId() {
        VaLog.logIfEnabled(TAG, "getDeviceId");
        String result = getPrivacyUuid();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        // Without privacy agreement the new id is returned but not saved, so each call yields a
        // different id until agreement is given.
        result = generateUuid();
        if (!TextUtils.isEmpty(result) && PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.i(TAG, "The deviceId can not get from setting, generate and save again");
            saveValue(APP_PRIVACY_UUID, result);
        }
        return result;
    }

    /**
     * Generate a new uuid
     *
     * @return new privacy uuid
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Picks the key the same way getVoiceUuidKey does and overwrites any existing value.
     */
    public static void setAppVoiceUuid(int region, String uuid) {
        VaLog.logIfEnabled(TAG, "setAppVoiceUuid");
        saveValue(getVoiceUuidKey(region), uuid);
    }
}
