/*
 * Collects TTS metrics into string maps and sends them to the report instrument from
 * ReportInstrumentFactory, and also writes a debug dump of synthesis data. reportSynthesisEnd
 * builds a report map from a synthesis result according to its end code. It then passes the map to
 * reportMaintenance, which wraps it in OriginInfo and submits it. Scene code and caller are static
 * values shared across the process.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;

import com.huawei.kit.tts.bean.OriginInfo;
import com.huawei.kit.tts.sdk.cloud.report.ReportInstrumentFactory;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TtsReportUtils {
    private static final String TAG = "TtsReportUtils";

    /**
     * Static and unsynchronized, so the last setter call wins across all threads; starts at 0.
     */
    public static int sceneCode = 0;

    public static String caller = "unknown";

    public static void setSceneCode(int sceneCode) {
        TtsReportUtils.sceneCode = sceneCode;
    }

    public static int getSceneCode() {
        return sceneCode;
    }

    public static String getCaller() {
        return caller;
    }

    public static void setCaller(String caller) {
        TtsReportUtils.caller = caller;
    }

    /**
     * 上报大数据.
     *
     * @param context 上下文
     * @param reportMapInput 入参数map
     */
    public static void reportMaintenance(Context context, String name, LinkedHashMap<String, String> reportMapInput) {
        TLog.logInfo(TAG, "ttsMaintenance report begin");
        // A null map skips the report entirely; an empty map is still submitted.
        if (reportMapInput == null) {
            TLog.logInfo(TAG, "big report input map is null");
            return;
        }
        ReportInstrumentFactory.getReportInstrument().onMaintenanceReport(context, name, new OriginInfo(reportMapInput));
        TLog.logTestDebug(TAG, "bigDataReport: " + reportMapInput.toString());
    }

    /**
     * 上报合成结束地大数据.
     * @param synthesisResult 合成结果
     */
    public static void reportSynthesisEnd(Context context, Map<String, Object> synthesisResult) {
        if (context == null) {
            TLog.logInfo(TAG, "context is null");
            return;
        }
        LinkedHashMap<String, String> reportMap = new LinkedHashMap<>();

        // End codes are compared by their string form, so Integer 0, Long 0 and the string "0" all
        // take this branch; a missing endCode becomes "null" and falls to the last branch.
        if (String.valueOf(synthesisResult.get("endCode")).equals(String.valueOf(0))) {
            // Only a successful synthesis reports these metrics; each missing key is stored as the
            // text "null" by String.valueOf.
            reportMap.put("deviceType", String.valueOf(synthesisResult.get("deviceType")));
            reportMap.put("ttsLanguage", String.valueOf(synthesisResult.get("ttsLanguage")));
            reportMap.put("serverUrl", String.valueOf(synthesisResult.get("serverUrl")));
            reportMap.put("startTime", String.valueOf(synthesisResult.get("startTime")));
            reportMap.put("endTime", String.valueOf(synthesisResult.get("endTime")));
            reportMap.put("textLength", String.valueOf(synthesisResult.get("textLength")));
            reportMap.put("ttsFirstCost", String.valueOf(synthesisResult.get("ttsFirstCost")));
            reportMap.put("ttsDownloadCost", String.valueOf(synthesisResult.get("ttsDownloadCost")));
            reportMap.put("sizeDownload", String.valueOf(synthesisResult.get("sizeDownload")));
            reportMap.put("ttsSmoothly", String.valueOf(synthesisResult.get("ttsSmoothly")));
            reportMap.put("result", String.valueOf(0));
            reportMap.put("detailResult", String.valueOf(0));
        } else if (String.valueOf(synthesisResult.get("endCode")).equals(String.valueOf(-1))) {
            reportMap.put("result", String.valueOf(-1));
            reportMap.put("detailResult", String.valueOf(-1));
        } else {
            // Any other code is reported as is, with errorMessage as the detail; for example
            // endCode 3 with no message gives result "3" and detailResult "null".
            reportMap.put("result", String.valueOf(synthesisResult.get("endCode")));
            reportMap.put("detailResult", String.valueOf(synthesisResult.get("errorMessage")));
        }
        // Every branch reports under the same name, so the result field is what tells the outcomes
        // apart.
        reportMaintenance(context, "080001", reportMap);
    }

    public static void printSynthesisData(Map<String, Object> map) {
        if (map == null) {
            return;
        }

        // Locale.ROOT keeps the digits independent of the device locale. Each %d value must be
        // null or an integral type such as Integer or Long, because the formatter throws
        // IllegalFormatConversionException for other types; null prints as "null".
        String result = String.format(
                Locale.ROOT, "{" + "UUID:%s, SIZE:%d, PERSON:%d, " + "END_CODE:%d, MODE:%d, FORMAT:%s, "
                    + "BEGIN_TIME:%d, SYNTHESIS_TIME:%d, SYNTHESIS_DELAY:%d, "
                    + "PLAY_DELAY:%d, DOWNLOAD_TIME:%d, PLAY_TIME:%d, "
                    + "MISSION_TIME:%d, ERROR_MESSAGE:%s}", map.get("uuid"), map.get("size"), map.get("person"),
                map.get("endCode"), map.get("mode"), map.get("format"), map.get("beginTime"), map.get("synthesisTime"),
                map.get("synthesisDelay"), map.get("playDelay"), map.get("downloadTime"), map.get("playTime"),
                map.get("missionTime"), map.get("errorMessage"));
        TLog.logTestDebug(TAG, "printSynthesisData content = " + result);
    }
}
