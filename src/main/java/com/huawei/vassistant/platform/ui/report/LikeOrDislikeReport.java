/*
 * Sends the given motion string as the only field of one report event through
 * ReportUtils.reportEventMap.
 */
package com.huawei.vassistant.platform.ui.report;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

/**
 * 点赞或踩时触发的上报
 *
 */
public class LikeOrDislikeReport {
    /**
     * 点赞或踩上报
     */
    public static void reportLikeOrDislike(String motion) {
        Map<String, String> map = new ArrayMap<>();

        map.put("motion", motion);

        ReportUtils.reportEventMap(66054, map);
    }
}
