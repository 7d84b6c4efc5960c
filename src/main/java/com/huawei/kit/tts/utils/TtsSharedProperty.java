/*
 * Loads debug and connection overrides from shared preferences into one process-wide object and
 * exposes them through getters. initialize must run before the getters mean anything; until then
 * the fields hold their defaults (flags false, channel -1, URL and domain empty). Each override is
 * accepted only when it passes a check, and a rejected one is reset to its default.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.kit.tts.constants.ConfigConstants;

public class TtsSharedProperty {
    private static final String PROPERTY_IS_OPEN_SECURITY_LOG = "prop_is_open_security_log";
    private static final String PROPERTY_IS_SAVE_TTS_DATA = "prop_is_save_tts_data";
    /**
     * 合成结果流式返回通道
     */
    private static final String PROPERTY_STREAM_CHANNEL = "prop_stream_channel";
    private static final String PROPERTY_CONNECT_URL = "prop_connect_url";
    private static final String PROPERTY_CONNECT_URL_DOMAIN = "prop_connect_domain";

    private static final String TAG = "TtsSharedProperty";
    /* 校验合成流式回包通道是否有效 */
    public boolean streamChannelValid = false;
    /* 校验云侧连接URL是否有效 */
    public boolean connectUrlValid = false;

    public boolean saveTtsData = false;

    public boolean openSecurityLog = false;

    public int streamChannel = -1;

    public String connectUrl = "";
    public String connectDomain = "";

    public static volatile TtsSharedProperty instance;

    /**
     * getInstance.
     * @return instance
     */
    public static TtsSharedProperty getInstance() {
        if (instance == null) {
            synchronized (TtsSharedProperty.class) {
                if (instance == null) {
                    instance = new TtsSharedProperty();
                }
            }
        }
        return instance;
    }

    public boolean isOpenSecurityLog() {
        return openSecurityLog;
    }

    public boolean isSaveTtsData() {
        return saveTtsData;
    }

    /**
     * 云侧连接URL是否有效
     * @return connectUrlValid
     */
    public boolean isConnectUrlValid() {
        // Only logs where the URL came from; the value itself was decided in initialize.
        if (connectUrlValid) {
            TLog.logInfo(TAG, "url from share_prfs");
        }
        return connectUrlValid;
    }

    /**
     * getStreamChannel.
     * @return streamChannel
     */
    public int getStreamChannel() {
        if (streamChannelValid) {
            TLog.logInfo(TAG, "stream channel from share_prfs");
        }
        // Already -1 when the stored channel failed the check in initialize.
        return streamChannel;
    }

    /**
     * 获取url.
     * @return url
     */
    public String getConnectUrl() {
        return connectUrl;
    }

    /**
     * initialize TtsSharedProperty值.
     * @param context context
     */
    public void initialize(Context context) {
        TLog.logInfo(TAG, "TtsSharedProperty doInit");
        // A null context resets the values but not streamChannelValid or connectUrlValid, which
        // keep whatever a previous call set.
        if (context == null) {
            TLog.logWarn(TAG, "TtsSharedProperty constructor context is null");
            saveTtsData = false;
            openSecurityLog = false;
            streamChannel = -1;
            connectUrl = "";
            connectDomain = "";
            return;
        }
        // initialize property saveTtsData
        int saveTtsDataCheck = TFileUtil.getIntPreference(context, PROPERTY_IS_SAVE_TTS_DATA, -1);
        // Only the exact value 100 turns the flag on; a missing key reads as -1, and that or any
        // other number, such as 1, leaves it off.
        if (saveTtsDataCheck == 100) {
            TLog.logInfo(TAG, "prop_is_save_tts_data effect");
            saveTtsData = true;
        } else {
            saveTtsData = false;
        }

        // initialize property openSecurityLog
        int openSecurityLogCheck = TFileUtil.getIntPreference(context, PROPERTY_IS_OPEN_SECURITY_LOG, -1);
        // Same rule as saveTtsData: only 100 enables security logging.
        if (openSecurityLogCheck == 100) {
            TLog.logInfo(TAG, "prop_is_open_security_log effect");
            openSecurityLog = true;
        } else {
            openSecurityLog = false;
        }

        // initialize property streamChannel
        streamChannel = TFileUtil.getIntPreference(context, PROPERTY_STREAM_CHANNEL, -1);
        // The loop stops at the first match, so the flag is true only if the stored value is in
        // SUPPORT_CODE_NUM. An empty SUPPORT_CODE_NUM leaves the flag as it was before.
        for (int supportedCode : ConfigConstants.SUPPORT_CODE_NUM) {
            if (streamChannel == supportedCode) {
                TLog.logInfo(TAG, "prop_stream_channel effect");
                streamChannelValid = true;
                break;
            } else {
                streamChannelValid = false;
            }
        }
        // A rejected or missing channel is stored as -1.
        if (!streamChannelValid) {
            streamChannel = -1;
        }

        // initialize property connectUrl
        connectUrl = TFileUtil.getPreference(context, PROPERTY_CONNECT_URL, "");
        connectDomain = TFileUtil.getPreference(context, PROPERTY_CONNECT_URL_DOMAIN, "");
        if (!TextUtils.isEmpty(connectUrl) && connectUrl.startsWith("https://")
                && (!TextUtils.isEmpty(connectDomain) && !TextUtils.isEmpty(connectDomain.trim()))) {
            TLog.logInfo(TAG, "prop_connect_url effect");
            connectUrlValid = true;
        } else {
            // On rejection both values are cleared together, so URL and domain are kept or dropped
            // as a pair.
            connectUrl = "";
            connectDomain = "";
            connectUrlValid = false;
        }
    }
}
