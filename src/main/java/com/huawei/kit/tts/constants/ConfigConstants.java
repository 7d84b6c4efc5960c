/*
 * Holds process-wide configuration in static fields, where values read from TtsSharedProperty take
 * precedence over the local defaults.
 */
package com.huawei.kit.tts.constants;

import com.huawei.kit.tts.utils.TtsSharedProperty;

/**
 * 配置常量
 *
 */
public class ConfigConstants {
    public static final int[] SUPPORT_CODE_NUM = {0, 1, 2, 3, 4, 5, 8, 9};

    public static int defaultCount = 3;
    public static boolean enabledFlag = false;
    public static String appId;
    public static String token;
    public static int configVersion;
    public static int deviceType;

    public static void setDefaultCount(int defaultCount) {
        ConfigConstants.defaultCount = defaultCount;
    }

    /**
     * Returns true whenever TtsSharedProperty says to save data, regardless of enabledFlag;
     * otherwise enabledFlag decides.
     */
    public static boolean isEnabled() {
        if (TtsSharedProperty.getInstance().isSaveTtsData()) {
            return true;
        }
        return enabledFlag;
    }

    /**
     * A stream channel above 0 wins; 0 or a negative value falls back to defaultCount, which
     * starts at 3, so setDefaultCount changes only the fallback.
     */
    public static int getEffectiveCount() {
        return TtsSharedProperty.getInstance().getStreamChannel() > 0
            ? TtsSharedProperty.getInstance().getStreamChannel() : defaultCount;
    }

    public static void setToken(String token) {
        ConfigConstants.token = token;
    }

    public static String getToken() {
        return token;
    }

    public static void setAppId(String appId) {
        ConfigConstants.appId = appId;
    }
}
