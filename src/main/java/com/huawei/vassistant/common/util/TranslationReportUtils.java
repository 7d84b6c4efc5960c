/*
 * Sends translation usage events through ReportUtils under fixed numeric event IDs. reportParams
 * and reportType are static and shared by all calls. setReportMotion clears the map and adds a
 * "motion" entry. reportTranslationResult then adds origin, target and result to the same map
 * before sending it, so a motion set earlier goes out with the next result. reportType stays -1
 * until setReportType is called.
 */
package com.huawei.vassistant.common.util;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

public class TranslationReportUtils {
    public static Map<String, String> reportParams = new ArrayMap<>();
    public static int reportType = -1;
    public static void setReportType(int type) {
        reportType = type;
    }
    public static void reportCharacterInput(String content) {
        ReportUtils.reportEvent(65665, "character", content);
        ReportUtils.reportByType(65665);
    }

    public static void reportTranslationResult(String result) {
        int oriLanguage = TranslationPrefs.getOriLanguageIndex();
        int desLanguage = TranslationPrefs.getDesLanguageIndex();
        // Out-of-range indices are reported as "en" for the origin and "es" for the target.
        reportParams.put("Origin", TranslationLanguage.getLanguageCodeFallbackEn(oriLanguage));
        reportParams.put("Target", TranslationLanguage.getLanguageCodeFallbackEs(desLanguage));
        reportParams.put("result", result);
        ReportUtils.reportByTypeWithData(65712, reportParams);
    }

    public static void setReportMotion(String motion) {
        reportParams.clear();
        reportParams.put("motion", motion);
    }

    public static void reportLanguagesAfter(int oriLanguage, int desLanguage) {
        ReportUtils.reportEvent(65711, "OriginAfter",
                TranslationLanguage.getLanguageCodeFallbackEn(oriLanguage));
        ReportUtils.reportEvent(65711, "TargetAfter",
                TranslationLanguage.getLanguageCodeFallbackEs(desLanguage));
        ReportUtils.reportEvent(65711,
                "type", String.valueOf(reportType));
        ReportUtils.reportByType(65711);
    }

    public static void reportClick(String type){
        ReportUtils.reportEvent(65907, "click", type);
        // Type "11" also adds a historyCount field that carries the same string.
        if ("11".equals(type)) {
            ReportUtils.reportEvent(65907, "historyCount", type);
        }
        ReportUtils.reportByType(65907);
    }
}
