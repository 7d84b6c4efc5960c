/*
 * Sends clock result events through ReportUtils, each with a small string map. All four methods
 * use the same event type and differ only in which keys they put into the map: cycle, times, or
 * result alone. reportTimesResult and reportTimesResultAlt build identical payloads.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

public class ClockReportUtils {
    /**
     * reportCycleResult
     *
     * @param times  times
     * @param result result
     */
    public static void reportCycleResult(String times, String result) {
        // Android's ArrayMap is a compact map suited to a payload of a few keys.
        Map<String, String> reportInfo = new ArrayMap<>();
        reportInfo.put("cycle", times);
        reportInfo.put("result", result);
        // The same numeric event type as the other three methods, so a receiver can tell the
        // reports apart only by the key set, cycle versus times.
        ReportUtils.reportByTypeWithData(65880, reportInfo);
    }

    /**
     * reportTimesResult
     *
     * @param times  times
     * @param result result
     */
    public static void reportTimesResult(String times, String result) {
        Map<String, String> reportInfo = new ArrayMap<>();
        reportInfo.put("times", times);
        reportInfo.put("result", result);
        ReportUtils.reportByTypeWithData(65880, reportInfo);
    }

    /**
     * reportTimesResultAlt
     *
     * @param times  times
     * @param result result
     */
    public static void reportTimesResultAlt(String times, String result) {
        Map<String, String> reportInfo = new ArrayMap<>();
        reportInfo.put("times", times);
        reportInfo.put("result", result);
        ReportUtils.reportByTypeWithData(65880, reportInfo);
    }

    /**
     * reportResult
     *
     * @param result result
     */
    public static void reportResult(String result) {
        Map<String, String> reportInfo = new ArrayMap<>();
        reportInfo.put("result", result);
        ReportUtils.reportByTypeWithData(65880, reportInfo);
    }
}
