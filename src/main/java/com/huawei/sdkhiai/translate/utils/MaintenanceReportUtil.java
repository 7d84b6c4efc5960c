/*
 * Builds ordered string maps that describe one text or voice translation call and passes them to
 * ReportCoreManager as maintenance events. Text calls are reported under event id "030002" and
 * voice calls under "030001". Each report carries the translation type, "result" of "1" for
 * success or "0" for failure, and "detailResult" holding the raw error code. Timing, language and
 * upload-size fields are added only on success. report checks by reflection that
 * onMaintenanceReport exists before calling it, and skips the event if it does not.
 */
package com.huawei.sdkhiai.translate.utils;

import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.bigreport.DOriginInfo;
import com.huawei.sdkhiai.translate.bigreport.ReportCoreManager;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is for maintenance report about translate.
 *
 */
public final class MaintenanceReportUtil {
    public static final String TAG = "MaintenanceReportUtil";

    public static final String VOICE_TRANSLATE_TYPE = "translationVoice";

    public static final String TEXT_TRANSLATE_TYPE = "translationText";

    public static final String UPLOAD_SIZE = "uploadSize";

    public static final String SOURCE_LANGUAGE = "sourceLanguage";

    public static final String DEST_LANGURAGE = "destLanguage";

    public static final String TRANS_TYPE = "transType";

