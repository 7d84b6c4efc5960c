/*
 * Records maintenance events through HiAnalyticsCoreManager on a background handler, then flushes
 * cached events at most once per 24 hours and only while Wi-Fi is connected. The posted task adds
 * the event first and then calls onReport, which compares the clock with mLastReportTime, the one
 * value kept between calls.
 */
package com.huawei.kit.tts.sdk.cloud.report;

import android.content.Context;

import com.huawei.kit.tts.bean.OriginInfo;
import com.huawei.kit.tts.utils.HandlerThreadUtil;
import com.huawei.kit.tts.utils.NetworkUtils;
import com.huawei.kit.tts.utils.TLog;

import java.util.LinkedHashMap;

/**
 * reporter access
 *
 */
public class HiAnalyticsCoreInstrument {
    public static final String TAG = HiAnalyticsCoreInstrument.class.getSimpleName();
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long REPORT_TIME = 24 * 60 * 60 * 1000L;

    /**
     * Starts at 0, so the first timed check passes and the first flush happens once Wi-Fi is up.
     */
    public long mLastReportTime = 0;

    private void onReport(Context context, boolean isReportImmediately) {
        // Without Wi-Fi nothing is flushed and mLastReportTime is left unchanged, so a later call
        // on Wi-Fi can still flush.
        if (!NetworkUtils.isWifiConnected(context)) {
            TLog.logDebug(TAG, "onReport wifi is not connected");
            return;
        }
        if (isReportImmediately) { // Report instantly:true
            HiAnalyticsCoreManager.getInstance(context).onReport();
            mLastReportTime = System.currentTimeMillis();
        } else {
            // Flushes only when strictly more than REPORT_TIME has passed: a last flush at 1,000
            // ms and now at 86,401,000 ms differ by exactly 86,400,000, so nothing is sent.
            long nowTime = System.currentTimeMillis();
            // Report events on a regular basis
            if ((nowTime - mLastReportTime) > REPORT_TIME) {
                HiAnalyticsCoreManager.getInstance(context).onReport();
                mLastReportTime = nowTime;
            }
        }
    }

    public void onMaintenanceReport(Context context, String eventID, OriginInfo originInfo) {
        Runnable newProcessThread = () -> {
            if (originInfo == null) {
                TLog.logError(TAG, "onMaintenanceReport originInfo is null");
                return;
            }
            LinkedHashMap<String, String> map = originInfo.getExtras();
            HiAnalyticsCoreManager.getInstance(context).onEvent(HiAnalyticsCoreManager.TYPE_MAINTENANCE, eventID, map); // Maintenance event
            onReport(context, false); // Report instantly:false
        };
        // Recording and flushing run on HandlerThreadUtil's thread, so this method returns before
        // either happens.
        HandlerThreadUtil.getInstance().post(newProcessThread);
    }
}
