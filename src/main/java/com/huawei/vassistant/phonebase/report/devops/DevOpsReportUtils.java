/*
 * Collects one card download's timing and size in static fields and reports them as a single
 * event. Callers set the start time, end time and size through the setters, then call
 * reportCardDownload, which builds the content, sends it with the fixed event type and resets both
 * times to -1; the size is not reset and carries into the next report.
 */
package com.huawei.vassistant.phonebase.report.devops;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.LinkedHashMap;

/**
 * 卡片DevOps指标上报工具类
 *
 */
public class DevOpsReportUtils {

    public static long startTime;
    public static long endTime;
    public static int downloadSize;

    public static void reportCardDownload(String serverUrl, String jsCardId, String errorCode) {
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(16);
        contentMap.put("serverUrl", serverUrl);
        contentMap.put("startTime", String.valueOf(startTime));
        contentMap.put("endTime", String.valueOf(endTime));
        contentMap.put("cardID", jsCardId);
        // Download time is end minus start, so start 1000 and end 1600 give 600; an end time of
        // -1, as left by the previous report, gives -1.
        contentMap.put("cardDownloadTime", String.valueOf(endTime < 0L ? -1L : endTime - startTime));
        contentMap.put("cardDownloadErrorCode", errorCode);
        contentMap.put("sizeDownload", String.valueOf(downloadSize));
        // The same error code is sent under two keys, cardDownloadErrorCode and errorCode.
        contentMap.put("errorCode", errorCode);
        ReportUtils.reportByTypeWithData(70030, contentMap);
        setStartTime(-1L);
        setEndTime(-1L);
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    public static void setDownloadSize(int downSize) {
        downloadSize = downSize;
    }

    public static void setEndTime(long time) {
        endTime = time;
    }
}