    /**
     * Base map for text reports: server URL, calling package and the text translation type, in
     * that insertion order, which LinkedHashMap keeps in the report.
     */
    public static LinkedHashMap<String, String> createMapValue(String serverUrl, String packageName) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("serverUrl", serverUrl);
        map.put("callPkg", packageName);
        map.put(TRANS_TYPE, TEXT_TRANSLATE_TYPE);
        return map;
    }

    /**
     * A null map is logged and dropped. getMethod looks only at public methods, including
     * inherited ones, with exactly the (String, DOriginInfo) signature. If no such method is
     * found, the event is dropped without an exception.
     */
    public static void report(String eventID, LinkedHashMap<String, String> cloudInfoMap) {
        if (cloudInfoMap == null) {
            SDKNmtLog.warn(TAG, "big report input map is null");
            return;
        }

        // getMethod to check if method onMaintenanceReport is available
        try {
            ReportCoreManager.class.getMethod("onMaintenanceReport", String.class,
                    DOriginInfo.class);
        } catch (NoSuchMethodException e) {
            SDKNmtLog.warn(TAG, "no method onMaintenanceReport error!");
            return;
        }

        ReportCoreManager.getInstance().onMaintenanceReport(eventID, new DOriginInfo(cloudInfoMap));
        SDKNmtLog.debug(TAG, "bigDataReport: " + cloudInfoMap.toString());
    }

    /**
     * reportTextTranslation
     * @param response          TextTranslationResponse
     * @param serverUrl         serverUrl
     * @param packageName       package name
     */
    public static void reportTextTranslation(TextTranslationResponse response, String serverUrl, String packageName) {
        if (response == null) {
            SDKNmtLog.warn(TAG, "reportTextTranslation input response is null.");
            return;
        }

        LinkedHashMap<String, String> cloudInfoMap = createMapValue(serverUrl, packageName);
        // Both 200 and 119 count as success here.
        if (response.getErrorCode() == 200 || response.getErrorCode() == 119) {
            // Start time is worked back from the response duration, so the end time is simply now.
            // For example, at now = 10,000 ms with a duration of 350 ms, startTime is 9,650,
            // endTime is 10,000 and runTime is 350.
            long startTime = System.currentTimeMillis() - response.getDuration();
            cloudInfoMap.put("startTime", String.valueOf(startTime));
            cloudInfoMap.put("endTime",
                    String.valueOf(startTime + response.getDuration()));
            cloudInfoMap.put("runTime", String.valueOf(response.getDuration()));
            cloudInfoMap.put("result", "1");
            TextTranslationRequest request = response.getRequest();
            if (request != null) {
                cloudInfoMap.put(SOURCE_LANGUAGE, request.getOriLanguage());
                cloudInfoMap.put(DEST_LANGURAGE, request.getDesLanguage());
                // Upload size here is whatever getOriTextsLength reports for the request. Without
                // a request, the success report has no language or size fields.
                cloudInfoMap.put(UPLOAD_SIZE, String.valueOf(request.getOriTextsLength()));
            }
        } else {
            cloudInfoMap.put("result", "0");
        }
        cloudInfoMap.put("detailResult", String.valueOf(response.getErrorCode()));
        report("030002", cloudInfoMap);
    }

    /**
     * reportVoiceTranslation
     * @param response          SpeechTranslationResponse
     * @param startTime         start time
     * @param endTime           end time
     * @param uploadSize        upload size
     * @param authentication    Authentication
     */
    public static void reportVoiceTranslation(SpeechTranslationResponse response,
        long startTime, long endTime, long uploadSize, Authentication authentication) {
        if (response == null) {
            SDKNmtLog.warn(TAG, "reportVoiceTranslation input response is null.");
            return;
        }

        LinkedHashMap<String, String> cloudInfoMap = new LinkedHashMap<>();
        cloudInfoMap.put(TRANS_TYPE, VOICE_TRANSLATE_TYPE);
        // The server URL and package are added only when both the authentication and its client
        // are present; the URL is taken from the client's current index.
        if (authentication != null && authentication.getTrsClient() != null) {
            String serverUrl = authentication.getTrsClient().getUrl(authentication.getTrsClient().getIndex());
            String packageName = authentication.getTrsClient().getPkgName();
            cloudInfoMap.put("serverUrl", serverUrl);
            cloudInfoMap.put("callPkg", packageName);
        }

        if (response.getErrorCode() == 200) {
            // only the final result is reported
            if (!response.getFinalType().equals("final")) {
                return;
            }
            cloudInfoMap.put(SOURCE_LANGUAGE, response.getOriLanguage());
            cloudInfoMap.put(DEST_LANGURAGE, response.getDesLanguage());
            cloudInfoMap.put("startTime", String.valueOf(startTime));
            cloudInfoMap.put("endTime", String.valueOf(endTime));
            cloudInfoMap.put(UPLOAD_SIZE, String.valueOf(uploadSize));
            // Unlike the text reports, runTime here is the time from the caller's endTime to now.
            // For example, with endTime 5,000 and now 5,120, runTime is 120.
            cloudInfoMap.put("runTime",
                    String.valueOf(System.currentTimeMillis() - endTime));
            cloudInfoMap.put("result", "1");
        } else {
            cloudInfoMap.put("result", "0");
        }
        cloudInfoMap.put("detailResult", String.valueOf(response.getErrorCode()));

        report("030001", cloudInfoMap);
    }

    /**
     * reportTextTranslation
     * @param response          TranslationResponse
     * @param serverUrl         serverUrl
     * @param packageName       packageName
     */
    public static void reportTextTranslation(TranslationResponse response, String serverUrl, String packageName) {
        if (response == null) {
            SDKNmtLog.warn(TAG, "reportTextTranslation input response is null.");
            return;
        }

        LinkedHashMap<String, String> cloudInfoMap = createMapValue(serverUrl, packageName);
        if (response.getErrorCode() == 200 || response.getErrorCode() == 119) {
            long startTime = System.currentTimeMillis() - response.getDuration();
            cloudInfoMap.put("startTime", String.valueOf(startTime));
            cloudInfoMap.put("endTime",
                    String.valueOf(startTime + response.getDuration()));
            cloudInfoMap.put("runTime", String.valueOf(response.getDuration()));
            cloudInfoMap.put("result", "1");
            TranslationRequest request = response.getRequest();
            if (request != null) {
                cloudInfoMap.put(SOURCE_LANGUAGE, request.getOriLanguage());
                cloudInfoMap.put(DEST_LANGURAGE, request.getDesLanguage());
                // Upload size is the total character count of the non-null original texts, so the
                // texts "ab" and "cde" give 5.
                int textLength = 0;
                List<OriTextBean> oriTexts = request.getOriTexts();
                for (OriTextBean oriTextBean : oriTexts) {
                    if (oriTextBean != null && oriTextBean.getOriText() != null) {
                        textLength += oriTextBean.getOriText().length();
                    }
                }
                cloudInfoMap.put(UPLOAD_SIZE, String.valueOf(textLength));
            }
        } else {
            cloudInfoMap.put("result", "0");
        }
        cloudInfoMap.put("detailResult", String.valueOf(response.getErrorCode()));
        report("030002", cloudInfoMap);
    }
}
