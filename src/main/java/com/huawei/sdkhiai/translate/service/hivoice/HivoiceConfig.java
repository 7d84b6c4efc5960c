/*
 * Builds the two server addresses used for translation: an https routing url from getHostName and
 * a wss voice translation url from getSpeechTranslationUrl. Each uses ATConfig's grs url with a
 * fixed port appended when one is set, and otherwise asks LocalCloudManager's grs lookup under
 * SERVICE_NAME, with a region-chosen key or the speech key. A null or blank result gives an empty
 * string. Voice translation results are also passed on to StatsUtil.
 */
package com.huawei.sdkhiai.translate.service.hivoice;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.LocalCloudManager;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.StatsUtil;

/**
 * Class HivoiceConfig to manage grs with rtvoice translation.
 */
public class HivoiceConfig {
    public static final String TAG = "HivoiceConfig";
    public static final String SERVICE_NAME = "aiengineTransServices";
    public static final String SERVICE_KEY_CN = "CLOUDBASE";
    public static final String SERVICE_KEY_OVERSEA = "CLOUDOVERSEA";
    public static final String SERVICE_KEY_OVERSEANORU = "CLOUDOVERSEASPECIAL";
    public static final String SPEECH_TRANSLATION_SERVICE_KEY = "RTVOICE";
    public static final String HTTP_PREFIX = "https://";
    public static final String WSS_PREFIX = "wss://";
    public static final String SERVER_POSTFIX_URL = "/TrsServer/api/routing";
    public static final String SPEECH_TRANSLATION_SERVER_POSTFIX_URL = "/phone/v1/translate/voice";

    /**
     * Get host name url
     *
     * @return result
     */
    public static String getHostName() {
        String ansObject;
        String targetUrl;
        String baseUrl;
        // A configured grs url overrides the lookup; otherwise the key comes from getServiceKey,
        // which is empty for an unknown region.
        if (TextUtils.isEmpty(ATConfig.getGrsUrl())) {
            LocalCloudManager mLocalCloudManager = LocalCloudManager.getInstance(ATConfig.getAppContext());
            ansObject = mLocalCloudManager.grsSyncAndQueryUrl(mLocalCloudManager.getCountryCodeByGrs(), SERVICE_NAME,
                    getServiceKey());
        } else {
            ansObject = ATConfig.getGrsUrl() + ":8543";
        }
        if (ansObject == null || TextUtils.isEmpty(ansObject.trim())) {
            SDKNmtLog.err(TAG, "cannot get grs result from grs sdk");
            return "";
        }
        baseUrl = ansObject + SERVER_POSTFIX_URL;
        if (baseUrl.contains(HTTP_PREFIX)) {
            targetUrl = baseUrl;
        } else {
            targetUrl = HTTP_PREFIX + baseUrl;
        }
        return targetUrl;
    }

    /**
     * Maps ATConfig's region 0, 1 and 2 to the three cloud keys; any other region logs an error
     * and returns an empty key, which getHostName passes to the lookup as is.
     */
    public static String getServiceKey() {
        String serviceKey;
        switch (ATConfig.getRegion()) {
            case 0 :
                serviceKey = SERVICE_KEY_CN;
                break;
            case 1 :
                serviceKey = SERVICE_KEY_OVERSEA;
                break;
            case 2 :
                serviceKey = SERVICE_KEY_OVERSEANORU;
                break;
            default:
                serviceKey = "";
                SDKNmtLog.err(TAG, "Invalid Region code");
                break;
        }
        return serviceKey;
    }

    /**
     * Get Speech Translation Url
     *
     * @return result
     */
    public static String getSpeechTranslationUrl() {
        String targetUrl;
        String baseUrl;
        String ansObject;
        // Unlike getHostName, the lookup here always uses the speech key, whatever the region.
        if (TextUtils.isEmpty(ATConfig.getGrsUrl())) {
            LocalCloudManager mLocalCloudManager = LocalCloudManager.getInstance(ATConfig.getAppContext());
            ansObject = mLocalCloudManager.grsSyncAndQueryUrl(mLocalCloudManager.getCountryCodeByGrs(), SERVICE_NAME,
                    SPEECH_TRANSLATION_SERVICE_KEY);
        } else {
            ansObject = ATConfig.getGrsUrl() + ":8443";
        }
        if (ansObject == null || TextUtils.isEmpty(ansObject.trim())) {
            SDKNmtLog.err(TAG, "getSpeechTranslationUrl err, url is empty");
            return "";
        }

        baseUrl = ansObject + SPEECH_TRANSLATION_SERVER_POSTFIX_URL;
        if (baseUrl.contains(WSS_PREFIX)) {
            targetUrl = baseUrl;
        } else {
            targetUrl = WSS_PREFIX + baseUrl;
        }
        return targetUrl;
    }

    /**
     * report hivoice voice translate logs
     *
     * @param appID    appID
     * @param response response
     * @param logInfoJson logInfoJson
     * @param trsClient trsClient
     */
    public static void reportHivoiceVoice(String appID,
                                          SpeechTranslationResponse response,
                                          String logInfoJson,
                                          TrsClient trsClient) {
        // Forwards the arguments unchanged to StatsUtil.statsVoiceTranslation.
        StatsUtil.statsVoiceTranslation(appID, response, logInfoJson, trsClient);
    }
}
