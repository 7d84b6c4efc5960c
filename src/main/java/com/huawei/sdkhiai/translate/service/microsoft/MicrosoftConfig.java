/*
 * Resolves and caches the server addresses for text translation, language detection, TTS and voice
 * by reading the microsoft_server_config.json asset through ATConfig, with one category key per
 * service. Each getter returns its cached static string and reads the asset only while that string
 * is empty, so later calls reuse the first result. The text category fills both the host name and
 * the text URL in a single load, which getTextServerHostName and getTextServerUrl share. The
 * cached fields are public and mutable, so setting one back to empty makes the next getter read
 * the asset again.
 */
package com.huawei.sdkhiai.translate.service.microsoft;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * 微软引擎配置信息类，用于读取获取指定微软引擎的服务端地址等信息
 */
public class MicrosoftConfig {
    /**
     * Category key that selects the text server entry in the asset; that one entry supplies both
     * sMicrosoftTextHostName and sMicrosoftTextUrl.
     */
    public static final String MICROSOFT_TEXT_SERVER_CATEGORY = "microsoft_text_server";

    public static final String MICROSOFT_TTS_SERVER_CATEGORY = "microsoft_tts_server";

    public static final String MICROSOFT_VOICE_SERVER_CATEGORY = "microsoft_voice_server";

    public static final String MICROSOFT_DETECT_SERVER_CATEGORY = "microsoft_detect_server";

    /**
     * Asset file name passed as the second argument of every ATConfig.getServerConfigFromAssets
     * call in this class.
     */
    public static final String ASSETS_MICROSOFT_SERVER_CONFIG = "microsoft_server_config.json";

    public static final String TAG = "MicrosoftConfig";

    /**
     * Host name from the text category; empty means not loaded yet, and
     * loadMicrosoftTextServerConfig writes it together with sMicrosoftTextUrl.
     */
    public static String sMicrosoftTextHostName = "";

    public static String sMicrosoftTextDetectUrl = "";

    public static String sMicrosoftTextUrl = "";

    public static String sMicrosoftTtsUrl = "";

    public static String sMicrosoftVoiceUrl = "";

    /**
     * 获取 Microsoft url
     *
     * @return Microsoft url
     */
    public static String getTextDetectServerUrl() {
        SDKNmtLog.debug(TAG, "getTextDetectServerUrl");
        // TextUtils.isEmpty is true for both null and empty strings, so either one triggers a read
        // of the detect category.
        if (TextUtils.isEmpty(sMicrosoftTextDetectUrl)) {
            sMicrosoftTextDetectUrl = ATConfig.getServerConfigFromAssets(ATConfig.getAppContext(),
                    ASSETS_MICROSOFT_SERVER_CONFIG, MICROSOFT_DETECT_SERVER_CATEGORY).getBaseUrl();
        }
        return sMicrosoftTextDetectUrl;
    }

    /**
     * 获取 Microsoft HostName
     *
     * @return Microsoft HostName
     */
    public static String getTextServerHostName() {
        SDKNmtLog.debug(TAG, "getTextServerHostName");
        // If either text field is empty, both are reloaded from one read of the text category.
        if (TextUtils.isEmpty(sMicrosoftTextHostName)) {
            loadMicrosoftTextServerConfig();
        }
        return sMicrosoftTextHostName;
    }

    /**
     * 获取Microsoft TEXT url
     *
     * @return Microsoft url
     */
    public static String getTextServerUrl() {
        SDKNmtLog.debug(TAG, "getTextServerUrl");
        if (TextUtils.isEmpty(sMicrosoftTextUrl)) {
            loadMicrosoftTextServerConfig();
        }
        return sMicrosoftTextUrl;
    }

    /**
     * 获取Microsoft Tts url
     *
     * @return Microsoft Tts url
     */
    public static String getTtsServerUrl() {
        SDKNmtLog.debug(TAG, "getTtsServerUrl");
        if (TextUtils.isEmpty(sMicrosoftTtsUrl)) {
            // Only the base URL of the TTS category is kept; its host name is not stored.
            sMicrosoftTtsUrl = ATConfig.getServerConfigFromAssets(ATConfig.getAppContext(),
                    ASSETS_MICROSOFT_SERVER_CONFIG, MICROSOFT_TTS_SERVER_CATEGORY).getBaseUrl();
        }
        return sMicrosoftTtsUrl;
    }

    /**
     * 获取Microsoft VOICE url
     *
     * @return Microsoft VOICE url
     */
    public static String getVoiceServerUrl() {
        SDKNmtLog.debug(TAG, "getVoiceServerUrl");
        if (TextUtils.isEmpty(sMicrosoftVoiceUrl)) {
            sMicrosoftVoiceUrl = ATConfig.getServerConfigFromAssets(ATConfig.getAppContext(),
                    ASSETS_MICROSOFT_SERVER_CONFIG, MICROSOFT_VOICE_SERVER_CATEGORY).getBaseUrl();
        }
        return sMicrosoftVoiceUrl;
    }

    /**
     * 加载Microsoft配置文件信息
     */
    public static void loadMicrosoftTextServerConfig() {
        SDKNmtLog.debug(TAG, "loadMicrosoftTextServerConfig");
        // Both text fields are overwritten even when one was already cached, so the host name and
        // URL always come from the same read.
        AssetsServerConfigBean assetsServerConfigBean = ATConfig.getServerConfigFromAssets(
                ATConfig.getAppContext(), ASSETS_MICROSOFT_SERVER_CONFIG, MICROSOFT_TEXT_SERVER_CATEGORY);
        sMicrosoftTextHostName = assetsServerConfigBean.getHostName();
        sMicrosoftTextUrl = assetsServerConfigBean.getBaseUrl();
    }
}
